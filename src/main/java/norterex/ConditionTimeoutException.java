/*
 * Checked failure of a wait, whose message is later shown to the user as the reason.
 */
package norterex;

final class ConditionTimeoutException extends Exception {
   ConditionTimeoutException(String message) {
      super(message);
   }
}
