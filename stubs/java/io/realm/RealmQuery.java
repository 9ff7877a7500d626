/* Stand-in for the object store's query (from Realm.where(Class) and RealmResults.where()): filters
 * detached copies of the stored records by field name, finds all, the first, or a maximum. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A query over copies of one class's records; each condition narrows it further. */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> type;
    private final List<E> rows;

    RealmQuery(Class<E> type, List<E> rows) {
        this.type = type;
        this.rows = new ArrayList<>(rows);
    }

    /** Equal-to on an integer field. */
    public RealmQuery<E> equalTo(String field, Integer value) {
        return equalTo(field, (Object) value);
    }

    /** Equal-to on a boolean field. */
    public RealmQuery<E> equalTo(String field, Boolean value) {
        return equalTo(field, (Object) value);
    }

    /** Equal-to on an integer field. */
    public RealmQuery<E> equalTo(String field, Long value) {
        return equalTo(field, (Object) value);
    }

    /** Equal-to on a string field. */
    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, (Object) value);
    }

    /** All matching records. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(type, rows);
    }

    /** The first matching record, or null. */
    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The largest value of a numeric field (Long or Double), or null when no record has one. */
    public Number max(String fieldName) {
        Field field = Fields.named(type, fieldName);
        Class<?> boxed = Fields.boxed(field.getType());
        if (!Number.class.isAssignableFrom(boxed)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not numeric");
        }
        boolean integral = Fields.isIntegral(boxed);
        Number max = null;
        for (E row : rows) {
            Number value = (Number) Fields.get(row, field);
            if (value != null && (max == null || (integral
                    ? value.longValue() > max.longValue()
                    : value.doubleValue() > max.doubleValue()))) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return integral ? (Number) max.longValue() : (Number) max.doubleValue();
    }

    private RealmQuery<E> equalTo(String fieldName, Object value) {
        Field field = Fields.named(type, fieldName);
        Class<?> boxed = Fields.boxed(field.getType());
        boolean integral = Fields.isIntegral(boxed);
        if (value != null && !boxed.isInstance(value)
                && !(integral && Fields.isIntegral(value.getClass()))) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of type "
                    + field.getType().getSimpleName() + " cannot be compared with a "
                    + value.getClass().getSimpleName());
        }
        rows.removeIf(row -> !same(Fields.get(row, field), value, integral));
        return this;
    }

    private static boolean same(Object stored, Object value, boolean integral) {
        if (stored == null || value == null) {
            return stored == value;
        }
        if (integral) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return stored.equals(value);
    }
}
