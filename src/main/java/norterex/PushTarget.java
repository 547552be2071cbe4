/*
 * Names the three kinds of target a push can be aimed at.
 */
package norterex;

public enum PushTarget {
	BRANCH, BOOKMARK, REVISION
}
