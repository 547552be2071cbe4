/*
 * On each update, reads the current value from the project holder and passes it straight to the
 * change listener, with no caching or filtering.
 */
package norterex;

public final class DataForwardTask
        extends ContentComponent {
    private final ProjectHolder source;
    private final ChangeListener6 sink;

    public DataForwardTask(ProjectHolder source, ChangeListener6 sink) {
        this.source = source;
        this.sink = sink;
    }

    @Override
    protected void update() {
        this.sink.onEvent(this.source.get());
    }
}
