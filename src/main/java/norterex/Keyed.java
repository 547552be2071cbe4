package norterex;

/** An element of a commit list that a selection can hold. */
public interface Keyed {
}
