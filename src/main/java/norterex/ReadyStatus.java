/*
 * Supplies the fixed "Ready" status text.
 */
package norterex;

public class ReadyStatus {
    public static String getReadyText() {
        return "Ready";
    }
}
