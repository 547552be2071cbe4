/*
 * Runs one operation with a failure handler and a progress handle, then hands any non-null result
 * to the callback.
 */
package norterex;

public final class TaskRunnable implements Runnable {
    private final Operation model;
    private final FailureHandler source;
    private final ProgressHandle progress;
    private final Callback sink;

    public TaskRunnable(Operation model, FailureHandler source, ProgressHandle progress, Callback sink) {
        if(model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(source == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(progress == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if(sink == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.model = model;
            this.source = source;
            this.progress = progress;
            this.sink = sink;
        }
    }

    @Override
    public void run() {
        ActionListener result = null;

        try {
            result = this.model.execute(this.source, this.progress);
        } catch(OperationException ignored) {
        } finally {
            // Being in finally, the UI is refreshed whether execute returns, throws
            // OperationException, or throws anything else; any other exception propagates after
            // the refresh.
            this.progress.refreshUi();
        }

        // A null result from execute produces no callback, just as a swallowed failure does.
        if(result != null) {
            this.sink.onResult(result);
        }

    }
}
