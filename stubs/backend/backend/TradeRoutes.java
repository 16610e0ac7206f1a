/*
 * Routes of the shop backend stand-in for the trade tab: payment records.
 */
package backend;

final class TradeRoutes {

    private TradeRoutes() {
    }

    static void register(ShopServer server) {
    }
}
