/*
 * Reports a single integer count; GraphContext hands one out.
 */
package norterex;

public interface NodeCounter {
	public int getCount();
}
