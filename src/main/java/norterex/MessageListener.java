/*
 * Callback interface receiving one text message per onMessage call.
 */
package norterex;

public interface MessageListener {
    void onMessage(String message);
}
