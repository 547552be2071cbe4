/*
 * Hook that does nothing, used as ExecutionHook.NONE.
 */
package norterex;

final class NoopExecutionHook implements ExecutionHook {
    public void beforeExecute ( HgExecutable executable ) {
    }
}
