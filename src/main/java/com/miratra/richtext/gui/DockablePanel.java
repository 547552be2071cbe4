/*
 * Builds a tree of nested SashForms from a LayoutNode tree, choosing the compact or the default
 * tree as the context says. The result becomes the top control of a StackLayout. Each view is
 * created at most once, through the context, into a holder composite kept by id. On relayout the
 * kept holders move to the panel before the old tree is disposed, so the views outlive layout
 * changes. showView reveals a kept holder and its hidden ancestors, then focuses it.
 */
package com.miratra.richtext.gui;

import java.util.HashMap;
import java.util.Map;

import norterex.LayoutNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DockablePanel extends Composite {

	private final DockingContext context;
	private final StackLayout stack = new StackLayout();
	// the views made so far (null: the context has no such view), kept when the layout changes
	private final Map<String, Composite> views = new HashMap<>();

	protected DockablePanel(@NotNull Composite parent, @NotNull DockingContext context) {
		super(parent, SWT.NONE);
		this.context = context;
		setLayout(stack);
		relayout();
	}

	@NotNull
	protected abstract LayoutNode getDefaultLayout();

	@NotNull
	protected abstract LayoutNode getCompactLayout();

	/** Arranges the views in the layout that the context asks for now. */
	public final void relayout() {
		final Control old = stack.topControl;
		// Move the holders out first, because disposing the old sash tree would otherwise dispose
		// the views with it.
		for (Composite holder : views.values()) {
			if (holder != null) {
				holder.setParent(this);
			}
		}
		// The tree starts horizontal; build returns null when no view exists, which leaves the
		// panel empty.
		stack.topControl = build(this, context.isCompact() ? getCompactLayout() : getDefaultLayout(), SWT.HORIZONTAL);
		if (old != null) {
			old.dispose();
		}
		layout(true, true);
	}

	/** Shows the view and puts the focus into it; false if this panel has no such view. */
	public final boolean showView(@NotNull String viewId) {
		final Composite holder = views.get(viewId);
		if (holder == null) {
			return false;
		}
		if (!holder.getVisible()) {
			// build hides any sash whose children are all hidden, so every ancestor up to the
			// panel must be shown again.
			for (Control control = holder; control != this; control = control.getParent()) {
				control.setVisible(true);
			}
			layout(true, true);
		}
		return holder.setFocus();
	}

	@Nullable
	private SashForm build(@NotNull Composite parent, @NotNull LayoutNode node, int orientation) {
		final SashForm sash = new SashForm(parent, orientation);
		// Sized for all children but filled only for those that exist; with three children and the
		// middle view missing, shown becomes {w1, w3}.
		final int[] weights = new int[node.getChildren().size()];
		int count = 0;
		boolean visible = false;
		for (LayoutNode child : node.getChildren()) {
			final Control control;
			if (child.isGroup()) {
				// Each nested group takes the other orientation, so rows and columns alternate.
				control = build(sash, child, orientation == SWT.HORIZONTAL ? SWT.VERTICAL : SWT.HORIZONTAL);
			}
			else {
				control = view(child.getViewId(), sash);
				if (control != null) {
					control.setVisible(child.isVisible());
				}
			}
			if (control != null) {
				// A weight of zero or less becomes 1.
				weights[count++] = Math.max(1, child.getWeight());
				visible |= control.getVisible();
			}
		}
		// A group with no views is dropped, and its parent skips it.
		if (count == 0) {
			sash.dispose();
			return null;
		}
		final int[] shown = new int[count];
		System.arraycopy(weights, 0, shown, 0, count);
		sash.setWeights(shown);
		sash.setVisible(visible);
		return sash;
	}

	@Nullable
	private Composite view(@NotNull String viewId, @NotNull Composite parent) {
		// A stored null means the context has no such view, so the context is asked only once per
		// id.
		if (views.containsKey(viewId)) {
			final Composite holder = views.get(viewId);
			if (holder != null) {
				holder.setParent(parent);
			}
			return holder;
		}
		Composite holder = new Composite(parent, SWT.NONE);
		holder.setLayout(new FillLayout());
		if (context.createView(viewId, holder) == null) {
			holder.dispose();
			holder = null;
		}
		views.put(viewId, holder);
		return holder;
	}
}
