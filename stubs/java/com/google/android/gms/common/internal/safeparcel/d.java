/* Stand-in for Play services' safe-parcel writer (SafeParcelWriter; obfuscated name d, kept as the
 * given decompiled classes call it): writes objects in a tagged-field parcel format. */
package com.google.android.gms.common.internal.safeparcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writer of the tagged-field format read by {@link b_2}.
 * <p>
 * Every field starts with a header int: the field id in the low 16 bits and the size in bytes of
 * its value in the high 16 bits. When the high bits are all ones (0xffff) the size follows as an
 * int of its own. An object is a field with the id {@link #OBJECT_HEADER} whose size covers all of
 * its fields.
 */
public final class d {

    /** Id of the header that opens an object. */
    static final int OBJECT_HEADER = 20293;

    private d() {
    }

    /** Begins an object; returns its start, to be passed to {@link #a(Parcel, int)}. */
    public static int a(Parcel parcel) {
        return begin(parcel, OBJECT_HEADER);
    }

    /** Ends the object or field begun at {@code start} by writing its size. */
    public static void a(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Writes an int field. */
    public static void a(Parcel parcel, int id, int value) {
        header(parcel, id, 4);
        parcel.writeInt(value);
    }

    /** Writes a long field. */
    public static void a(Parcel parcel, int id, long value) {
        header(parcel, id, 8);
        parcel.writeLong(value);
    }

    /** Writes a boolean field (as an int, 1 or 0). */
    public static void a(Parcel parcel, int id, boolean value) {
        header(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /** Writes a String field; a null is written as an empty field when {@code writeNull}. */
    public static void a(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            nullField(parcel, id, writeNull);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeString(value);
        a(parcel, start);
    }

    /** Writes a binder field; a null is written as an empty field when {@code writeNull}. */
    public static void a(Parcel parcel, int id, IBinder value, boolean writeNull) {
        if (value == null) {
            nullField(parcel, id, writeNull);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeStrongBinder(value);
        a(parcel, start);
    }

    /** Writes a Parcelable field with its own writeToParcel. */
    public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            nullField(parcel, id, writeNull);
            return;
        }
        int start = begin(parcel, id);
        value.writeToParcel(parcel, flags);
        a(parcel, start);
    }

    /** Writes a list of Strings. */
    public static void b(Parcel parcel, int id, List<String> value, boolean writeNull) {
        if (value == null) {
            nullField(parcel, id, writeNull);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeStringList(value);
        a(parcel, start);
    }

    /**
     * Writes a typed list: the count, then per element 0 for null or 1, the element's size and the
     * element itself.
     */
    public static void c(Parcel parcel, int id, List<? extends Parcelable> value, boolean writeNull) {
        if (value == null) {
            nullField(parcel, id, writeNull);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeInt(value.size());
        for (Parcelable element : value) {
            if (element == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(0);
                int elementStart = parcel.dataPosition();
                element.writeToParcel(parcel, 0);
                a(parcel, elementStart);
            }
        }
        a(parcel, start);
    }

    /** Writes a header with a size to be filled in later; returns the start of the value. */
    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xffff0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void header(Parcel parcel, int id, int size) {
        if (size >= 0xffff) {
            parcel.writeInt(0xffff0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    private static void nullField(Parcel parcel, int id, boolean writeNull) {
        if (writeNull) {
            header(parcel, id, 0);
        }
    }
}
