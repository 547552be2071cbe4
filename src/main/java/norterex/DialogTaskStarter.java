package norterex;

/**
 * Runs each accepted operation by submitting a TaskRunnable to the host. The runnable is built
 * from the stored failure handler, a fresh DelegatingProgressHandle and the result callback. All
 * four constructor arguments are required.
 */
public class DialogTaskStarter implements ModelConsumer {
    private final ClientFactory host;
    private final FailureHandler factory;
    /**
     * Package-private so DelegatingProgressHandle can read it. Every handle this starter creates
     * shares this one checker, so its cancel and pause state applies to all submitted operations.
     */
    final CancellationChecker state;
    private final Callback sink;

    public DialogTaskStarter(ClientFactory host, FailureHandler factory, CancellationChecker state,
                             Callback sink) {
        if(host == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(factory == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(state == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if(sink == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.host = host;
            this.factory = factory;
            this.state = state;
            this.sink = sink;
        }
    }

    public void accept(Operation operation) {
        if(operation == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.host.submit(new TaskRunnable(operation, this.factory, new DelegatingProgressHandle(this),
                                         this.sink));
        }
    }
}
