package com.miratra.richtext.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

// radio buttons of which only one is selected (the first one until another is), even when they have different parents
public final class RadioGroup {
	private final List<Button> buttons = new ArrayList<>();

	public void add(@NotNull Button button) {
		buttons.add(button);
		button.setSelection(buttons.size() == 1);
		button.addListener(SWT.Selection, event -> {
			if (button.getSelection()) {
				for (Button other : buttons) {
					if (other != button && !other.isDisposed()) {
						other.setSelection(false);
					}
				}
			}
		});
		button.addListener(SWT.Dispose, event -> buttons.remove(button));
	}

	public void select(@NotNull Button button) {
		for (Button other : buttons) {
			if (other != button && !other.isDisposed()) {
				other.setSelection(false);
			}
		}
		button.setSelection(true);
	}
}
