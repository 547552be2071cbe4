/*
 * Two reasons for being inactive: minimized or deactivated.
 */
package norterex;

enum InactiveReason {
	minimized, deactivated
}
