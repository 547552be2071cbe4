/*
 * Outcome passed to ScriptRunner.onResult: success, authentication failure or any other failure.
 */
package norterex;

public enum ScriptResult {
  success,
  failure_other,
  failure_authentication
}
