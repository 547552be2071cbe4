package norterex;

/**
 * Produces a string for a given ActionId.
 */
public interface Formatter {

    String format(ActionId actionId);
}
