/* Stand-in for Play services' Status: a status code and message, parcelable. */
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.d;

import java.util.Arrays;

/**
 * Outcome of a call: code 0 or less is success. Written as field 1 code, 2 message, 1000 version.
 */
public final class Status extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel parcel) {
            int end = b_2.a(parcel);
            int versionCode = 0;
            int code = 0;
            String message = null;
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (header & 0xffff) {
                    case 1:
                        code = b_2.e(parcel, header);
                        break;
                    case 2:
                        message = b_2.k(parcel, header);
                        break;
                    case 1000:
                        versionCode = b_2.e(parcel, header);
                        break;
                    default:
                        b_2.b(parcel, header);
                        break;
                }
            }
            b_2.u(parcel, end);
            return new Status(versionCode, code, message);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    /**
     * Unlike the library's Status, this stub holds no resolution PendingIntent: it has no
     * getResolution or hasResolution, and equals and hashCode compare only the code and message.
     */
    private final int versionCode;
    private final int code;
    private final String message;

    public Status(int code) {
        this(code, null);
    }

    public Status(int code, String message) {
        this(1, code, message);
    }

    private Status(int versionCode, int code, String message) {
        this.versionCode = versionCode;
        this.code = code;
        this.message = message;
    }

    /** This status itself. */
    @Override
    public Status getStatus() {
        return this;
    }

    /** Whether the call succeeded. */
    public boolean isSuccess() {
        return code <= 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Status)) {
            return false;
        }
        Status other = (Status) obj;
        return code == other.code && aa.a(message, other.message);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {code, message});
    }

    @Override
    public String toString() {
        return aa.a(this).a("statusCode", code).a("message", message).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The library's Status also writes its resolution as field 3; this stub writes only the
        // code, message and version.
        int start = d.a(parcel);
        d.a(parcel, 1, code);
        d.a(parcel, 2, message, false);
        d.a(parcel, 1000, versionCode);
        d.a(parcel, start);
    }
}
