/*
 * CommandHook whose before-run and after-run callbacks do nothing.
 */
package norterex;

final class NullCommandHook implements CommandHook {
  public void beforeRun(MergeInput run) {
  }

  public void afterRun(MergeInput run) {
  }
}
