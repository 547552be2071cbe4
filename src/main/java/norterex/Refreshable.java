package norterex;

/** A model whose contents are loaded anew from the repository or the hosting server. */
public interface Refreshable {
}
