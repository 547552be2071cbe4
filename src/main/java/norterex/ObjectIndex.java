/*
 * Declares a long-keyed index of DeltaData with size, key and range lookups, offset computation,
 * membership tests, key listing and compaction.
 */
package norterex;

import java.util.List;

public interface ObjectIndex {
	long size();
	long getLastId();
	DeltaData getHead();
	DeltaData getByKey(long key);
	DeltaData getRange(long start, long end);
	DeltaData sliceRange(long l, long l2);
	long computeOffset(long id, long index);
	boolean contains(DeltaData data, long value);
	long[] getKeys();
	List listEntries(long start, long end);
	void compact();
}
