/*
 * Progress handle that forwards cancellation and pause to its starter's shared checker state; UI
 * refresh does nothing.
 */
package norterex;

class DelegatingProgressHandle implements ProgressHandle {
    final DialogTaskStarter owner;

    DelegatingProgressHandle(DialogTaskStarter owner) {
        this.owner = owner;
    }

    public void refreshUi() {
    }

    public boolean isCancelled() {
        return this.owner.state.isCancelled();
    }

    public void setPaused(boolean paused) {
        this.owner.state.setPaused(paused);
    }
}
