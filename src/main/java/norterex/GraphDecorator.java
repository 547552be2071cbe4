package norterex;

/**
 Base class for decorators that attach descriptors to graph nodes.
 */
public class GraphDecorator {

	protected final void applyLabel(final GraphNode3 node, final Descriptor text) {
		node.setLabel(text);
	}
}
