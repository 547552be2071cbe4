/*
 * Labels each ref target with the label of its commit node.
 */
package norterex;

class LabelProvider extends AbstractLabelProvider<RefTarget> {

   final TreeLoadJob owner;

   LabelProvider(TreeLoadJob owner) {
      this.owner = owner;
   }

   @Override
   protected String labelFor(RefTarget target) {
      return target.getCommitNode().getLabel();
   }

}
