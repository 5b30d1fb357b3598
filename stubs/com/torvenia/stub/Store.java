/*
 * Stand-in for the app's content server: its in-memory content. Tables of rows (field -> text),
 * seeded from the plain data files stubs/data/*.txt, one row a line:
 *     table | field=value | field=value ...
 * Posts change the tables, so later lists show what was stored. Pictures are the PNG files in
 * stubs/img.
 */
package com.torvenia.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Store {
    private final Map<String, List<Map<String, String>>> tables = new TreeMap<String, List<Map<String, String>>>();
    private final File dir;

    /** Loads every stubs/data/*.txt under dir (the stubs folder). */
    public Store(File dir) throws IOException {
        this.dir = dir;
        File[] files = new File(dir, "data").listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().endsWith(".txt")) {
                load(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
            }
        }
    }

    /** The stubs folder of this checkout, found from the working directory. */
    public static Store open() throws IOException {
        return new Store(new File("stubs"));
    }

    private void load(List<String> lines) {
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s*\\|\\s*");
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            insert(parts[0].trim(), row);
        }
    }

    /** All rows of a table, in insertion order (the live list). */
    public List<Map<String, String>> rows(String table) {
        List<Map<String, String>> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** Rows whose field equals value. */
    public List<Map<String, String>> rows(String table, String field, Object value) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows(table)) {
            if (String.valueOf(value).equals(row.get(field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The row with this id, or null. */
    public Map<String, String> row(String table, Object id) {
        List<Map<String, String>> rows = rows(table, "id", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row; a row without an id gets the next free one. Returns the stored row. */
    public Map<String, String> insert(String table, Map<String, String> row) {
        List<Map<String, String>> rows = rows(table);
        if (!row.containsKey("id")) {
            long max = 0;
            for (Map<String, String> r : rows) {
                max = Math.max(max, Long.parseLong(r.get("id")));
            }
            row.put("id", String.valueOf(max + 1));
        }
        rows.add(row);
        return row;
    }

    /** Builds a row from field, value pairs. */
    public static Map<String, String> of(Object... kv) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            row.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        }
        return row;
    }

    /** The rows, the last stored first. */
    public static List<Map<String, String>> newest(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>(rows);
        Collections.reverse(out);
        return out;
    }

    /** The time now, as the content's times are written. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** One page (1-based) of size rows. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** Number of pages for rows at size a page (at least 1). */
    public static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    public static int num(Map<String, String> row, String field) {
        String v = row == null ? null : row.get(field);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    /** A picture's bytes from stubs/img/<name>.png, empty when there is none. */
    public byte[] image(String name) {
        File f = new File(dir, "img/" + name + ".png");
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
