package norterex;

/** Where a change view moves its selection to. */
public enum ChangeNavigation {
    TO_FIRST_CHANGE
}
