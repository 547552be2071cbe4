/*
 * Declares loading and saving DeltaData by CommitStats and a long; DEFAULT is a shared
 * NullObjectAccessor that does nothing.
 */
package norterex;

public interface ObjectAccessor {
	public static ObjectAccessor DEFAULT = new NullObjectAccessor();

	public abstract DeltaData loadObject(CommitStats spec, long value);
	public abstract void saveObject(DeltaData data, CommitStats spec, long value);
}
