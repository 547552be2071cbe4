/*
 * Mutable holder for optional tool tip text; null means none.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class TooltipText {
	private String text;

	@Nullable
	public String getText() {
		return text;
	}

	public void setText(@Nullable String text) {
		this.text = text;
	}
}
