/* Stand-in for the object store's configuration (obfuscated name l) and its builder l.a_2:
 * names the file that holds the records, under the files folder given to i.a(Context). */
package io.realm;

import java.io.File;

/** Store configuration: the store file and the delete-if-migration-needed flag. */
public class l {

    /** Name of the store file inside the app's files folder. */
    static final String FILE_NAME = "object-store.json";

    final File file;
    final boolean deleteIfMigrationNeeded;

    l(File file, boolean deleteIfMigrationNeeded) {
        this.file = file;
        this.deleteIfMigrationNeeded = deleteIfMigrationNeeded;
    }

    /** Builder of a configuration. */
    public static class a_2 {

        private boolean deleteIfMigrationNeeded;

        /** Stored records that no longer read back into their class are dropped, not refused. */
        public a_2 a() {
            deleteIfMigrationNeeded = true;
            return this;
        }

        /** Builds the configuration; i.a(Context) must have run before. */
        public l b() {
            File dir = i.filesDir;
            if (dir == null) {
                throw new IllegalStateException("i.a(Context) must be called before building a configuration");
            }
            return new l(new File(dir, FILE_NAME), deleteIfMigrationNeeded);
        }
    }
}
