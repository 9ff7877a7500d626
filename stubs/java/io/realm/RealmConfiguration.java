/* Stand-in for the object store's configuration RealmConfiguration and its Builder:
 * names the file that holds the records, under the files folder given to Realm.init(Context). */
package io.realm;

import java.io.File;

/** Store configuration: the store file and the delete-if-migration-needed flag. */
public class RealmConfiguration {

    /** Name of the store file inside the app's files folder. */
    static final String FILE_NAME = "object-store.json";

    final File file;
    final boolean deleteIfMigrationNeeded;

    RealmConfiguration(File file, boolean deleteIfMigrationNeeded) {
        this.file = file;
        this.deleteIfMigrationNeeded = deleteIfMigrationNeeded;
    }

    /** Builder of a configuration. */
    public static class Builder {

        private boolean deleteIfMigrationNeeded;

        /** Stored records that no longer read back into their class are dropped, not refused. */
        public Builder deleteRealmIfMigrationNeeded() {
            deleteIfMigrationNeeded = true;
            return this;
        }

        /** Builds the configuration; Realm.init(Context) must have run before. */
        public RealmConfiguration build() {
            File dir = Realm.filesDir;
            if (dir == null) {
                throw new IllegalStateException("Realm.init(Context) must be called before building a configuration");
            }
            return new RealmConfiguration(new File(dir, FILE_NAME), deleteIfMigrationNeeded);
        }
    }
}
