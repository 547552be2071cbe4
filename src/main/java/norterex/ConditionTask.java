/*
 * Adapts a Condition for computation on the UI: the check's result comes back as a Boolean, and
 * any failure is parked in a shared holder.
 */
package norterex;

final class ConditionTask implements ViewProvider {
   final Condition condition;
   final ResultHolder result;

   ConditionTask(Condition condition, ResultHolder result) {
      this.condition = condition;
      this.result = result;
   }

   public Boolean get() {
      try {
         return this.condition.check();
      } catch (ConditionTimeoutException e) {
         this.result.set(e);
         return false;
      }
   }
}
