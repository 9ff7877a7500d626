/* Stand-in for the support library's ActionBar (obfuscated name a_2): hands each call on to the
 * framework action bar it wraps. ActionBar is its subclass, so one body serves both names. */
package android.support.v7.app;

public class a_2 {

    private final android.app.ActionBar actionBar;

    a_2(final android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows or hides the home (logo / icon) affordance. */
    public void a(final boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /** Shows or hides the Up arrow, reported as android.R.id.home. */
    public void b(final boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Sets the title. */
    public void a(final CharSequence title) {
        actionBar.setTitle(title);
    }

    /** Sets the subtitle. */
    public void b(final CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }
}
