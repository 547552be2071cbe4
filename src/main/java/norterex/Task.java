/*
 * Unit of work with a single run method that takes and returns nothing.
 */
package norterex;

public interface Task {
	public void run();
}
