/*
 * Tracks the widest label width reported so far; the width never shrinks.
 */
package norterex;

public final class SettingsLayout {
	private int labelWidth;

	public int getLabelWidth() {
		return labelWidth;
	}

	public void updateLabelWidth(int width) {
		labelWidth = Math.max(labelWidth, width);
	}
}
