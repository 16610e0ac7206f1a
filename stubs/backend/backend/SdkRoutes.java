/*
 * Routes of the shop backend stand-in for the the SDK's server (/2.0/): analytics events and file statistics.
 */
package backend;

final class SdkRoutes {

    private SdkRoutes() {
    }

    static void register(ShopServer server) {
    }
}
