/*
 * Single check used by polling: false means not ready yet and the check may be retried, while an
 * exception means stop waiting.
 */
package norterex;

interface Condition {
   boolean check() throws ConditionTimeoutException;
}
