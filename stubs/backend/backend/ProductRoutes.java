/*
 * Routes of the shop backend stand-in for the product tab: products, tags, product comments,
 * categories and files.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Iterator;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(final ShopServer server) {
        // An uploaded file is kept in "files" with its bytes (base64) and served back by name.
        server.route("PUT", "/1.0/files/{fileName}", false, req -> {
            String name = req.param("fileName");
            for (Iterator<JsonObject> it = server.table("files").iterator(); it.hasNext(); ) {
                if (name.equals(ShopServer.str(it.next(), "name"))) {
                    it.remove();
                }
            }
            JsonObject file = new JsonObject();
            file.addProperty("name", name);
            file.addProperty("size", req.body.length);
            file.addProperty("contentType", req.header("Content-Type"));
            file.addProperty("url", server.baseUrl + "files/" + name);
            JsonObject reply = ShopServer.copy(file);
            file.addProperty("data", Base64.getEncoder().encodeToString(req.body));
            server.table("files").add(file);
            return Reply.ok(reply);
        });
        server.route("GET", "/1.0/files/{fileName}", true, req -> {
            JsonObject file = server.find("files", "name", req.param("fileName"));
            if (file == null) {
                return Reply.error(404, 404, "文件不存在");
            }
            return new Reply(200, ShopServer.str(file, "contentType"), Base64.getDecoder().decode(ShopServer.str(file, "data")));
        });
    }
}
