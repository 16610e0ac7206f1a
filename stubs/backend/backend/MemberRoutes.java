/*
 * Routes of the shop backend stand-in for the member tab: members, levels, applications, withdrawals and recharges.
 */
package backend;

final class MemberRoutes {

    private MemberRoutes() {
    }

    static void register(ShopServer server) {
    }
}
