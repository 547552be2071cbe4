/*
 * Runs a task on the SWT UI thread after a delay in milliseconds, again and again until stopped,
 * or once when not repeating.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class RepeatingTimer {

	private final int delay;
	private final Runnable task;
	/**
	 * A single stored Runnable is needed, since timerExec(-1, tick) cancels only the same instance
	 * it was scheduled with.
	 */
	private final Runnable tick = this::tick;
	private volatile boolean repeating = true;
	private volatile boolean running;

	public RepeatingTimer(int delay, @NotNull Runnable task) {
		this.delay = delay;
		this.task = task;
	}

	public void setRepeating(boolean repeating) {
		this.repeating = repeating;
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
		schedule();
	}

	public void stop() {
		running = false;
		final Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			display.timerExec(-1, tick);
		}
	}

	public void restart() {
		stop();
		start();
	}

	private void schedule() {
		final Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			display.timerExec(delay, tick);
		}
		else {
			// timerExec must be called on the UI thread, so other threads post the call there.
			display.asyncExec(() -> display.timerExec(delay, tick));
		}
	}

	private void tick() {
		if (!running) {
			return;
		}
		task.run();
		if (repeating && running) {
			schedule();
		}
		else {
			// Clears the flag after a single run so that start can schedule the task again.
			running = false;
		}
	}
}
