/* Stand-in for the support library's v7 NotificationCompat: its Builder is the v4 builder, which
 * hands on to android.app.Notification.Builder. */
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat {

    private NotificationCompat() {
    }

    /** Notification builder. */
    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(final Context context) {
            super(context);
        }
    }
}
