/* Stand-in for the support library's Fragment (obfuscated name m): a framework Fragment.
 * android.support.v4.app.Fragment is its subclass, so one body serves both names. */
package android.support.v4.b;

public class m extends android.app.Fragment {

    public m() {
    }
}
