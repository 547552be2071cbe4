/*
 * Sorts branch refs by short name: getName casts each element to RefName2 and passes that name to
 * the inherited by-name comparison.
 */
package norterex;

class BranchComparator extends ByNameComparator {
	final FetchBranchesDialog owner;

	BranchComparator(FetchBranchesDialog ownerDialog) {
		this.owner = ownerDialog;
	}
	
    protected String getBranchName(RefName2 branchRef) {
        return branchRef.getShortName();
    }

    @Override
    protected String getName(Object o) {
        return getBranchName((RefName2) o);
    }
}
