/* Stand-in for the video library's VideoSurfaceView: the framework SurfaceView a video is drawn
 * on. */
package com.devbrackets.android.exomedia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(final Context context) {
        super(context);
    }

    public VideoSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
