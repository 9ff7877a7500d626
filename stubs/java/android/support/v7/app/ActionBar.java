/* Stand-in for the support library's ActionBar: hands each call on to the framework action bar it
 * wraps. */
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(final android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows or hides the home (logo / icon) affordance. */
    public void setDisplayShowHomeEnabled(final boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /** Shows or hides the Up arrow, reported as android.R.id.home. */
    public void setDisplayHomeAsUpEnabled(final boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Sets the title. */
    public void setTitle(final CharSequence title) {
        actionBar.setTitle(title);
    }

    /** Sets the subtitle. */
    public void setSubtitle(final CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }
}
