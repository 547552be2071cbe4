/*
 * Supplies the styled text for one part of a node and the node's plain cell text.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface StyledTextProvider extends TextSource {
	void fillPartText(@NotNull Object node, int part, @NotNull StyledTextBuilder text);

	@NotNull String getCellText(@NotNull Object node);
}
