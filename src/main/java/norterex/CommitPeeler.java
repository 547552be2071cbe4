package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the ref a branch tracks. */
public interface CommitPeeler {

	@Nullable
	RefName2 peel(@NotNull RefName2 ref);
}
