/*
 * A callback whose scan() runs one scan when invoked.
 */
package norterex;

interface ScanCallback {

	void scan();
}
