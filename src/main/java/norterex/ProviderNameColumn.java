/*
 * Column showing each repository's name; formatValue casts its argument to Repository2, so any
 * other row type throws ClassCastException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ProviderNameColumn extends ColumnBase {
	final ProviderSettings settings;

	ProviderNameColumn(ProviderSettings settings, String name) {
		super(name);
		this.settings = settings;
	}

	public String nameOf(@NotNull Repository2 repository) {
		return repository.getName();
	}

	@Override
	public String formatValue(Object providerConfig) {
		return nameOf((Repository2)providerConfig);
	}
}
