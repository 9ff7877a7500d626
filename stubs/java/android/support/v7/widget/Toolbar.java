/* Stand-in for the support library's Toolbar: the framework Toolbar under the support name, so
 * layouts can inflate it and activities can make it their action bar. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(final Context context) {
        super(context);
    }

    public Toolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
