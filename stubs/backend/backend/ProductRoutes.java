/*
 * Routes of the shop backend stand-in for the product tab: products, tags, product comments,
 * categories and files.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(final ShopServer server) {
        server.route("GET", "/1.0/products", false, req -> {
            JsonObject page = Query.page(server.table("products"), req);
            for (JsonElement p : page.getAsJsonArray("results")) {
                joinCategories(server, p.getAsJsonObject());
            }
            return Reply.ok(page);
        });
        server.route("GET", "/1.0/products/tags", false, req -> Reply.ok(Query.page(server.table("tags"), req)));
        server.route("GET", "/1.0/products/{id}", false, req -> {
            JsonObject product = server.find("products", "id", req.param("id"));
            return product == null ? Reply.error(404, 404, "商品不存在")
                    : Reply.ok(joinCategories(server, ShopServer.copy(product)));
        });
        server.route("PUT", "/1.0/products/{id}", false, req -> {
            JsonObject product = server.find("products", "id", req.param("id"));
            if (product == null) {
                return Reply.error(404, 404, "商品不存在");
            }
            JsonObject body = req.json();
            // Prices come as yuan x 100 ("1999"): kept as integer fen.
            for (String money : new String[]{"price", "originalPrice"}) {
                if (body.has(money)) {
                    body.addProperty(money, String.valueOf(Math.round(body.get(money).getAsDouble())));
                }
            }
            return Reply.ok(ShopServer.copy(update(product, body)));
        });
        server.route("GET", "/1.0/products/{id}/comment", false, req -> {
            JsonObject where = new JsonObject();
            where.addProperty("productId", req.param("id"));
            return Reply.ok(Query.page(server.table("comments"), where, "-createdAt", 0, Integer.MAX_VALUE));
        });
        server.route("GET", "/1.0/category", false, req -> {
            JsonObject page = Query.page(server.table("categories"), req);
            for (JsonElement c : page.getAsJsonArray("results")) {
                countProducts(server, c.getAsJsonObject());
            }
            return Reply.ok(page);
        });
        server.route("POST", "/1.0/category", false, req -> {
            int id = 0;
            for (JsonObject c : server.table("categories")) {
                id = Math.max(id, Integer.parseInt(ShopServer.str(c, "id")));
            }
            // What the add form leaves out: a category not valid, flags off, texts empty.
            JsonObject category = new JsonObject();
            for (String flag : new String[]{"valid", "recommend", "allCategory", "onSale", "banner"}) {
                category.addProperty(flag, false);
            }
            for (String text : new String[]{"seq", "description", "remark"}) {
                category.addProperty(text, "");
            }
            update(category, req.json());
            category.addProperty("id", String.valueOf(id + 1));
            category.addProperty("createdAt", category.get("updatedAt").getAsString());
            server.table("categories").add(category);
            return Reply.ok(ShopServer.copy(category));
        });
        server.route("GET", "/1.0/category/{id}", false, req -> {
            JsonObject category = server.find("categories", "id", req.param("id"));
            return category == null ? Reply.error(404, 404, "分类不存在")
                    : Reply.ok(countProducts(server, ShopServer.copy(category)));
        });
        server.route("PUT", "/1.0/category/{id}", false, req -> {
            JsonObject category = server.find("categories", "id", req.param("id"));
            return category == null ? Reply.error(404, 404, "分类不存在")
                    : Reply.ok(ShopServer.copy(update(category, req.json())));
        });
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

    /** Writes body's fields into record, each in the JSON type the record already holds it in. */
    private static JsonObject update(JsonObject record, JsonObject body) {
        body.remove("id");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            JsonElement old = record.get(e.getKey());
            JsonElement v = e.getValue();
            if (old != null && old.isJsonPrimitive() && v.isJsonPrimitive()) {
                JsonPrimitive o = old.getAsJsonPrimitive();
                JsonPrimitive n = v.getAsJsonPrimitive();
                boolean on = n.isBoolean() ? n.getAsBoolean() : n.isNumber() ? n.getAsDouble() != 0 : "true".equals(n.getAsString());
                v = o.isBoolean() ? new JsonPrimitive(on) : o.isNumber() ? new JsonPrimitive(n.isBoolean() ? (on ? 1 : 0) : n.getAsLong())
                        : new JsonPrimitive(n.getAsString());
            }
            record.add(e.getKey(), v);
        }
        record.addProperty("updatedAt", String.valueOf(System.currentTimeMillis()));
        return record;
    }

    /** Adds "categories", the category records of the product's categoryIds. */
    private static JsonObject joinCategories(ShopServer server, JsonObject product) {
        product.add("categories", server.join("categories", product.get("categoryIds")));
        return product;
    }

    /** Adds "prodCount", the number of products that list the category. */
    private static JsonObject countProducts(ShopServer server, JsonObject category) {
        int count = 0;
        for (JsonObject product : server.table("products")) {
            for (JsonElement id : product.getAsJsonArray("categoryIds")) {
                count += id.getAsString().equals(ShopServer.str(category, "id")) ? 1 : 0;
            }
        }
        category.addProperty("prodCount", String.valueOf(count));
        return category;
    }
}
