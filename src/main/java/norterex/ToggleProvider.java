/*
 * Gives access to a shared checked or unchecked toggle state.
 */
package norterex;

public interface ToggleProvider {
	CheckboxState getToggle();
}
