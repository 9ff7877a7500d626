/* Stand-in for the object store's query results RealmResults: detached copies of the
 * matching records, to iterate or to query further. */
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Results of a query; copies, so they stay usable after the store is closed. */
public class RealmResults<E extends RealmObject> implements Iterable<E> {

    private final Class<E> type;
    private final List<E> items;

    RealmResults(Class<E> type, List<E> items) {
        this.type = type;
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    /** A query within these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(type, items);
    }
}
