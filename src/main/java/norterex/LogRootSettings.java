/*
 * Persisted pair of log root strings: base roots, filled lazily from a default, and optional
 * extended roots. createRegistry registers the class under the key LogRootSettings with a factory
 * that builds empty instances, which readSettings then fills.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class LogRootSettings implements Persistable {
	private String baseRoots;
	private String extendedRoots; // might be null

	public static SettingsRegistry createRegistry() {
		ConfigBuilder builder = new ConfigBuilder();
		builder.register("LogRootSettings", LogRootSettings.class, new LogRootSettingsFactory());
		return builder;
	}

	public final String getBaseRoots() {
		// A null field, whether never set or read as null, is replaced once by the default string
		// and kept.
		if (baseRoots == null) {
			baseRoots = DefaultStrings.get(DefaultStrings.BASE_ROOTS);
		}

		String b = baseRoots;
		if (b == null) throw new IllegalStateException("@NotNull method must not return null");
		return b;
	}

	public final String getExtendedRoots() {
		return extendedRoots;
	}

	public final void setRoots(String baseRoots, String extendedRoots) {
		if (baseRoots == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		this.baseRoots = baseRoots;
		this.extendedRoots = extendedRoots;
	}

	public void writeSettings(SettingsWriter writer) {
		if (writer == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		// Writes the raw field, so baseRoots is null here unless it was set, read or fetched
		// through getBaseRoots before.
		writer.writeString("baseRoots", baseRoots);
		writer.writeString("extendedRoots", extendedRoots);
	}

	public void readSettings(SettingsReader reader) throws SettingsException {
		if (reader == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// The first entry of a previousRoots list, or null, is passed as the second argument when
		// reading baseRoots.
		List previousRoots = new ArrayList();
		reader.readList("previousRoots", previousRoots);
		if (previousRoots.size() > 0) {
			baseRoots = (String) previousRoots.get(0);
		} else {
			baseRoots = null;
		}

		baseRoots = reader.readString("baseRoots", baseRoots);
		extendedRoots = reader.readString("extendedRoots", extendedRoots);
	}
}
