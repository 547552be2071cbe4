package norterex;

/** Makes the tree nodes of the files that a compare tool lists. */
public interface FileNodeFactory {
}
