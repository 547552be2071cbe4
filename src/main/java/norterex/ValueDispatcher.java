package norterex;

/**
 * Passes a value string to a Callback2; DEFAULT forwards it unchanged.
 */
public interface ValueDispatcher {

    ValueDispatcher DEFAULT = new DefaultDispatcher();

    void dispatch(String valueText, Callback2 callback);
}
