/*
 * Declares a callback that takes no arguments and returns nothing.
 */
package norterex;

public interface Action2
{
	void execute();
}
