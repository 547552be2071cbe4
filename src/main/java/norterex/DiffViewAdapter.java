/*
 * Adapter that renders ViewNode trees into styled text by handing each node to its NodeView2
 * together with a shared NodeFactory. A node's control and label also come from that view. A cell
 * handler for check states exists only when a check-state model is supplied.
 */
package norterex;

import com.miratra.richtext.gui.CellHandler;
import com.miratra.common.gui.ViewControl;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DiffViewAdapter extends ViewAdapter<ViewNode> {

	private final NodeFactory nodeFactory;

	private final CellHandler cellHandler;

	public DiffViewAdapter(@Nullable CheckStateModel model, @NotNull NodeFactory nodeFactory) {
		super();
		this.nodeFactory = nodeFactory;

		// Without a model no CommentCheckStateProvider is created, and getCellHandler returns
		// null.
		cellHandler = model != null ? new CommentCheckStateProvider(this, model) : null;
	}

	@Override
	public ViewControl getControl(@NotNull ViewNode node, @NotNull RenderContext<ViewNode> context) {
		NodeView2 view = node.getView();
		return view.getControl();
	}

	@Override
	public void build(@NotNull ViewNode node, @NotNull RenderContext<ViewNode> context, @NotNull StyledTextBuilder builder) {
		NodeView2 view = node.getView();
		// Nodes without a view produce no output in this overload.
		if (view == null) {
			return;
		}

		// The parent is cast to ViewNode, and its view plus this node's index are passed on, so
		// the child view places itself relative to its parent's view.
		ViewNode parent = (ViewNode) node.getParent();
		NodeView2 viewParent = parent.getView();

		view.addChild(viewParent, node.getIndex(), builder, nodeFactory);
	}

	@Override
	public CellHandler getCellHandler() {
		return cellHandler;
	}

	/**
	 * This overload builds the node on its own through addNode, with no parent or index involved.
	 */
	@Override
	public void build(@NotNull ViewNode node, @NotNull StyledTextBuilder builder) {
		((NodeView2) node.getView()).addNode(builder, nodeFactory);
	}

	public String getLabel(ViewNode rowItem) {
		return rowItem.getView().getLabel();
	}

}
