/*
 * Callback that handles one TrackedFile at a time.
 */
package norterex;

public interface ItemHandler {
    void handle(TrackedFile item);
}
