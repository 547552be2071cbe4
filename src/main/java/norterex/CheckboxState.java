/*
 * Holds one checked flag that can be read and written.
 */
package norterex;

public interface CheckboxState {
	void setChecked(boolean checked);
	boolean isChecked();
}
