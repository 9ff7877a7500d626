/* Stand-in for the support library's v4 NotificationCompat: its Builder hands each call on to
 * android.app.Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    protected NotificationCompat() {
    }

    /** Notification builder; every setter returns the builder for chaining. */
    public static class Builder {

        private final Notification.Builder builder;

        public Builder(final Context context) {
            builder = new Notification.Builder(context);
        }

        /** Content title. */
        public Builder setContentTitle(final CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Content text. */
        public Builder setContentText(final CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Small icon resource. */
        public Builder setSmallIcon(final int iconResId) {
            builder.setSmallIcon(iconResId);
            return this;
        }

        public Builder setLargeIcon(final Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Intent sent when the notification is tapped. */
        public Builder setContentIntent(final PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Ongoing: the user cannot swipe it away. */
        public Builder setOngoing(final boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Progress bar. */
        public Builder setProgress(final int max, final int progress, final boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** Builds the notification. */
        public Notification build() {
            return builder.build();
        }
    }
}
