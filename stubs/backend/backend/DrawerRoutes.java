/*
 * Routes of the shop backend stand-in for the drawer screens: accounts, push log, usage trace and passwords.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DrawerRoutes {

    private DrawerRoutes() {
    }

    static void register(final ShopServer server) {
        server.route("GET", "/1.0/users/getPushLog", false, req -> Reply.ok(Query.page(server.table("pushLog"), req)));
        server.route("GET", "/1.0/trace", false, req -> Reply.ok(Query.page(server.table("traces"), req)));
        // Accounts without their passwords, each with its roles joined from roleIds.
        server.route("GET", "/1.0/users", false, req -> {
            JsonObject page = Query.page(server.table("users"), req);
            for (JsonElement e : page.getAsJsonArray("results")) {
                JsonObject user = e.getAsJsonObject();
                user.remove("password");
                user.add("roles", server.join("roles", user.get("roleIds")));
            }
            return Reply.ok(page);
        });
        server.route("DELETE", "/1.0/users/{id}", false, req -> {
            JsonObject user = server.find("users", "id", req.param("id"));
            if (user == null) {
                return Reply.error(404, 404, "账号不存在");
            }
            server.table("users").remove(user);
            return Reply.done();
        });
        // Only with the account's current password.
        server.route("PUT", "/1.0/users/{id}/resetPassword", false, req -> {
            JsonObject body = req.json();
            JsonObject user = server.find("users", "id", req.param("id"));
            if (user == null) {
                return Reply.error(404, 404, "账号不存在");
            }
            if (!ShopServer.str(user, "password").equals(ShopServer.str(body, "originalPassword"))) {
                return Reply.error(400, 210, "原始密码错误");
            }
            String password = ShopServer.str(body, "password");
            if (password == null || password.isEmpty()) {
                return Reply.error(400, 107, "新密码不能为空");
            }
            user.addProperty("password", password);
            return Reply.done();
        });
    }
}
