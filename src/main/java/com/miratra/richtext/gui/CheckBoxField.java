/*
 * Wraps an SWT check button together with dependent controls whose visibility follows its state.
 * add sets each new control's visibility to the current state, and each selection event applies
 * the new state to all dependents.
 */
package com.miratra.richtext.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// a check box that expands the section of the controls added to it: they show while it is checked
public class CheckBoxField {
	private final Button button;
	private final List<Control> dependents = new ArrayList<>();

	public CheckBoxField(@NotNull String text, @NotNull Composite parent) {
		button = new Button(parent, SWT.CHECK);
		button.setText(text);
		// Only a selection event updates the dependents; SWT sends none for a selection set from
		// code.
		button.addListener(SWT.Selection, event -> onSelectionChanged(button.getSelection()));
	}

	public @NotNull Control getControl() {
		return button;
	}

	public boolean isChecked() {
		return button.getSelection();
	}

	public void setText(@NotNull String text) {
		button.setText(text);
	}

	public void add(@NotNull Control control) {
		dependents.add(control);
		control.setVisible(isChecked());
	}

	protected void onSelectionChanged(boolean selected) {
		for (Control control : dependents) {
			// setVisible alone does not remove a control from a grid layout; it keeps its space
			// unless its layout data excludes it.
			control.setVisible(selected);
		}
	}
}
