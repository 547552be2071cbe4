/*
 * Supplies the fixed title shown by the shelve file dialog and the shelve task.
 */
package norterex;

public class ShelveLabels {
	public static String getTitle() {
		return "Shelve";
	}
}
