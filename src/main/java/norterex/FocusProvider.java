/*
 * Implemented by objects that report which FocusKind they use as their focus policy.
 */
package norterex;

public interface FocusProvider {
	FocusKind getFocusPolicy();
}
