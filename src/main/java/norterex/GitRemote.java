package norterex;

import org.jetbrains.annotations.NotNull;

/** A remote of a Git repository as the branch tree shows it. */
public interface GitRemote {

	@NotNull
	String getName();

	@NotNull
	String getUrl();
}
