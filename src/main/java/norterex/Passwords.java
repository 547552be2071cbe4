/*
 * Tells whether a password holder can be used: a known one needs a non-null value, and an unknown
 * one must be stored.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class Passwords {
	private Passwords() {
	}

	public static boolean isUsable(@Nullable TaskRunner password) {
		return password != null && (password.isKnown() ? password.getValue() != null : password.isStored());
	}
}
