/*
 * Forwards the value unchanged to the callback's single-argument accept, after rejecting a null
 * value or callback; ValueDispatcher.DEFAULT is an instance of it.
 */
package norterex;

final class DefaultDispatcher
        implements ValueDispatcher {

    public void dispatch(String valueText, Callback2 callback) {
        if (valueText == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        callback.accept(valueText);
    }
}
