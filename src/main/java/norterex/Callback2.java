/*
 * Receives a value string, either alone or paired with a key.
 */
package norterex;

public interface Callback2 {

    void accept(String valueText);

    void accept(String key, String valueText);
}
