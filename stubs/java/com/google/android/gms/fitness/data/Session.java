/* Stand-in for the fitness API's Session: a named, timed activity with the package of the app that wrote it. */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.common.internal.ad;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.d;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * A session. Built with {@link Builder}; times are kept in milliseconds, an end time of 0 means the
 * session is still going on. Parcel fields: 1 start, 2 end, 3 name, 4 identifier, 5 description,
 * 7 activity, 8 app package, 1000 version.
 */
public final class Session extends AbstractSafeParcelable {

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel parcel) {
            int end = b_2.a(parcel);
            int versionCode = 0;
            long startMillis = 0L;
            long endMillis = 0L;
            String name = null;
            String identifier = null;
            String description = null;
            String activity = null;
            String appPackage = null;
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (header & 0xffff) {
                    case 1:
                        startMillis = b_2.f(parcel, header);
                        break;
                    case 2:
                        endMillis = b_2.f(parcel, header);
                        break;
                    case 3:
                        name = b_2.k(parcel, header);
                        break;
                    case 4:
                        identifier = b_2.k(parcel, header);
                        break;
                    case 5:
                        description = b_2.k(parcel, header);
                        break;
                    case 7:
                        activity = b_2.k(parcel, header);
                        break;
                    case 8:
                        appPackage = b_2.k(parcel, header);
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
            return new Session(versionCode, startMillis, endMillis, name, identifier, description, activity, appPackage);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    private final int versionCode;
    private final long startMillis;
    private final long endMillis;
    private final String name;
    private final String identifier;
    private final String description;
    private final String activity;
    private final String appPackage;

    private Session(int versionCode, long startMillis, long endMillis, String name, String identifier,
            String description, String activity, String appPackage) {
        this.versionCode = versionCode;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.name = name;
        this.identifier = identifier;
        this.description = description;
        this.activity = activity;
        this.appPackage = appPackage;
    }

    /** Whether the session is still going on (no end time). */
    public boolean isOngoing() {
        return endMillis == 0L;
    }

    /** Start time in the given unit. */
    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    /** End time in the given unit (0 while ongoing). */
    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** Description. */
    public String getDescription() {
        return description;
    }

    /** Identifier. */
    public String getIdentifier() {
        return identifier;
    }

    /** Activity type. */
    public String getActivity() {
        return activity;
    }

    /** Name. */
    public String getName() {
        return name;
    }

    /** Package of the app that wrote the session (null until the service stores it). */
    public String getAppPackageName() {
        return appPackage;
    }

    /** A copy of this session recorded as written by the given app package (used by the service). */
    public Session withAppPackage(String packageName) {
        return new Session(versionCode, startMillis, endMillis, name, identifier, description, activity, packageName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Session)) {
            return false;
        }
        Session other = (Session) obj;
        return startMillis == other.startMillis && endMillis == other.endMillis
                && aa.a(name, other.name) && aa.a(identifier, other.identifier)
                && aa.a(description, other.description) && aa.a(activity, other.activity)
                && aa.a(appPackage, other.appPackage);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {
            startMillis, endMillis, name, identifier, description, activity, appPackage
        });
    }

    @Override
    public String toString() {
        return aa.a(this).a("startTime", startMillis).a("endTime", endMillis).a("name", name)
                .a("identifier", identifier).a("description", description).a("activity", activity)
                .a("appPackage", appPackage).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = d.a(parcel);
        d.a(parcel, 1, startMillis);
        d.a(parcel, 2, endMillis);
        d.a(parcel, 3, name, false);
        d.a(parcel, 4, identifier, false);
        d.a(parcel, 5, description, false);
        d.a(parcel, 7, activity, false);
        d.a(parcel, 8, appPackage, false);
        d.a(parcel, 1000, versionCode);
        d.a(parcel, start);
    }

    /** Builds a session. */
    public static final class Builder {

        private long startMillis;
        private long endMillis;
        private String name;
        private String identifier;
        private String description;
        private String activity;

        public Builder() {
        }

        /** Name. */
        public Builder setName(String sessionName) {
            name = sessionName;
            return this;
        }

        /** Identifier. */
        public Builder setIdentifier(String sessionIdentifier) {
            identifier = sessionIdentifier;
            return this;
        }

        /** Description. */
        public Builder setDescription(String sessionDescription) {
            description = sessionDescription;
            return this;
        }

        /** Activity type. */
        public Builder setActivity(String activityType) {
            activity = activityType;
            return this;
        }

        /** Start time. */
        public Builder setStartTime(long time, TimeUnit unit) {
            startMillis = unit.toMillis(time);
            return this;
        }

        /** End time. */
        public Builder setEndTime(long time, TimeUnit unit) {
            endMillis = unit.toMillis(time);
            return this;
        }

        /**
         * Builds the session.
         *
         * @throws IllegalStateException without a start time, or with an end before the start
         */
        public Session build() {
            ad.b(startMillis > 0L, "Start time should be specified.");
            ad.b(endMillis == 0L || endMillis >= startMillis,
                    "End time should be later than start time.");
            // An identifier that was never set stays null in this stub, while the Play services
            // builder gives such a session a generated identifier.
            return new Session(1, startMillis, endMillis, name, identifier, description, activity, null);
        }
    }
}
