/*
 * Receives a tab whose title has changed.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface TabHost {

	void titleChanged(@NotNull AbstractTab tab);
}
