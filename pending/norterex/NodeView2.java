package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import com.miratra.common.gui.ViewControl;

public interface NodeView2 {
	ViewControl getControl();

	void addChild(NodeView2 child, int index, StyledTextBuilder builder, NodeContent content);

	void addNode(StyledTextBuilder builder, NodeContent content);

	String getLabel();
}
