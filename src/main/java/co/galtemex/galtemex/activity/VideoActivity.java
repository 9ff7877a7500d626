/*
 * Plays one exercise video in a loop with a banner ad, then returns to the workout overview.
 * onCreate reads a file path, a URI and a workout id from the intent. loadVideo prefers the path,
 * falls back to the URI, and with neither leaves at once for the overview. Both ways back to the
 * overview, the toolbar's home button and that fallback, stop and release the player first and
 * pass the workout id on in the intent.
 */
package co.galtemex.galtemex.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;

import com.devbrackets.android.exomedia.EMVideoView;
import com.google.android.gms.ads.AdView;

public class VideoActivity extends BaseActivity {

    /**
     * Assigned in loadVideo and used by openWorkoutOverview and onDestroy, so loadVideo must run
     * before either of them.
     */
    private EMVideoView videoView;

    private String workoutId;

    private void loadVideo(final String path, final String uri) {
        videoView = (EMVideoView) findViewById(R.id.exercise_video_view);
        final ViewGroup.LayoutParams layoutParams = this.videoView.getLayoutParams();
        // The height is set to the display width in pixels, giving a box as tall as the screen is
        // wide.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        this.videoView.setLayoutParams(layoutParams);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                VideoActivity.this.videoView.start();
            }
        });
        // Seeking to 0 and starting again on completion makes the video loop until the screen is
        // left.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                VideoActivity.this.videoView.seekTo(0);
                VideoActivity.this.videoView.start();
            }
        });
        if (AppUtils.isNotEmpty(path)) {
            this.videoView.setVideoPath(path);
        } else if (AppUtils.isNotEmpty(uri)) {
            this.videoView.setVideoURI(Uri.parse(uri));
        } else {
            // When AppUtils rejects both sources, a short toast explains and the screen leaves for
            // the overview.
            Toast.makeText(this, getText(R.string.opening_video_failed), Toast.LENGTH_SHORT).show();
            openWorkoutOverview();
        }
    }

    private void setupAd() {
        final AdView adView = (AdView) findViewById(R.id.video_view_ad);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(AppUtils.createAdRequest());
    }

    /**
     * Stops and releases the player, starts the overview with the workout id, then finishes so
     * this screen does not stay on the back stack.
     */
    private void openWorkoutOverview() {
        this.videoView.stopPlayback();
        this.videoView.release();
        final Intent intent = new Intent(this, WorkoutOverviewActivity.class);
        intent.putExtra("co.galtemex.galtemex.workoutId", workoutId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setupToolbar();

        final Intent intent = getIntent();
        final String path = intent.getStringExtra("co.galtemex.galtemex.videoPath");
        final String uri = intent.getStringExtra("co.galtemex.galtemex.videoUri");
        workoutId = intent.getStringExtra("co.galtemex.galtemex.workoutId");
        loadVideo(path, uri);
        setupAd();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        videoView.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean res = false;
        final int id = item.getItemId();

        // The toolbar's up arrow goes to the overview explicitly, releasing the player first, and
        // reports the item as handled.
        if (id == android.R.id.home) {
            openWorkoutOverview();
            res = true;
        }
        return res || super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
