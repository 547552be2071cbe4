package com.miratra.richtext.gui;

import norterex.LayoutNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public abstract class DockablePanel extends Composite {

	private final DockingContext context;

	protected DockablePanel(@NotNull Composite parent, @NotNull DockingContext context) {
		super(parent, SWT.NONE);
		this.context = context;
		setLayout(new FillLayout());
		build(this, context.isCompact() ? getCompactLayout() : getDefaultLayout(), SWT.HORIZONTAL);
	}

	@NotNull
	protected abstract LayoutNode getDefaultLayout();

	@NotNull
	protected abstract LayoutNode getCompactLayout();

	private void build(@NotNull Composite parent, @NotNull LayoutNode node, int orientation) {
		final SashForm sash = new SashForm(parent, orientation);
		final int count = node.getChildren().size();
		final int[] weights = new int[count];
		int index = 0;
		for (LayoutNode child : node.getChildren()) {
			if (child.isGroup()) {
				build(sash, child, orientation == SWT.HORIZONTAL ? SWT.VERTICAL : SWT.HORIZONTAL);
			}
			else {
				final Composite holder = new Composite(sash, SWT.NONE);
				holder.setLayout(new FillLayout());
				context.createView(child.getViewId(), holder);
				holder.setVisible(child.isVisible());
			}
			weights[index++] = Math.max(1, child.getWeight());
		}
		if (count > 0) {
			sash.setWeights(weights);
		}
	}
}
