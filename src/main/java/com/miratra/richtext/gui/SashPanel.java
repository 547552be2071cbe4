/*
 * A horizontal SashForm that splits its two children by a pending fraction, applied once both
 * children exist.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;

public class SashPanel extends SashForm {

	private double weight = -1;

	public SashPanel(@NotNull Composite parent) {
		super(parent, SWT.HORIZONTAL);
		addListener(SWT.Resize, event -> applyWeight());
	}

	public void setWeight(double weight) {
		this.weight = weight;
		applyWeight();
	}

	private void applyWeight() {
		// SashForm lists its Sash controls among its children, so they are subtracted; until two
		// real children exist, the next resize tries again.
		if (weight < 0 || getChildren().length - getSashCount() != 2) {
			return;
		}
		// A weight of 0.3 gives 300 and 700; clearing the weight afterwards keeps later resizes
		// from undoing a dragged sash.
		final int first = (int) Math.round(weight * 1000);
		setWeights(first, 1000 - first);
		weight = -1;
	}

	private int getSashCount() {
		int count = 0;
		for (Control child : getChildren()) {
			if (child instanceof Sash) {
				count++;
			}
		}
		return count;
	}
}
