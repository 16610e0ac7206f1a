/*
 * Routes of the shop backend stand-in for the SDK's server (/2.0/): analytics events and file statistics.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SdkRoutes {

    private SdkRoutes() {
    }

    static void register(ShopServer server) {
        // The queued events {"pages":[..],"sessions":[..]} are kept as sent, in "analyticsPages"
        // and "analyticsSessions".
        server.route("POST", "/2.0/analytics/events", true, req -> {
            JsonObject body = req.json();
            int number = 0;
            for (String[] kind : new String[][]{{"pages", "analyticsPages"}, {"sessions", "analyticsSessions"}}) {
                if (body.has(kind[0]) && body.get(kind[0]).isJsonArray()) {
                    for (JsonElement e : body.getAsJsonArray(kind[0])) {
                        if (e.isJsonObject()) {
                            server.table(kind[1]).add(e.getAsJsonObject());
                            number++;
                        }
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("number", number);
            return Reply.ok(reply);
        });
        // The number of files kept by files/{fileName} and their total size in bytes.
        server.route("GET", "/2.0/files/stats", true, req -> {
            long capacity = 0;
            for (JsonObject file : server.table("files")) {
                capacity += file.get("size").getAsLong();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("fileNum", server.table("files").size());
            reply.addProperty("fileCap", capacity);
            return Reply.ok(reply);
        });
    }
}
