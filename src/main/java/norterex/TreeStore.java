/*
 * Declares operations on nodes keyed by RefName: reading, resolving, marking dirty, flushing,
 * deleting, attaching children and setting specs.
 */
package norterex;

public interface TreeStore {
	CommitInfo readEntry(RefName e);
	RefName resolveTree(RefName e);
	void markDirty(RefName e);
	void flushNode(RefName e);
	void deleteNode(RefName e) throws UnexpectedIoException;
	void attachChild(RefName e, CommitInfo spec, RefName e2) throws UnexpectedIoException;
	void setSpec(RefName e, CommitInfo spec, CommitStats received);
}
