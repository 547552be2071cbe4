/*
 * A hosting site's URL, and a listing of repositories for given settings and password.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface HostingProvider<S> {
	Url getSiteUrl();

	@NotNull
	List<?> listRepositories(@NotNull S settings, @NotNull String password) throws IOException, AppException;
}
