/*
 * Seed loader of the shop backend stand-in: reads stubs/backend/shop.json into one list of Gson
 * JsonObjects per collection, turning the file's relative times ("-2d 10:30") into the format each
 * model reads and "{base}" into the server's base URL.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Seed {
    /** "-2d 10:30": two days ago at 10:30 local time; "+30d 00:00": thirty days ahead. */
    private static final Pattern OFFSET = Pattern.compile("([-+]\\d+)d (\\d{1,2}):(\\d{2})");
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String BASE = "{base}";

    private Seed() {
    }

    /** Collections by name; keys starting with "_" (the file's "_about") are skipped. */
    static Map<String, List<JsonObject>> load(File file, String baseUrl) {
        JsonObject root;
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + file.getAbsolutePath(), e);
        }
        Map<String, List<JsonObject>> data = new HashMap<>();
        for (Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            }
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement record : e.getValue().getAsJsonArray()) {
                records.add(convert(e.getKey(), null, record, baseUrl).getAsJsonObject());
            }
            data.put(e.getKey(), records);
        }
        return data;
    }

    private static JsonElement convert(String collection, String field, JsonElement value, String baseUrl) {
        if (value.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                out.add(e.getKey(), convert(collection, e.getKey(), e.getValue(), baseUrl));
            }
            return out;
        }
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) {
                out.add(convert(collection, field, e, baseUrl));
            }
            return out;
        }
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            return value;
        }
        String s = value.getAsString();
        if (s.startsWith(BASE)) {
            return new JsonPrimitive(baseUrl + s.substring(BASE.length()));
        }
        Matcher m = OFFSET.matcher(s);
        if (!m.matches()) {
            return value;
        }
        long ms = LocalDate.now().plusDays(Long.parseLong(m.group(1)))
                .atTime(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return time(collection, field, ms);
    }

    /**
     * The format each model reads: Order is filtered and sorted on a numeric createdAt and
     * Record.createdTime is a long; Apply (applications) and Push (pushLog) parse ISO UTC strings;
     * every other time (Comments, Trace, Cash, Recharge, Product, ...) is an epoch-ms string.
     */
    private static JsonPrimitive time(String collection, String field, long ms) {
        if ((collection.equals("orders") && field.equals("createdAt")) || field.equals("createdTime")) {
            return new JsonPrimitive(ms);
        }
        if (collection.equals("applications") || collection.equals("pushLog")) {
            return new JsonPrimitive(ISO.format(Instant.ofEpochMilli(ms)));
        }
        return new JsonPrimitive(String.valueOf(ms));
    }
}
