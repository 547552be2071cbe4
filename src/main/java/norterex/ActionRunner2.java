/*
 * Adapts a callback to Runnable, so running it invokes the callback once.
 */
package norterex;

class ActionRunner2 implements Runnable {
    final Callback action;
    final LogFilterPanel owner;

    ActionRunner2(LogFilterPanel owner, Callback action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        action.invoke();
    }
}
