/*
 * Enumeration of focus kinds, with one constant; it is the type that FocusProvider.getFocusPolicy
 * returns.
 */
package norterex;

public enum FocusKind {
	FOCUS_CHANGED_EDITOR
}
