/*
 * Declares a single no-argument run method for a unit of work passed around as an object.
 */
package norterex;

public interface Action {

	public void run();
}
