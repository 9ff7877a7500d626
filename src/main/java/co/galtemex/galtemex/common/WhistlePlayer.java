/*
 * Plays two whistle sounds from a SoundPool at a volume matching the music stream, or vibrates
 * instead when the "volume_muted" preference is set. load must be called first. Sounds load
 * asynchronously, and until the listener marks a sound as loaded, playing it is silently skipped.
 */
package co.galtemex.galtemex.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import co.galtemex.galtemex.base.R;

public class WhistlePlayer {

    private final Activity activity;
    private int whistle1Id;
    private int whistle2Id;
    private SoundPool soundPool;
    private boolean whistle1Loaded;
    /**
     * Set by the load-complete listener, which matches each sample id against the ids returned
     * from load.
     */
    private boolean whistle2Loaded;

    public WhistlePlayer(final Activity activity) {
        this.activity = activity;
    }

    private void playWhistle(final boolean loaded, final int soundId) {
        AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);

        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Scales playback to the current music volume; for example, level 5 of 15 gives about 0.33
        // on both channels.
        float volume = actualVolume / maxVolume;

        if (loaded) {
            // Priority 1, no loop, normal rate.
            soundPool.play(soundId, volume, volume, 1, 0, 1f);
        }
    }

    private int getWhistle1Id() {
        return whistle1Id;
    }

    private int getWhistle2Id() {
        return whistle2Id;
    }

    private boolean isWhistle1Loaded() {
        return whistle1Loaded;
    }

    private boolean isWhistle2Loaded() {
        return whistle2Loaded;
    }

    private boolean isVolumeMuted() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getBaseContext());

        return preferences.getBoolean("volume_muted", false);
    }

    /**
     * A single 500 ms vibration stands in for the first whistle.
     */
    private void vibrateOnce() {
        ((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
    }

    private void vibratePattern() {
        // Alternating off and on times in milliseconds: start at once, buzz 300, pause 100, buzz
        // 300, pause 100. Repeat index -1 plays the pattern once.
        long[] pattern = {0, 300, 100, 300, 100};
        ((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
    }

    public void load() {
        // Makes the hardware volume keys adjust the music stream the whistles play on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Allows up to 10 simultaneous streams; the final 0 is the quality argument.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
                if (sampleId == whistle1Id) {
                    whistle1Loaded = true;
                }

                if (sampleId == whistle2Id) {
                    whistle2Loaded = true;
                }

            }
        });

        whistle1Id = soundPool.load(this.activity, R.raw.whistle1, 1);
        whistle2Id = soundPool.load(this.activity, R.raw.whistle2, 1);
    }

    public void playFirstWhistle() {
        if (isVolumeMuted()) {
            vibrateOnce();
        } else {
            playWhistle(isWhistle1Loaded(), getWhistle1Id());
        }
    }

    public void playSecondWhistle() {
        if (isVolumeMuted()) {
            vibratePattern();
        } else {
            playWhistle(isWhistle2Loaded(), getWhistle2Id());
        }

    }

}
