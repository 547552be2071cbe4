/*
 * Drives the check boxes of a tree of remotes and their branch refs through a CheckStateModel. The
 * model holds a per-remote Boolean or null state and a per-ref checked flag. A remote with a
 * definite state overrides the display of its child refs. Toggling builds one BranchSelection and
 * applies it to the model in one call.
 */
package norterex;

import com.miratra.richtext.gui.CellPlacement;
import com.miratra.richtext.gui.CellHandler;
import org.jetbrains.annotations.NotNull;

class CommentCheckStateProvider implements CellHandler<CheckItem> {

	final CheckStateModel model;
	final DiffViewAdapter commentMenu;

	CommentCheckStateProvider(DiffViewAdapter menu, CheckStateModel checkModel) {
		commentMenu = menu;
		model = checkModel;
	}

	@Override
	public CellPlacement getCheckState(@NotNull CheckItem view) {
		NodeView2 node = view.getNode();
		// A ref under a remote whose state is non-null shows that remote's state. Other refs, and
		// refs under a remote with null state, show their own flag.
		if (node instanceof BranchRef) {
			CheckItem parentView = (CheckItem) view.getParent();
			NodeView2 parentNode = parentView != null ? parentView.getNode() : null;
			if (parentNode instanceof RemoteItem) {
				RemoteItem remote = (RemoteItem) parentNode;
				Boolean checkRemote = model.getBranchState(remote);
				if (checkRemote != null) {
					CellPlacement p = checkRemote.booleanValue() ? CellPlacement.CHECKED : CellPlacement.UNCHECKED;
					if (p != null) {
						return p;
					}
				}
			}
			CellPlacement p = model.isRefChecked((BranchRef) node) ? CellPlacement.CHECKED : CellPlacement.UNCHECKED;
			if (p != null) {
				return p;
			}
		} else if (node instanceof RemoteItem) {
			// A null remote state is shown as GRAYED, the third state between checked and
			// unchecked.
			Boolean checked = model.getBranchState((RemoteItem) node);
			if (checked == null) {
				CellPlacement p = CellPlacement.GRAYED;
				if (p != null) {
					return p;
				}
			} else {
				CellPlacement p = checked.booleanValue() ? CellPlacement.CHECKED : CellPlacement.UNCHECKED;
				if (p != null) {
					return p;
				}
			}
		} else {
			// Nodes that are neither refs nor remotes get NONE, which matches isCheckable
			// returning false for them.
			CellPlacement p = CellPlacement.NONE;
			if (p != null) {
				return p;
			}
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	@Override
	public void toggleCheckState(@NotNull CheckItem view) {
		NodeView2 node = view.getNode();
		BranchSelection result = new BranchSelection();
		if (node instanceof BranchRef) {
			CheckItem parent = Assertions.notNull(view.getParent());
			BranchRef uiRef = (BranchRef) node;
			if (parent.getNode() instanceof RemoteItem) {
				RemoteItem remote = (RemoteItem) parent.getNode();
				Boolean checked = model.getBranchState(remote);
				// Clicking one ref under a remote with a definite state clears the remote and pins
				// every ref individually. Example: remote true with refs a and b; clicking a
				// yields remote null, a false, b true.
				if (checked != null) {
					result.put(remote, null);
					result.put(uiRef, !checked.booleanValue());
					for (CheckItem child : parent.getChildren()) {
						NodeView2 childNode = child.getNode();
						if (childNode instanceof BranchRef) {
							BranchRef remoteRef = (BranchRef) childNode;
							if (remoteRef != uiRef) {
								result.put(remoteRef, checked.booleanValue());
							}
						}
					}
				} else {
					result.put(uiRef, !model.isRefChecked(uiRef));
				}
			} else {
				result.put(uiRef, !model.isRefChecked(uiRef));
			}
		} else if (node instanceof RemoteItem) {
			RemoteItem remote = (RemoteItem) node;
			Boolean checked = model.getBranchState(remote);
			// The remote cycles null to TRUE, TRUE to FALSE, then FALSE to null. A fixed remote
			// cannot return to null, so it goes from FALSE back to TRUE.
			Boolean checkedValue = checked == null ? Boolean.TRUE
					: checked.booleanValue() ? Boolean.FALSE
					: model.isFixed(remote) ? null : Boolean.TRUE;
			result.put(remote, checkedValue);
		} else {
			// Toggling is only defined for refs and remotes; any other node throws.
			throw new GraphException();
		}
		model.apply(result);
	}

	@Override
	public boolean isCheckable(@NotNull CheckItem view) {
		NodeView2 node = view.getNode();
		return node instanceof BranchRef || node instanceof RemoteItem;
	}
}
