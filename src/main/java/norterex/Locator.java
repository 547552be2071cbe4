package norterex;

/** Finds the content a compare tool shows. */
public interface Locator {
}
