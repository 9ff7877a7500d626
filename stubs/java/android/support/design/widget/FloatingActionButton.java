/* Stand-in for the design library's FloatingActionButton: a framework ImageButton. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(final Context context) {
        super(context);
    }

    public FloatingActionButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
