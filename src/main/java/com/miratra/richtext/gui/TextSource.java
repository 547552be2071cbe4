/*
 * Fills a builder with a node's text and reports text direction.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface TextSource {
	void fillText(@NotNull Object node, boolean selected, @NotNull StyledTextBuilder text);

	boolean isRightToLeft();
}
