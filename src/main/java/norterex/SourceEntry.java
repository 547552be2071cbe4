package norterex;

/** The source a submodule is created from. */
public interface SourceEntry {
}
