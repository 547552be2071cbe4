/*
 * Adapts an ObjectId2 to IdProvider, exposing the wrapped value as the id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ObjectIdProvider implements IdProvider {

    private final ObjectId2 delegate;

    public ObjectIdProvider(@NotNull ObjectId2 delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        this.delegate = delegate;
    }

    @NotNull
    public String getId() {
        // A null value from the delegate raises IllegalStateException instead of being returned.
        String id = delegate.getValue();
        if (id == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return id;
    }

    public String toString() {
        // Uses the delegate's toString, not getValue, so it can differ from getId.
        return delegate.toString();
    }

    public ObjectId2 getDelegate() {
        return delegate;
    }
}
