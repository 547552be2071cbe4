package norterex;

/** Where a compare tool reads the content of repository revisions from. */
public interface ContentSource {
}
