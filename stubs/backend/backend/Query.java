/*
 * Query engine of the shop backend stand-in: the app's list queries over a collection. The where
 * grammar is the one the app sends: top-level keys ANDed; "field": value (equality on the string
 * form); {"$gt": n} and {"$lte": n}; {"$regular": s} and {"$regex": s} (contains, any case);
 * "$or" and "$and" over lists of such objects. order is "field" or "-field"; count is the number
 * of matches before skip and limit.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Query {

    private Query() {
    }

    /** A page of records as the query string's where, order, skip and limit ask for it. */
    static JsonObject page(List<JsonObject> records, Req req) {
        return page(records, where(req), req.query.get("order"), intOf(req.query.get("skip"), 0),
                intOf(req.query.get("limit"), Integer.MAX_VALUE));
    }

    /** The query string's where as an object; absent or empty is {} (no filter). */
    static JsonObject where(Req req) {
        String where = req.query.get("where");
        return where == null || where.trim().isEmpty()
                ? new JsonObject() : new JsonParser().parse(where).getAsJsonObject();
    }

    /** {"count": matches, "results": copies of the asked page of them}. */
    static JsonObject page(List<JsonObject> records, JsonObject where, String order, int skip, int limit) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            if (matches(record, where)) {
                found.add(record);
            }
        }
        sort(found, order);
        JsonArray results = new JsonArray();
        for (int i = skip; i < found.size() && i - skip < limit; i++) {
            results.add(ShopServer.copy(found.get(i)));
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", found.size());
        page.add("results", results);
        return page;
    }

    static boolean matches(JsonObject record, JsonObject where) {
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            if (e.getKey().equals("$or") || e.getKey().equals("$and")) {
                boolean any = false;
                boolean all = true;
                for (JsonElement part : e.getValue().getAsJsonArray()) {
                    boolean m = matches(record, part.getAsJsonObject());
                    any |= m;
                    all &= m;
                }
                if (e.getKey().equals("$or") ? !any : !all) {
                    return false;
                }
            } else if (!fieldMatches(ShopServer.str(record, e.getKey()), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean fieldMatches(String value, JsonElement condition) {
        if (!condition.isJsonObject()) {
            return condition.getAsString().equals(value);
        }
        for (Map.Entry<String, JsonElement> op : condition.getAsJsonObject().entrySet()) {
            String operand = op.getValue().getAsString();
            boolean ok;
            switch (op.getKey()) {
                case "$gt":
                    ok = value != null && Double.parseDouble(value) > Double.parseDouble(operand);
                    break;
                case "$lte":
                    ok = value != null && Double.parseDouble(value) <= Double.parseDouble(operand);
                    break;
                case "$regular":
                case "$regex":
                    ok = value != null && value.toLowerCase().contains(operand.toLowerCase());
                    break;
                default:
                    throw new IllegalArgumentException("unknown operator " + op.getKey());
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Sorts by order ("createdAt" or "-createdAt"): numbers as numbers, other values as text. */
    static void sort(List<JsonObject> records, String order) {
        if (order == null || order.isEmpty()) {
            return;
        }
        final boolean descending = order.startsWith("-");
        final String field = descending ? order.substring(1) : order;
        Comparator<JsonObject> byField = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = ShopServer.str(a, field);
                String y = ShopServer.str(b, field);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                try {
                    return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
                } catch (NumberFormatException e) {
                    return x.compareTo(y);
                }
            }
        };
        Collections.sort(records, descending ? Collections.reverseOrder(byField) : byField);
    }

    static int intOf(String s, int otherwise) {
        return s == null || s.isEmpty() ? otherwise : Integer.parseInt(s);
    }
}
