/*
 * An immutable pair whose two values are also exposed under several role-named getters. getNode,
 * getProject, getCounterparts, getLink, getPath and getItem all return the first value, and the
 * rest return the second. Equality, hash and string form use both values.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class HitResult<A, B> {

    private final A first;
    private final B second;

    public HitResult(@Nullable A first, @Nullable B second) {
        this.first = first;
        this.second = second;
    }

    @Nullable
    public A getFirst() {
        return first;
    }

    @Nullable
    public B getSecond() {
        return second;
    }

    @Nullable
    public A getNode() {
        return first;
    }

    @Nullable
    public B getBounds() {
        return second;
    }

    @Nullable
    public A getProject() {
        return first;
    }

    @Nullable
    public B getCloneUrl() {
        return second;
    }

    @Nullable
    public A getCounterparts() {
        return first;
    }

    @Nullable
    public B getCommits() {
        return second;
    }

    @Nullable
    public A getLink() {
        return first;
    }

    @Nullable
    public B getLabel() {
        return second;
    }

    @Nullable
    public A getPath() {
        return first;
    }

    @Nullable
    public B getSettings() {
        return second;
    }

    @Nullable
    public A getItem() {
        return first;
    }

    @Nullable
    public B getId() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        // Type arguments are not compared, so two pairs holding equal values are equal whatever
        // their declared types.
        if (!(obj instanceof HitResult)) {
            return false;
        }
        final HitResult<?, ?> other = (HitResult<?, ?>) obj;
        // Objects.equals treats two nulls as equal, so (null, null) pairs are equal.
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        // For example, ("a", null) prints as (a, null).
        return "(" + first + ", " + second + ")";
    }
}
