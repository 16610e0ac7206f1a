/*
 * Routes of the shop backend stand-in for the member tab: members, levels, applications, withdrawals and recharges.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.UnaryOperator;

final class MemberRoutes {

    private MemberRoutes() {
    }

    static void register(final ShopServer server) {
        server.route("GET", "/1.0/mems/query", false, req -> page(server, "members", req, m -> withLevel(server, m)));
        server.route("GET", "/1.0/mems/apply", false, req -> page(server, "withdrawals", req, w -> withMember(server, w, "amaMember")));
        server.route("GET", "/1.0/mems/{id}/getApplyById", false, req -> {
            JsonObject w = server.find("withdrawals", "id", req.param("id"));
            return w == null ? Reply.error(404, 101, "提现记录不存在") : Reply.ok(withMember(server, w, "amaMember"));
        });
        // Pending (01) or in review (02) goes to approved (03) or sent back (04); approved goes to paid (05).
        server.route("POST", "/1.0/mems/{id}/{status}/updateApplyById", false, req -> {
            JsonObject w = server.find("withdrawals", "id", req.param("id"));
            if (w == null) {
                return Reply.error(404, 101, "提现记录不存在");
            }
            String from = ShopServer.str(w, "applyStatus");
            String to = req.param("status");
            boolean allowed = from.equals("01") || from.equals("02") ? to.equals("03") || to.equals("04")
                    : from.equals("03") && to.equals("05");
            if (!allowed) {
                return Reply.error(400, 105, "当前状态不能执行此操作");
            }
            w.addProperty("applyStatus", to);
            w.addProperty("describe", ShopServer.str(req.json(), "describe"));
            return Reply.ok(ShopServer.copy(w));
        });
        server.route("GET", "/1.0/mems/{mid}", false, req -> {
            JsonObject m = server.find("members", "id", req.param("mid"));
            return m == null ? Reply.error(404, 101, "会员不存在") : Reply.ok(withLevel(server, m));
        });
        server.route("PUT", "/1.0/mems/{mid}", false, req -> {
            JsonObject m = server.find("members", "id", req.param("mid"));
            JsonObject body = req.json();
            String levelId = ShopServer.str(body, "levelId");
            if (m == null) {
                return Reply.error(404, 101, "会员不存在");
            }
            m.addProperty("nickName", ShopServer.str(body, "nickName"));
            if (levelId != null) {
                m.addProperty("levelId", levelId);
            }
            return Reply.ok(withLevel(server, m));
        });
        server.route("GET", "/1.0/levels", false, req -> Reply.ok(Query.page(server.table("levels"), req)));
        server.route("GET", "/1.0/audit", false, req -> Reply.ok(Query.page(server.table("applications"), req)));
        // Only a pending application (01) is decided, to the status sent: approved (03) or rejected
        // (04). The app's empty describe is no remark, so the applicant's own describe stays.
        server.route("PUT", "/1.0/audit/{id}", false, req -> {
            JsonObject a = server.find("applications", "objectId", req.param("id"));
            String to = ShopServer.str(req.json(), "status");
            if (a == null) {
                return Reply.error(404, 101, "申请不存在");
            }
            if (!"01".equals(ShopServer.str(a, "status"))) {
                return Reply.error(400, 105, "该申请已处理");
            }
            a.addProperty("status", to);
            return Reply.ok(ShopServer.copy(a));
        });
        server.route("GET", "/1.0/budgets/type/recharge", false, req -> page(server, "recharges", req, r -> withMember(server, r, "member")));
        server.route("GET", "/1.0/budgets/type/{id}/recharge", false, req -> {
            JsonObject r = server.find("recharges", "id", req.param("id"));
            return r == null ? Reply.error(404, 101, "充值记录不存在") : Reply.ok(withMember(server, r, "member"));
        });
    }

    /** A page of the collection as the query asks, each row replaced by join(row). */
    private static Reply page(ShopServer server, String collection, Req req, UnaryOperator<JsonObject> join) {
        JsonObject page = Query.page(server.table(collection), req);
        JsonArray rows = new JsonArray();
        for (JsonElement row : page.getAsJsonArray("results")) {
            rows.add(join.apply(row.getAsJsonObject()));
        }
        page.add("results", rows);
        return Reply.ok(page);
    }

    /** A copy of the member with its level (from levelId) under "level"; null for no member. */
    private static JsonObject withLevel(ShopServer server, JsonObject member) {
        if (member == null) {
            return null;
        }
        JsonObject m = ShopServer.copy(member);
        JsonObject level = server.find("levels", "id", ShopServer.str(m, "levelId"));
        m.add("level", level == null ? null : ShopServer.copy(level));
        return m;
    }

    /** A copy of the record with its member (from memberId, with level) under key. */
    private static JsonObject withMember(ShopServer server, JsonObject record, String key) {
        JsonObject r = ShopServer.copy(record);
        r.add(key, withLevel(server, server.find("members", "id", ShopServer.str(r, "memberId"))));
        return r;
    }
}
