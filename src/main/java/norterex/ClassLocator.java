/*
 * Finds where a class comes from. getResource() delegates to the class's own resource lookup, and
 * locate() turns the URL of the class's code source into a File.
 */
package norterex;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClassLocator {
	private ClassLocator() {
	}

	@Nullable
	public static URL getResource(@NotNull Class<?> clazz, @NotNull String name) {
		return clazz.getResource(name);
	}

	/** The jar file or class directory that the class is loaded from. */
	@NotNull
	public static File locate(@NotNull Class<?> clazz) {
		final CodeSource source = clazz.getProtectionDomain().getCodeSource();
		// A class without a code source or location can't be placed, so locate() throws
		// IllegalStateException instead of returning a File.
		if (source == null || source.getLocation() == null) {
			throw new IllegalStateException("Cannot locate " + clazz.getName());
		}
		final URL url = source.getLocation();
		try {
			return new File(url.toURI());
		}
		catch (URISyntaxException ex) {
			// A URL that is not a valid URI is used by its raw path instead. Percent-escapes in
			// that path are not decoded.
			return new File(url.getPath());
		}
	}
}
