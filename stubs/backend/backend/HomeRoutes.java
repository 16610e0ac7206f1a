/*
 * Routes of the shop backend stand-in for the home tab: shop figures, statistics, comments and push settings.
 */
package backend;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(ShopServer server) {
    }
}
