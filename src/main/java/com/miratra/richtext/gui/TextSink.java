/*
 * Receives text written to it, one string per call.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface TextSink {
	void write(@NotNull String text);
}
