/*
 * Runs the subclass's execute on the display's thread; from any other thread, show blocks until
 * execute has finished.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public abstract class RichTextDialog {

	private final Display display;

	protected RichTextDialog(@NotNull Display display) {
		this.display = display;
	}

	protected abstract void execute();

	public final void show() {
		if (display.getThread() == Thread.currentThread()) {
			execute();
		}
		else {
			display.syncExec(this::execute);
		}
	}
}
