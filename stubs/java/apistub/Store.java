package apistub;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's store: one table of JSON records per file stubs/data/NAME.json (a JSON array),
 * kept in memory; a table with no file starts empty.
 */
public class Store {
    static final Map<String, List<JSONObject>> tables = new HashMap<>();

    /** Drops all changes and loads the seed data again. */
    public static synchronized void reset() throws IOException, JSONException {
        tables.clear();
        try (var files = Files.list(ApiStub.FILES.resolve("data"))) {
            for (Path file : files.collect(Collectors.toList())) {
                String name = file.getFileName().toString();
                if (name.endsWith(".json")) {
                    JSONArray rows = new JSONArray(Files.readString(file));
                    List<JSONObject> table = table(name.substring(0, name.length() - 5));
                    for (int i = 0; i < rows.length(); i++) {
                        table.add(rows.getJSONObject(i));
                    }
                }
            }
        }
    }

    public static synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** The records whose field, compared as text, equals the value. */
    public static List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (row.optString(field).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    public static JSONObject find(String table, String field, Object value) {
        List<JSONObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** One more than the largest id in the table. */
    public static int nextId(String table, String idField) {
        int max = 0;
        for (JSONObject row : table(table)) {
            max = Math.max(max, row.optInt(idField));
        }
        return max + 1;
    }
}
