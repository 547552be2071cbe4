/*
 * Immutable pair of a commit id and a modification type, set at construction and only readable
 * afterwards.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RefMarker {
	private final ObjectId2 ref;
	private final ModificationType statusType;

	public RefMarker(@NotNull ObjectId2 ref, @NotNull ModificationType statusType) {
		this.ref = ref;
		this.statusType = statusType;
	}

	@NotNull
	public ObjectId2 getRef() {
		return ref;
	}

	@NotNull
	public ModificationType getStatusType() {
		return statusType;
	}
}
