package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

// creates the control of a section in the given parent
public interface ControlFactory<P, C> {
	@NotNull C createControl(@NotNull P parent);
}
