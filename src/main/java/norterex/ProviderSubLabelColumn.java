/*
 * Column showing a repository's owner; in Codebase listings that owner is the name of the project
 * the repository belongs to.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ProviderSubLabelColumn extends ColumnBase {
	final ProviderSettings settings;

	ProviderSubLabelColumn(ProviderSettings settings, String name) {
		super(name);
		this.settings = settings;
	}

	public String subLabelOf(@NotNull Repository2 repository) {
		return repository.getOwner();
	}

	@Override
	public String formatValue(Object providerConfig) {
		return subLabelOf((Repository2)providerConfig);
	}
}
