package norterex;

import org.jetbrains.annotations.NotNull;

/** Points HEAD at a branch without touching the working tree. */
public interface HeadSetter {
	void set(@NotNull RefName2 branch, @NotNull OutputHandler handler) throws AppException;
}
