// Stand-in for afinal (net.tsz.afinal), not served by any registry: only the members this app calls.
// Keeps beans in SQLite (one database "afinal.db", one table per bean class, columns from its int/long/String fields,
// the key is the @Id field).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {
    private static final String DB_NAME = "afinal.db";
    private static final Map<String, FinalDb> OPEN = new HashMap<>();

    private final Context appContext;
    private final SQLiteDatabase db;

    private FinalDb(Context appContext, SQLiteDatabase db) {
        this.appContext = appContext;
        this.db = db;
    }

    public static synchronized FinalDb create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(DB_NAME).getAbsolutePath();
        FinalDb cached = OPEN.get(path);
        if (cached == null || cached.appContext != app || !cached.db.isOpen()) {
            cached = new FinalDb(app, app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            OPEN.put(path, cached);
        }
        return cached;
    }

    /** Inserts entity; a generated key is set back into it. */
    public void save(Object entity) {
        Table t = table(entity.getClass());
        ContentValues values = values(t, entity);
        long key = keyValue(t, entity);
        if (key != 0) {
            values.put(q(t.key.getName()), key);
        }
        long rowId = db.insertOrThrow(q(t.name), q(t.key.getName()), values);
        if (key == 0) {
            // Writing the generated row id back into the entity is extra in this stub. afinal's
            // save leaves the key untouched, and saveBindId is the method that writes it back.
            setKey(t, entity, rowId);
        }
    }

    /** Updates the row with entity's key. */
    public void update(Object entity) {
        Table t = table(entity.getClass());
        ContentValues values = values(t, entity);
        if (values.size() == 0) {
            return;
        }
        db.update(q(t.name), values, q(t.key.getName()) + " = ?",
                new String[]{String.valueOf(keyValue(t, entity))});
    }

    /** Deletes the row with entity's key. */
    public void delete(Object entity) {
        Table t = table(entity.getClass());
        db.delete(q(t.name), q(t.key.getName()) + " = ?", new String[]{String.valueOf(keyValue(t, entity))});
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        Table t = table(clazz);
        db.execSQL("DELETE FROM " + q(t.name) + where(strWhere));
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, "");
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, orderBy == null || orderBy.trim().isEmpty() ? "" : " ORDER BY " + orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, where(strWhere));
    }

    private static String where(String strWhere) {
        return strWhere == null || strWhere.trim().isEmpty() ? "" : " WHERE " + strWhere;
    }

    private <T> List<T> query(Class<T> clazz, String tail) {
        Table t = table(clazz);
        List<T> result = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT * FROM " + q(t.name) + tail, null)) {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T bean = ctor.newInstance();
                for (Field f : t.fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) {
                        read(c, i, f, bean);
                    }
                }
                result.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot fill " + clazz.getName(), e);
        }
        return result;
    }

    // ---- mapping ----

    private static final class Table {
        String name;
        Field key;
        final List<Field> fields = new ArrayList<>();
    }

    private final Map<Class<?>, Table> tables = new HashMap<>();

    private synchronized Table table(Class<?> clazz) {
        Table t = tables.get(clazz);
        if (t != null) {
            return t;
        }
        t = new Table();
        t.name = clazz.getName().replace('.', '_').replace('$', '_');
        for (Field f : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || sqlType(f.getType()) == null) {
                continue;
            }
            f.setAccessible(true);
            t.fields.add(f);
            if (f.isAnnotationPresent(Id.class)) {
                // Only a field annotated @Id becomes the key here. afinal also falls back to a
                // field named id or _id when none is annotated.
                t.key = f;
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (")
                .append(q(t.key.getName())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : t.fields) {
            if (f != t.key) {
                sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
            }
        }
        db.execSQL(sql.append(')').toString());
        tables.put(clazz, t);
        return t;
    }

    /** The column types of the app's beans: int and long numbers, Strings. */
    private static String sqlType(Class<?> type) {
        // Fields of any other type are left out of the table in this stub. afinal also maps types
        // such as boolean, float, double and Date.
        if (type == int.class || type == long.class) {
            return "INTEGER";
        }
        return type == String.class ? "TEXT" : null;
    }

    private static String q(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static long keyValue(Table t, Object entity) {
        try {
            return ((Number) t.key.get(entity)).longValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setKey(Table t, Object entity, long rowId) {
        try {
            t.key.set(entity, (int) rowId);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static ContentValues values(Table t, Object entity) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : t.fields) {
                if (f == t.key) {
                    continue;
                }
                String col = q(f.getName());
                Object v = f.get(entity);
                if (v == null) {
                    cv.putNull(col);
                } else if (v instanceof Number) {
                    cv.put(col, ((Number) v).longValue());
                } else {
                    cv.put(col, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static void read(Cursor c, int i, Field f, Object bean) throws IllegalAccessException {
        if (f.getType() == int.class) {
            f.set(bean, c.getInt(i));
        } else if (f.getType() == long.class) {
            f.set(bean, c.getLong(i));
        } else {
            f.set(bean, c.getString(i));
        }
    }
}
