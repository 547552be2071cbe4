/*
 * Declares two callbacks, onStart and onEnd, without arguments or results.
 */
package norterex;

interface FrameLock {

	void onStart();

	void onEnd();
}
