/*
 * dialogClosed calls the subclass's onResult; subclasses supply only that hook.
 */
package norterex;

public abstract class DialogResultHandler {
    protected abstract void onResult();

    public final void dialogClosed() {
        onResult();
    }
}
