/*
 * Immutable pairing of an object id, a long timestamp and a ref name; getters exist for the object
 * id and timestamp only.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TimedRef {
	private final ObjectId2 objectId;
	private final long timestamp;
	private final RefName2 ref;

	public TimedRef(@NotNull ObjectId2 objectId, long timestamp, @NotNull RefName2 ref) {
		this.objectId = objectId;
		this.timestamp = timestamp;
		this.ref = ref;
	}

	@NotNull
	public ObjectId2 getObjectId() {
		return objectId;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
