/*
 * Base for filters that reject ignored candidates first and pass every other candidate to the
 * subclass's matches test.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractFileFilter extends BaseFileFilter {

    protected abstract boolean matches(@NotNull Candidate entry);

    protected AbstractFileFilter(@NotNull Candidate entry) {
        super(entry);
    }

    @Override
    protected final boolean accept(@NotNull Candidate entry) {
        // An ignored entry is refused without calling matches unless includesIgnored returns true.
        return entry.isIgnored() && !this.includesIgnored() ? false : this.matches(entry);
    }

    /**
     * Subclasses override this to return true when ignored entries should reach matches.
     */
    protected boolean includesIgnored() {
        return false;
    }

    @Override
    protected boolean accept(Object object) {
        // Casts to Candidate, so any other object type throws ClassCastException.
        return this.accept((Candidate) object);
    }
}
