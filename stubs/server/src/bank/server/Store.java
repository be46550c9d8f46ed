/*
 * Part of the stand-in for the savings society's bank server (stubs/server). Its data: seeded from
 * stubs/server/data/seed.json (or the file named by -Dbank.seed), kept in memory and changed by
 * requests.
 */
package bank.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {
    private JSONObject data;
    /** Uploaded files by name; served under ENDPOINT_1 with the seeded images. */
    public final Map<String, byte[]> files = new HashMap<>();

    public synchronized void load() throws Exception {
        String path = System.getProperty("bank.seed", "stubs/server/data/seed.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        files.clear();
    }

    public synchronized JSONObject data() {
        return data;
    }

    public synchronized JSONArray table(String name) throws Exception {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** The rows of a table whose field, read as text, equals the value. */
    public synchronized List<JSONObject> all(String table, String field, Object value) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = table(table);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (String.valueOf(value).equals(row.optString(field, null))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field equals the value, or null. */
    public synchronized JSONObject find(String table, String field, Object value) throws Exception {
        List<JSONObject> rows = all(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest whole number in that field of the table. */
    public synchronized long nextId(String table, String field) throws Exception {
        long max = 0;
        JSONArray array = table(table);
        for (int i = 0; i < array.length(); i++) {
            max = Math.max(max, array.getJSONObject(i).optLong(field, 0));
        }
        return max + 1;
    }
}
