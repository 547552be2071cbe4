package norterex;

/** The base of the commit graphs a log window loads; the graph and its node count come from the subclass. */
public abstract class AbstractGraphSource implements GraphSource {
}
