/* Stand-in for the support library's fragment pager adapter under its other obfuscated name x:
 * the same body as v. */
package android.support.v4.b;

public abstract class x extends v {

    public x(final r fragmentManager) {
        super(fragmentManager);
    }
}
