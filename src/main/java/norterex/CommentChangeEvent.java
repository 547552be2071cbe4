package norterex;

/** Tells a viewer's listeners that the comments it shows have changed. */
public final class CommentChangeEvent {
}
