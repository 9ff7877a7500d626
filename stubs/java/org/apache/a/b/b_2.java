/* Stand-in for the string helpers (obfuscated org.apache.a.b.b_2): hands on to commons-lang3's
 * StringUtils. */
package org.apache.a.b;

import org.apache.commons.lang3.StringUtils;

/** String checks. */
public class b_2 {

    private b_2() {
    }

    /** True when null, empty or only whitespace. */
    public static boolean a(CharSequence text) {
        return StringUtils.isBlank(text);
    }

    /** True when not null, not empty and not only whitespace. */
    public static boolean b(CharSequence text) {
        return StringUtils.isNotBlank(text);
    }
}
