/*
 * Formats an object id as the name that repositoryState's ref names give it, or as the id's own
 * value when lookup returns null.
 */
package norterex;

class CommitLabelFormatter implements ObjectIdFormatter<ObjectId2> {
    final ItemState repositoryState;
    final BranchNodeRenderer owner;

    CommitLabelFormatter(BranchNodeRenderer owner, ItemState repositoryState) {
        this.owner = owner;
        this.repositoryState = repositoryState;
    }

    public String formatLabel(ObjectId2 objectId) {
        String label = this.repositoryState.getRefNames().lookup(objectId);
        return label != null ? label : objectId.getValue();
    }
}
