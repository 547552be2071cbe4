/*
 * Wraps the positions found by SpecIndex. Each iterator call starts a fresh SpecIterator over
 * them, so the same result can be walked more than once.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

class SpecIterable implements Iterable<CommitStats> {
    final SpecIndex owner;
    final List<Integer> indexes;

    SpecIterable(final SpecIndex owner, final List<Integer> indexes) {
        this.owner = owner;
        this.indexes = indexes;
    }

    public Iterator<CommitStats> iterator() {
		final Iterator<Integer> indexIterator = indexes.iterator();
		return new SpecIterator(this, indexIterator);
    }

}
