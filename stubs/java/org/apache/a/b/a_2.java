/* Stand-in for the boolean helpers (obfuscated org.apache.a.b.a_2): hands on to commons-lang3's
 * BooleanUtils. */
package org.apache.a.b;

import org.apache.commons.lang3.BooleanUtils;

/** Boolean checks. */
public class a_2 {

    private a_2() {
    }

    /** True only for Boolean.TRUE (null is not true). */
    public static boolean a(Boolean value) {
        return BooleanUtils.isTrue(value);
    }

    /** "true", "on", "yes", "y", "t" (any case) are true; anything else, null too, is false. */
    public static boolean b(String value) {
        return BooleanUtils.toBoolean(value);
    }

    /** True only for Boolean.FALSE (null is not false). */
    public static boolean b(Boolean value) {
        return BooleanUtils.isFalse(value);
    }
}
