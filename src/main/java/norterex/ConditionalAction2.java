/*
 * Conditional action that is enabled only when the base check passes and the fixed extraFlag from
 * the constructor is true.
 */
package norterex;

class ConditionalAction2 extends ConditionalAction {

   final boolean extraFlag;
   final FastForwardActions owner;

   ConditionalAction2(FastForwardActions owner, String name, boolean flag, boolean extraFlag) {
      super(owner, name, flag);
      this.owner = owner;
      this.extraFlag = extraFlag;
   }

   @Override
   protected boolean isEnabled() {
      return super.isEnabled() && this.extraFlag;
   }

}
