/* Part of the object store stand-in (io.realm): reads and writes a record class's fields by
 * reflection, and turns records into JSON objects and back by each field's type. */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Field access for stored record classes. */
final class Fields {

    private static final List<Class<?>> SUPPORTED = Arrays.asList(
            String.class, Integer.class, Long.class, Boolean.class, Double.class, Float.class,
            Short.class, Byte.class);

    private static final Map<Class<?>, List<Field>> CACHE = new ConcurrentHashMap<>();

    private Fields() {
    }

    /** The stored fields of a class and its superclasses below RealmObject. */
    static List<Field> of(Class<?> type) {
        List<Field> fields = CACHE.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class;
                    c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                        continue;
                    }
                    if (!SUPPORTED.contains(boxed(field.getType()))) {
                        throw new IllegalArgumentException("Field '" + field.getName() + "' of "
                                + type.getName() + " has an unsupported type " + field.getType());
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            fields = Collections.unmodifiableList(fields);
            CACHE.put(type, fields);
        }
        return fields;
    }

    /** The field with this name, or IllegalArgumentException when the class has none. */
    static Field named(Class<?> type, String name) {
        for (Field field : of(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException(
                "Field '" + name + "' does not exist in class " + type.getSimpleName());
    }

    /** The field marked @PrimaryKey, or null. */
    static Field primaryKey(Class<?> type) {
        for (Field field : of(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return type;
    }

    static boolean isIntegral(Class<?> boxed) {
        return boxed == Integer.class || boxed == Long.class || boxed == Short.class
                || boxed == Byte.class;
    }

    static Object get(Object record, Field field) {
        try {
            return field.get(record);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject toJson(RealmObject record) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : of(record.getClass())) {
                Object value = get(record, field);
                json.put(field.getName(), value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Record cannot be stored: " + e.getMessage(), e);
        }
        return json;
    }

    /** A new, detached object of the class filled from a stored record. */
    static <E> E toObject(Class<E> type, JSONObject json) throws JSONException {
        E record;
        try {
            Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            record = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a constructor without arguments", e);
        }
        for (Field field : of(type)) {
            Object value = read(json, field);
            if (value != null) {
                try {
                    field.set(record, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return record;
    }

    /** A stored value converted to the field's (boxed) type; null or a primitive's default when absent. */
    static Object read(JSONObject json, Field field) throws JSONException {
        String name = field.getName();
        Class<?> type = boxed(field.getType());
        if (!json.has(name) || json.isNull(name)) {
            return null;
        } else if (type == String.class) {
            Object value = json.get(name);
            if (!(value instanceof String)) {
                throw new JSONException("Field '" + name + "' is not a string: " + value);
            }
            return value;
        } else if (type == Integer.class) {
            return json.getInt(name);
        } else if (type == Long.class) {
            return json.getLong(name);
        } else if (type == Boolean.class) {
            return json.getBoolean(name);
        } else if (type == Double.class) {
            return json.getDouble(name);
        } else if (type == Float.class) {
            return (float) json.getDouble(name);
        } else if (type == Short.class) {
            return (short) json.getInt(name);
        } else {
            return (byte) json.getInt(name);
        }
    }
}
