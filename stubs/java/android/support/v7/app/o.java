/* Stand-in for the support library's v7 NotificationCompat (obfuscated name o): its builder b_2
 * is the v4 builder, which hands on to android.app.Notification.Builder. */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class o {

    private o() {
    }

    /** Notification builder. */
    public static class b_2 extends NotificationCompat.Builder {

        public b_2(final Context context) {
            super(context);
        }
    }
}
