/* Stand-in for the object store's record base class: a class extending it can be kept by
 * Realm; its non-static, non-transient fields (private ones too) are the stored columns. */
package io.realm;

/** Base class of stored records; it holds no state of its own. */
public abstract class RealmObject {
}
