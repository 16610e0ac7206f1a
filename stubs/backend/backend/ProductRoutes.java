/*
 * Routes of the shop backend stand-in for the product tab: products, tags, product comments, categories and files.
 */
package backend;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(ShopServer server) {
    }
}
