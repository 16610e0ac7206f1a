/*
 * One answer of the shop backend stand-in: status, content type, body bytes and extra headers.
 * JSON is written compactly ({"errorCode":301,...}) in UTF-8.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String JSON = "application/json; charset=utf-8";

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(int status, JsonElement value) {
        return new Reply(status, JSON, GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(JsonElement value) {
        return json(200, value);
    }

    static Reply error(int status, int errorCode, String errorMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", errorCode);
        o.addProperty("errorMessage", errorMessage);
        return json(status, o);
    }

    /** The answer to a write that is done: {"number":1}. */
    static Reply done() {
        JsonObject o = new JsonObject();
        o.addProperty("number", 1);
        return ok(o);
    }

    /** A status with no body. */
    static Reply empty(int status) {
        return new Reply(status, null, new byte[0]);
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
