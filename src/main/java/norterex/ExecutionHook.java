/*
 * Callback run before an executable is used; it may cancel, and NONE does nothing.
 */
package norterex;

public interface ExecutionHook {
   void beforeExecute ( HgExecutable executable ) throws CancelledException2;

   ExecutionHook NONE = new NoopExecutionHook();
}
