/* Stand-in for the support library's Fragment: the same body as android.support.v4.b.m (a
 * framework Fragment), under its public name. */
package android.support.v4.app;

import android.support.v4.b.m;

public class Fragment extends m {

    public Fragment() {
    }
}
