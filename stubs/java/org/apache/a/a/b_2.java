/* Stand-in for the stream helpers (obfuscated org.apache.a.a.b_2): hands on to commons-io's
 * IOUtils. */
package org.apache.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.apache.commons.io.IOUtils;

/** Stream copying. */
public class b_2 {

    private b_2() {
    }

    /** Copies the stream's bytes, decoded with the encoding, to the writer. */
    public static void a(InputStream input, Writer output, String encoding) throws IOException {
        IOUtils.copy(input, output, encoding);
    }
}
