/* Stand-in for Play services' safe-parcel reader (SafeParcelReader; obfuscated name b_2, kept as the
 * given decompiled classes call it): reads the tagged-field format written by d. */
package com.google.android.gms.common.internal.safeparcel;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reader of the tagged-field format written by {@link d}. A field of size 0 reads as null.
 * Malformed data throws {@link BadParcelableException}.
 */
public final class b_2 {

    private b_2() {
    }

    /** Reads an object header; returns the offset where the object ends. */
    public static int a(Parcel parcel) {
        int header = parcel.readInt();
        if ((header & 0xffff) != d.OBJECT_HEADER) {
            throw new BadParcelableException(
                    "Expected object header, got 0x" + Integer.toHexString(header));
        }
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        int end = start + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new BadParcelableException("Object size " + size + " exceeds the parcel");
        }
        return end;
    }

    /** Skips the field whose header was just read. */
    public static void b(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Checks that the object ends exactly at {@code end}. */
    public static void u(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException(
                    "Overread allowed size end=" + end + " at " + parcel.dataPosition());
        }
    }

    /** Reads an int field. */
    public static int e(Parcel parcel, int header) {
        expect(parcel, header, 4);
        return parcel.readInt();
    }

    /** Reads a long field. */
    public static long f(Parcel parcel, int header) {
        expect(parcel, header, 8);
        return parcel.readLong();
    }

    /** Reads a boolean field. */
    public static boolean c(Parcel parcel, int header) {
        expect(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /** Reads a String field. */
    public static String k(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Reads a binder field. */
    public static IBinder l(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        IBinder value = parcel.readStrongBinder();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Reads a list of Strings. */
    public static ArrayList<String> t(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        ArrayList<String> value = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Reads a Parcelable field with the given creator. */
    public static <T> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Reads a typed list written by {@link d#c}, building each element with the creator. */
    public static <T> ArrayList<T> c(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        int count = parcel.readInt();
        ArrayList<T> list = new ArrayList<>(Math.max(count, 0));
        for (int n = 0; n < count; n++) {
            if (parcel.readInt() == 0) {
                list.add(null);
            } else {
                int elementSize = parcel.readInt();
                int elementStart = parcel.dataPosition();
                list.add(creator.createFromParcel(parcel));
                parcel.setDataPosition(elementStart + elementSize);
            }
        }
        parcel.setDataPosition(start + size);
        return list;
    }

    /** Size of the field whose header was just read (reads the extra size int when present). */
    private static int size(Parcel parcel, int header) {
        if ((header & 0xffff0000) == 0xffff0000) {
            return parcel.readInt();
        }
        return header >>> 16;
    }

    private static void expect(Parcel parcel, int header, int expected) {
        int size = size(parcel, header);
        if (size != expected) {
            throw new BadParcelableException("Expected size " + expected + " for field "
                    + (header & 0xffff) + ", got " + size);
        }
    }
}
