package norterex;

/** The refs of one kind at a selected commit. */
public interface RefCollection<T> extends Iterable<T> {
  boolean isEmpty();
}
