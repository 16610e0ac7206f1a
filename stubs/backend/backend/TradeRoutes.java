/*
 * Routes of the shop backend stand-in for the trade tab: payment records.
 */
package backend;

import com.google.gson.JsonObject;

final class TradeRoutes {

    private TradeRoutes() {
    }

    static void register(ShopServer server) {
        // Body: skip, limit, order and the optional channel, status and createdTime bounds
        // startTime (inclusive) and endTime (inclusive), in ms.
        server.route("POST", "/1.0/maxpay/records", false, req -> {
            JsonObject body = req.json();
            JsonObject where = new JsonObject();
            for (String key : new String[]{"channel", "status"}) {
                if (body.has(key)) {
                    where.add(key, body.get(key));
                }
            }
            JsonObject time = new JsonObject();
            if (body.has("startTime")) {
                time.addProperty("$gt", body.get("startTime").getAsLong() - 1);
            }
            if (body.has("endTime")) {
                time.addProperty("$lte", body.get("endTime").getAsLong());
            }
            if (!time.entrySet().isEmpty()) {
                where.add("createdTime", time);
            }
            return Reply.ok(Query.page(server.table("records"), where, ShopServer.str(body, "order"),
                    Query.intOf(ShopServer.str(body, "skip"), 0),
                    Query.intOf(ShopServer.str(body, "limit"), Integer.MAX_VALUE)));
        });
    }
}
