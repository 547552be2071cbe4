/*
 * A pair of SWT modifier bits and a key code, compared by value. In settings it is stored as the
 * text "modifiers,keyCode"; for display it becomes text such as "Ctrl+Shift+S". The factories of
 * and create are identical.
 */
package com.miratra.richtext.gui;

import norterex.SettingsException;
import norterex.SettingsReader;
import norterex.SettingsWriter;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyStroke {

	private final int modifiers;
	private final int keyCode;

	private KeyStroke(int modifiers, int keyCode) {
		this.modifiers = modifiers;
		this.keyCode = keyCode;
	}

	@NotNull
	public static KeyStroke of(int modifiers, int keyCode) {
		return new KeyStroke(modifiers, keyCode);
	}

	@NotNull
	public static KeyStroke create(int modifiers, int keyCode) {
		return new KeyStroke(modifiers, keyCode);
	}

	public int getModifiers() {
		return modifiers;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public static void write(@NotNull String name, @Nullable KeyStroke keyStroke, @NotNull SettingsWriter writer) throws SettingsException {
		// Example: Ctrl+S, with modifiers SWT.CTRL (262144) and key code 's' (115), is written as
		// "262144,115"; a null key stroke writes null.
		writer.writeString(name, keyStroke != null ? keyStroke.modifiers + "," + keyStroke.keyCode : null);
	}

	@Nullable
	public static KeyStroke read(@NotNull String name, @NotNull SettingsReader reader) throws SettingsException {
		final String value = reader.readString(name, (String) null);
		if (value == null) {
			return null;
		}
		// Text without a comma gives -1 here, and substring(0, -1) then throws; that and a
		// non-number both end in the catch, so malformed text reads as no key stroke.
		final int comma = value.indexOf(',');
		try {
			return new KeyStroke(Integer.parseInt(value.substring(0, comma)), Integer.parseInt(value.substring(comma + 1)));
		}
		catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KeyStroke)) {
			return false;
		}
		final KeyStroke other = (KeyStroke) obj;
		return modifiers == other.modifiers && keyCode == other.keyCode;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal key strokes share a hash.
		return modifiers * 31 + keyCode;
	}

	@Override
	public String toString() {
		final StringBuilder text = new StringBuilder();
		// Modifiers always appear in the order Ctrl, Cmd, Alt, Shift.
		if ((modifiers & SWT.CTRL) != 0) {
			text.append("Ctrl+");
		}
		if ((modifiers & SWT.COMMAND) != 0) {
			text.append("Cmd+");
		}
		if ((modifiers & SWT.ALT) != 0) {
			text.append("Alt+");
		}
		if ((modifiers & SWT.SHIFT) != 0) {
			text.append("Shift+");
		}
		return text.append(getKeyName(keyCode)).toString();
	}

	@NotNull
	private static String getKeyName(int keyCode) {
		if (keyCode >= SWT.F1 && keyCode <= SWT.F20) {
			// SWT numbers F1 to F20 consecutively, so F5 gives "F5".
			return "F" + (keyCode - SWT.F1 + 1);
		}
		switch (keyCode) {
		case SWT.ARROW_UP:
			return "Up";
		case SWT.ARROW_DOWN:
			return "Down";
		case SWT.ARROW_LEFT:
			return "Left";
		case SWT.ARROW_RIGHT:
			return "Right";
		case SWT.PAGE_UP:
			return "Page Up";
		case SWT.PAGE_DOWN:
			return "Page Down";
		case SWT.HOME:
			return "Home";
		case SWT.END:
			return "End";
		case SWT.INSERT:
			return "Insert";
		case SWT.DEL:
			return "Delete";
		case SWT.BS:
			return "Backspace";
		case SWT.CR:
			return "Enter";
		case SWT.ESC:
			return "Esc";
		case SWT.TAB:
			return "Tab";
		case ' ':
			return "Space";
		default:
			// Other codes are treated as characters and upper-cased, so 's' with Ctrl and Shift
			// shows as "Ctrl+Shift+S".
			return String.valueOf(Character.toUpperCase((char) keyCode));
		}
	}
}
