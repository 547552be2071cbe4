/*
 * Pull strategies chosen by PullPlanner and carried out by PullExecutor.
 */
package norterex;

enum PullMode {
  MERGE_ONLY,
  MERGE_COMMIT,
  REBASE,
  RESET
}
