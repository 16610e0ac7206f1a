/*
 * Routes of the shop backend stand-in for the order tab: orders.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(final ShopServer server) {
        server.route("GET", "/1.0/orders", false, req -> Reply.ok(Query.page(server.table("orders"), req)));
        server.route("GET", "/1.0/orders/{id}", false, req -> {
            JsonObject order = server.find("orders", "id", req.param("id"));
            return order == null ? Reply.error(404, 404, "订单不存在") : Reply.ok(ShopServer.copy(order));
        });
        // The editor sends tel and status, and for a shipped or received order the courier
        // code with its tracking number; these are stored as sent, the rest is kept.
        server.route("PUT", "/1.0/orders/{id}", false, req -> {
            JsonObject order = server.find("orders", "id", req.param("id"));
            if (order == null) {
                return Reply.error(404, 404, "订单不存在");
            }
            JsonObject body = req.json();
            JsonElement status = body.get("status");
            for (String field : new String[]{"tel", "expressCompanyCode", "expressNum"}) {
                if (body.has(field)) {
                    order.addProperty(field, body.get(field).getAsString());
                }
            }
            if (status != null) {
                order.addProperty("status", status.getAsInt());
            }
            order.addProperty("updatedAt", String.valueOf(System.currentTimeMillis()));
            return Reply.done();
        });
    }
}
