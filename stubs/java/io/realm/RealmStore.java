// Part of the Realm Java stand-in (the Realm AAR is unusable here): the contents of one Realm file.
// Each model class is a table of rows; a row is the JSON (Gson) form of the object's persisted
// fields (every non-static, non-transient field without @Ignore). The file is rewritten after each
// committed transaction, so the data outlives the process.
package io.realm;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RealmStore {

    private static final Map<String, RealmStore> OPEN_STORES = new HashMap<>();

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Ignore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private final File file;
    private long schemaVersion;
    private Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    private RealmStore(File file) {
        this.file = file;
    }

    /**
     * Returns the store of the configuration's file, reading the file and running the migration
     * the first time the file is opened in this process.
     */
    static RealmStore open(RealmConfiguration configuration) {
        String path = configuration.getFile().getAbsolutePath();
        synchronized (OPEN_STORES) {
            RealmStore store = OPEN_STORES.get(path);
            // Only the first configuration opened for a path is read. A later one gets the cached
            // store with no check of its schema version or migration, whereas Realm throws
            // IllegalArgumentException when one open file is opened again with a different
            // configuration.
            if (store == null) {
                store = new RealmStore(configuration.getFile());
                store.load(configuration);
                OPEN_STORES.put(path, store);
            }
            return store;
        }
    }

    private void load(RealmConfiguration configuration) {
        long wanted = configuration.getSchemaVersion();
        if (!file.exists()) {
            schemaVersion = wanted;
            save();
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            schemaVersion = root.get("schemaVersion").getAsLong();
            for (Map.Entry<String, JsonElement> table : root.getAsJsonObject("tables").entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(table.getKey(), rows);
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not read the Realm file " + file, e);
        }
        if (schemaVersion > wanted) {
            throw new IllegalArgumentException("Provided schema version " + wanted
                    + " is less than last set version " + schemaVersion + ".");
        }
        if (schemaVersion < wanted) {
            RealmMigration migration = configuration.getMigration();
            // With no migration, the version is still raised and the rows are kept as they are.
            // Realm itself throws RealmMigrationNeededException when a file is opened with a newer
            // schema version and no migration is set.
            if (migration != null) {
                migration.migrate(new DynamicRealm(this), schemaVersion, wanted);
            }
            schemaVersion = wanted;
            save();
        }
    }

    synchronized void save() {
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", schemaVersion);
        JsonObject tablesJson = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (JsonObject row : table.getValue()) {
                rows.add(row);
            }
            tablesJson.add(table.getKey(), rows);
        }
        root.add("tables", tablesJson);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write the Realm file " + file, e);
        }
        if (!temp.renameTo(file)) {
            throw new UncheckedIOException(new IOException("Could not replace the Realm file " + file));
        }
    }

    /** The rows of a table; the list is created if the table has none yet. */
    synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    synchronized Map<String, List<JsonObject>> snapshot() {
        Map<String, List<JsonObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<JsonObject>> table : tables.entrySet()) {
            copy.put(table.getKey(), new ArrayList<>(table.getValue()));
        }
        return copy;
    }

    synchronized void restore(Map<String, List<JsonObject>> snapshot) {
        tables = snapshot;
    }

    static String tableName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    static JsonObject toRow(Object object) {
        return GSON.toJsonTree(object).getAsJsonObject();
    }

    static <E> E fromRow(JsonObject row, Class<E> clazz) {
        return GSON.fromJson(row, clazz);
    }

    /** The persisted field of that name, or null when the class has none. */
    static Field persistedField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (field.getName().equals(name) && !Modifier.isStatic(modifiers)
                        && !Modifier.isTransient(modifiers) && field.getAnnotation(Ignore.class) == null) {
                    return field;
                }
            }
        }
        return null;
    }

    static void checkField(Class<?> clazz, String name) {
        if (persistedField(clazz, name) == null) {
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                    + tableName(clazz) + "'.");
        }
    }

    static String primaryKeyName(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(PrimaryKey.class) != null) {
                    return field.getName();
                }
            }
        }
        return null;
    }
}
