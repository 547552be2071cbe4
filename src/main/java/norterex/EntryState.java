/*
 * Eight states, plus a helper that copies an array of them into an EnumSet.
 */
package norterex;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public enum EntryState {
    UNCHANGED, ADDED, MODIFIED, DELETED, MISSING, UNTRACKED, IGNORED, CONFLICTED;

    @NotNull
    public static Set setOf(@NotNull EntryState[] states) {
        // Starting from noneOf lets an empty array give an empty set, and duplicates collapse.
        final Set<EntryState> set = EnumSet.noneOf(EntryState.class);
        set.addAll(Arrays.asList(states));
        return set;
    }
}
