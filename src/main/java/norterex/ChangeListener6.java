/*
 * Callback that receives a Location each time an event is delivered.
 */
package norterex;

public interface ChangeListener6 {
    void onEvent(Location location);
}
