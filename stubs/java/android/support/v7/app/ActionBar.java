/* Stand-in for the support library's ActionBar: the same body as a_2, under its public name. */
package android.support.v7.app;

public class ActionBar extends a_2 {

    ActionBar(final android.app.ActionBar actionBar) {
        super(actionBar);
    }
}
