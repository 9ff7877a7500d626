/*
 * Seconds countdown that posts start, tick and finish events on the default EventBus.
 * remainingSeconds is the next value to show: startTimer(5000) sets it to 5, posts a start event
 * with 5 formatted and leaves 4, so the first tick shows 4. Pause cancels pending ticks, and
 * resume restarts from remainingSeconds times 1000.
 */
package co.galtemex.galtemex.timer;

import co.galtemex.galtemex.common.AppUtils;
import co.galtemex.galtemex.common.Events;

import de.greenrobot.event.EventBus;

public class WorkoutTimer extends CountDownHandler {
    private long remainingSeconds;

    public void startTimer(long timeInMillis) {
        // Only exactly zero skips start(); a negative value posts a start event, then start()
        // finishes at once.
        if (timeInMillis == 0) {
            EventBus.getDefault().post(new Events.OnTimerFinishEvent());
        } else {
            remainingSeconds = timeInMillis / 1000;
            millisInFuture = timeInMillis;
            String seconds = nextDisplayText();
            EventBus.getDefault().post(new Events.OnTimerStartEvent(seconds));
            start();
        }
    }

    private String nextDisplayText() {
        String seconds = String.valueOf(AppUtils.formatDuration(remainingSeconds));
        remainingSeconds -= 1L;
        return seconds;
    }

    @Override
    public void onTick() {
        String seconds = nextDisplayText();
        EventBus.getDefault().post(new Events.OnTimerTickEvent(seconds));
    }

    @Override
    public void onFinish() {
        EventBus.getDefault().post(new Events.OnTimerFinishEvent());
    }

    public void pause() {
        cancel();
    }

    public void stop() {
        EventBus.getDefault().post(new Events.EmptyEvent());
        remainingSeconds = remainingSeconds + 1;
        cancel();
    }

    public void resume() {
        startTimer(remainingSeconds * 1000);
    }

}
