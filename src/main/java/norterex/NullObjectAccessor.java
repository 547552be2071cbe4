/*
 * Provides an ObjectAccessor that keeps nothing: loadObject always returns null and saveObject
 * stores nothing. Both still throw IllegalArgumentException for null object arguments; the long is
 * never checked.
 */
package norterex;

final class NullObjectAccessor implements ObjectAccessor {
	public DeltaData loadObject(CommitStats spec, long value) {
		if (spec == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		return null;
	}

	public void saveObject(DeltaData data, CommitStats spec, long value) {
		if (data == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		else if (spec == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
	}
}
