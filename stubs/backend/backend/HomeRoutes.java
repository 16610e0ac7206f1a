/*
 * Routes of the shop backend stand-in for the home tab: shop figures, statistics, comments and
 * push settings.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;

final class HomeRoutes {

    private static final long DAY = 86400000L;
    private static final String[] PUSH_KEYS = {"orderPush", "commentPush", "cashPush", "rechargePush"};

    private HomeRoutes() {
    }

    static void register(final ShopServer server) {
        server.route("GET", "/1.0/orders/statistics/merge", false, req -> merge(server, req));
        server.route("GET", "/1.0/apps/{appId}", false, req -> {
            JsonObject app = server.find("apps", "id", req.param("appId"));
            if (app == null) {
                return Reply.error(404, 404, "应用不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("appName", ShopServer.str(app, "appName"));
            JsonObject icon = new JsonObject();
            icon.addProperty("src", ShopServer.str(app, "icon"));
            JsonObject resources = new JsonObject();
            resources.add("appIcon", icon);
            JsonObject ama = new JsonObject();
            ama.add("appInfo", info);
            ama.add("resources", resources);
            JsonObject reply = new JsonObject();
            reply.add("ama", ama);
            return Reply.ok(reply);
        });
        // The shop's rating: the mean score of all comments.
        server.route("GET", "/1.0/comments/stat", false, req -> {
            double sum = 0;
            int n = 0;
            for (JsonObject comment : server.table("comments")) {
                sum += Double.parseDouble(ShopServer.str(comment, "score"));
                n++;
            }
            JsonObject star = new JsonObject();
            star.addProperty("avgScore", String.valueOf(n == 0 ? 0 : sum / n));
            return Reply.ok(star);
        });
        server.route("GET", "/1.0/comments", false, req -> {
            JsonObject page = Query.page(server.table("comments"), req);
            for (JsonElement comment : page.getAsJsonArray("results")) {
                withProduct(server, comment.getAsJsonObject());
            }
            return Reply.ok(page);
        });
        server.route("GET", "/1.0/comments/{id}", false, req -> {
            JsonObject comment = server.find("comments", "id", req.param("id"));
            return comment == null ? Reply.error(404, 404, "评论不存在")
                    : Reply.ok(withProduct(server, ShopServer.copy(comment)));
        });
        // Review: {"status":"1"} approves, "2" rejects; stored as an int.
        server.route("PUT", "/1.0/comments/{id}", false, req -> {
            JsonObject comment = server.find("comments", "id", req.param("id"));
            if (comment == null) {
                return Reply.error(404, 404, "评论不存在");
            }
            comment.addProperty("status", Integer.parseInt(ShopServer.str(req.json(), "status")));
            comment.addProperty("updatedAt", String.valueOf(System.currentTimeMillis()));
            return Reply.done();
        });
        server.route("GET", "/1.0/settings/sys/getPush", false, req -> Reply.ok(ShopServer.copy(server.table("pushSettings").get(0))));
        // Stores the switches given ("0" off, "1" on); the others stay.
        server.route("PUT", "/1.0/settings/sys/push", false, req -> {
            JsonObject body = req.json();
            JsonObject settings = server.table("pushSettings").get(0);
            for (String key : PUSH_KEYS) {
                if (body.has(key)) {
                    settings.addProperty(key, ShopServer.str(body, key));
                }
            }
            return Reply.done();
        });
    }

    /** Joins the comment's product: its title as prodTitle and as productInfo. */
    private static JsonObject withProduct(ShopServer server, JsonObject comment) {
        JsonObject product = server.find("products", "id", ShopServer.str(comment, "productId"));
        if (product != null) {
            comment.addProperty("prodTitle", ShopServer.str(product, "title"));
            JsonObject info = new JsonObject();
            info.addProperty("coverIcon", ShopServer.str(product, "coverIcon"));
            info.addProperty("title", ShopServer.str(product, "title"));
            info.addProperty("price", Integer.parseInt(ShopServer.str(product, "price")));
            comment.add("productInfo", info);
        }
        return comment;
    }

    /**
     * Order statistics: "list" buckets the sales of [start, end) by interval; "total" is all time
     * (with the last 7 and 30 days and today's count); "today" counts today's orders by status.
     * Sales are the orders paid for: status 2 (to ship) to 5 (reviewed).
     */
    private static Reply merge(ShopServer server, Req req) {
        JsonObject filter = Query.where(req);
        long start = Long.parseLong(req.query.get("start"));
        long end = Long.parseLong(req.query.get("end"));
        long interval = Long.parseLong(req.query.get("interval"));
        long now = System.currentTimeMillis();
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

        int buckets = end > start && interval > 0 ? (int) ((end - start) / interval) : 0;
        long[] bucketPrice = new long[buckets];
        int[] bucketCount = new int[buckets];
        long totalPrice = 0;
        long realPrice = 0;
        int count = 0;
        int dailyCount = 0;
        long week = 0;
        long month = 0;
        long todayAmount = 0;
        int[] todayByStatus = new int[8];
        for (JsonObject order : server.table("orders")) {
            if (!Query.matches(order, filter)) {
                continue;
            }
            long created = order.get("createdAt").getAsLong();
            int status = order.get("status").getAsInt();
            long real = Long.parseLong(ShopServer.str(order, "realPrice"));
            if (created >= midnight && status >= 1 && status <= 7) {
                todayByStatus[status]++;
            }
            if (status < 2 || status > 5) {
                continue;
            }
            totalPrice += Long.parseLong(ShopServer.str(order, "totalPrice"));
            realPrice += real;
            count++;
            if (created >= midnight) {
                dailyCount++;
                todayAmount += real;
            }
            if (created >= now - 7 * DAY) {
                week += real;
            }
            if (created >= now - 30 * DAY) {
                month += real;
            }
            if (created >= start && created < start + buckets * interval) {
                int i = (int) ((created - start) / interval);
                bucketPrice[i] += real;
                bucketCount[i]++;
            }
        }

        JsonArray list = new JsonArray();
        for (int i = 0; i < buckets; i++) {
            JsonObject bucket = new JsonObject();
            bucket.addProperty("seq", i);
            bucket.addProperty("realPrice", String.valueOf(bucketPrice[i]));
            bucket.addProperty("count", String.valueOf(bucketCount[i]));
            list.add(bucket);
        }
        JsonObject total = new JsonObject();
        total.addProperty("totalPrice", String.valueOf(totalPrice));
        total.addProperty("realPrice", String.valueOf(realPrice));
        total.addProperty("count", String.valueOf(count));
        total.addProperty("avgPrice", String.valueOf(count == 0 ? 0 : realPrice / count));
        total.addProperty("dailyCount", String.valueOf(dailyCount));
        total.addProperty("weekTotalAmount", String.valueOf(week));
        total.addProperty("monthTotalAmount", String.valueOf(month));
        JsonObject today = new JsonObject();
        today.addProperty("totalRealAmount", String.valueOf(todayAmount));
        today.addProperty("unpaidCount", String.valueOf(todayByStatus[1]));
        today.addProperty("paidCount", String.valueOf(todayByStatus[2]));
        today.addProperty("sentCount", String.valueOf(todayByStatus[3]));
        today.addProperty("receivedCount", String.valueOf(todayByStatus[4]));
        today.addProperty("commentCount", String.valueOf(todayByStatus[5]));
        today.addProperty("exceptionCount", String.valueOf(todayByStatus[6]));
        JsonObject merge = new JsonObject();
        merge.add("list", list);
        merge.add("total", total);
        merge.add("today", today);
        return Reply.ok(merge);
    }
}
