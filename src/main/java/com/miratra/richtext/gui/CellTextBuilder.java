package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

// one part of a cell built by CellBuilder: an icon with its insets
public final class CellTextBuilder {
	Image icon;
	int left;
	int top;

	CellTextBuilder(@Nullable Image icon) {
		this.icon = icon;
	}

	public void setIcon(@Nullable Image icon) {
		this.icon = icon;
	}

	public void setInsets(int left, int top) {
		this.left = left;
		this.top = top;
	}

	int getWidth() {
		return left + (icon != null ? icon.getBounds().width : 0);
	}

	int getHeight() {
		return top + (icon != null ? icon.getBounds().height : 0);
	}
}
