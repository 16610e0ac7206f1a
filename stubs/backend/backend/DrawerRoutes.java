/*
 * Routes of the shop backend stand-in for the drawer screens: accounts, push log, usage trace and passwords.
 */
package backend;

final class DrawerRoutes {

    private DrawerRoutes() {
    }

    static void register(ShopServer server) {
    }
}
