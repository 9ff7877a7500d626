/* Stand-in for the file helpers (obfuscated org.apache.a.a.a_2): hands on to commons-io's
 * FileUtils. */
package org.apache.a.a;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/** File operations. */
public class a_2 {

    private a_2() {
    }

    /** Deletes a folder with everything in it; a missing folder is left as it is. */
    public static void c(File directory) throws IOException {
        FileUtils.deleteDirectory(directory);
    }
}
