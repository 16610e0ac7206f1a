/*
 * Routes of the shop backend stand-in for the order tab: orders.
 */
package backend;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(ShopServer server) {
    }
}
