/*
 * Contract for a view node that exposes its control and label and renders itself or inserted
 * children into a StyledTextBuilder.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import com.miratra.common.gui.ViewControl;

public interface NodeView2 {
	ViewControl getControl();

	void addChild(NodeView2 child, int index, StyledTextBuilder builder, AttributeProvider content);

	void addNode(StyledTextBuilder builder, AttributeProvider content);

	String getLabel();
}
