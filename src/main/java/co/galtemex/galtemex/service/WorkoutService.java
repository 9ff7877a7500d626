/*
 * Bound Android service that owns a single WorkoutTimer and exposes itself to clients through
 * LocalBinder, whose getService returns the running instance. Binding puts the service in the
 * foreground with a notification under id 101, showNotification replaces that notification under
 * the same id, and unbinding leaves the foreground state and removes it. The timer methods only
 * forward to the timer, whose events go out on the EventBus rather than through this class.
 */
package co.galtemex.galtemex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import co.galtemex.galtemex.activity.WorkoutActivity;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.timer.WorkoutTimer;

public class WorkoutService extends Service {

    private final WorkoutTimer timer = new WorkoutTimer();
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public WorkoutService getService() {
            return WorkoutService.this;
        }
    }

    /**
     * Reads messages[0] as title and messages[1] as text, so the array needs at least two elements
     * or indexing throws.
     */
    private Notification buildNotification(String[] messages) {
        Intent notificationIntent = new Intent(this, WorkoutActivity.class);
        notificationIntent.setAction("co.galtemex.galtemex.action.main");
        // Tapping the notification brings WorkoutActivity forward, reusing an existing instance
        // and clearing activities above it rather than stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , notificationIntent, 0);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder
            .setContentTitle(messages[0])
            .setContentText(messages[1])
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
            .setContentIntent(pendingIntent)
            .setOngoing(true);

        return builder.build();
    }

    public void startTimer(long timeInMillis) {
        timer.startTimer(timeInMillis);
    }

    public void stopTimer() {
        timer.stop();
    }

    public void resumeTimer() {
        timer.resume();
    }

    public void pauseTimer() {
        timer.pause();
    }

    public void showNotification(String[] messages) {
        Notification notification = buildNotification(messages);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(101, notification);
    }

    @Override
    public IBinder onBind(Intent workoutIntent) {
        String[] messages = { getResources().getString(R.string.app_name), ""};
        Notification notification = buildNotification(messages);
        startForeground(101, notification);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Removes the notification along with the foreground state; returning false means onRebind
        // is not called on a later bind.
        stopForeground(true);
        return false;
    }
}
