package norterex;

/** Tells which elements of a commit list are selected and which of them a rebase would move. */
public interface SelectionHolder {
    /**
     * A separate test from isSelected: an element may pass either, both or neither.
     */
    boolean isRebaseCommit(Keyed element);

    boolean isSelected(Keyed element);
}
