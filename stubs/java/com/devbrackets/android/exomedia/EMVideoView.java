/* Stand-in for the video library's EMVideoView: the framework VideoView (its start, seekTo and
 * stopPlayback), release(), and the framework media controller as its default controls. */
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

public class EMVideoView extends VideoView {

    private boolean defaultControlsEnabled = true;
    private MediaController controls;

    public EMVideoView(final Context context) {
        super(context);
    }

    public EMVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** Releases the media player. */
    public void release() {
        suspend();
    }

    /**
     * Shows (by default) or hides the playback controls that appear when the video is touched.
     */
    public void setDefaultControlsEnabled(final boolean enabled) {
        defaultControlsEnabled = enabled;
        if (!enabled) {
            if (controls != null) {
                controls.hide();
            }
            controls = null;
            setMediaController(null);
        } else if (isAttachedToWindow()) {
            attachControls();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (defaultControlsEnabled) {
            attachControls();
        }
    }

    /** The controller needs a window context, so it is made once the view is attached. */
    private void attachControls() {
        if (controls == null) {
            controls = new MediaController(getContext());
            setMediaController(controls);
        }
    }

    /** The library's inner framework video view: a plain VideoView. */
    public static class TouchVideoView extends VideoView {

        public TouchVideoView(final Context context) {
            super(context);
        }

        public TouchVideoView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
