/*
 * Submodule fetch levels: off never fetches, on fetches missing commits, always fetches.
 */
package norterex;

enum FetchMode {
	off,
	on,
	always;
}
