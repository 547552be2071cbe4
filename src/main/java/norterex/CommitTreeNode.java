/*
 * Node type made by CommitTreeModel; it only passes its state on to ChangeNode.
 */
package norterex;

public class CommitTreeNode extends ChangeNode {
  CommitTreeNode(Object state) {
    super(state);
  }
}
