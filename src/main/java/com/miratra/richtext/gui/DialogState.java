/*
 * Restores a shell's size from a map shared by the whole process and keyed by dialog key. With
 * nothing stored, it uses the given width and height, which the shell's preferred size can only
 * enlarge; if both are DEFAULT, the shell keeps its own size. The size is recorded again when the
 * shell closes, unless the shell is maximized.
 */
package com.miratra.richtext.gui;

import java.util.HashMap;
import java.util.Map;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class DialogState {

	private static final Map<String, Point> sizes = new HashMap<>();

	private final String key;
	private final int width;
	private final int height;

	public DialogState(@NotNull String key, int width, int height) {
		this.key = key;
		this.width = width;
		this.height = height;
	}

	@NotNull
	public String getKey() {
		return key;
	}

	public void restore(@NotNull Shell shell) {
		final Point stored;
		synchronized (sizes) {
			stored = sizes.get(key);
		}
		if (stored != null) {
			shell.setSize(stored);
		}
		else if (width != SWT.DEFAULT || height != SWT.DEFAULT) {
			final Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// Example: width 500, height DEFAULT (-1) and a preferred size of (420, 300) give 500
			// by 300.
			shell.setSize(Math.max(width, preferred.x), Math.max(height, preferred.y));
		}
		shell.addListener(SWT.Close, event -> {
			if (!shell.getMaximized()) {
				synchronized (sizes) {
					sizes.put(key, shell.getSize());
				}
			}
		});
	}
}
