package norterex;

/** A modal window that is shown until the user closes it. */
public interface View {
    /** Shows it and waits until it is closed; true if the user finished it. */
    boolean show();
}
