package norterex;

/** The state of a window that its actions are applied to. */
public abstract class AbstractContext implements Candidate {
}
