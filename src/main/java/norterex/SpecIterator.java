/*
 * Yields CommitStats by taking each next position from the inner iterator and reading that element
 * of the owning index's layout.allRefSpecs. remove drops the position from the position list, not
 * the spec from allRefSpecs.
 */
package norterex;

import java.util.Iterator;

class SpecIterator implements Iterator<CommitStats>{
    final SpecIterable owner;
    final Iterator<Integer> inner;

    SpecIterator(final SpecIterable owner, final Iterator<Integer> inner) {
        this.owner = owner;
        this.inner = inner;
    }

    public boolean hasNext() {
		boolean return_value = inner.hasNext();
		return return_value;
    }

    public CommitStats nextSpec() {
        final Integer index = inner.next();
		final CommitStats return_value = owner.owner.layout.allRefSpecs.get(index);
		return return_value;
    }

    public void remove() {
		this.inner.remove();
	}

	public CommitStats next()
	{
		return nextSpec();
	}

}
