package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tree node that belongs to a tracked repository. */
public interface ExtendedItemSource extends ItemSource {

	@NotNull
	TrackedFile getState();

	@Nullable
	LogEntrySelection getDetails();

	@NotNull
	String getDisplayName();
}
