/*
 * Gives each branch row in the table its short name as its text; getText casts the element to
 * RefName2, and a null ref raises IllegalArgumentException.
 */
package norterex;

class BranchLabelProvider extends ColumnLabelProvider {
	final FetchBranchesDialog owner;

	BranchLabelProvider(FetchBranchesDialog ownerColumn, String owner2) {
		super(owner2);
		this.owner = ownerColumn;
	}

	public String getBranchName(RefName2 ref) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        return ref.getShortName();
    }

	@Override
	public String getText(Object o) {
		return getBranchName((RefName2) o);
	}

}
