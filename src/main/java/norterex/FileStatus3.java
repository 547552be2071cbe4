/*
 * Fixed set of file status values, each with a name returned by toString and a one-character
 * symbol, plus helpers that build status sets.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FileStatus3 {

    public static final FileStatus3 TRACKED = new FileStatus3("tracked", " ");
    public static final FileStatus3 UNTRACKED = new FileStatus3("untracked", "?");
    public static final FileStatus3 MISSING = new FileStatus3("missing", "X");
    public static final FileStatus3 IGNORED = new FileStatus3("ignored", "-");
    public static final FileStatus3 NESTED_ROOT = new FileStatus3("nested-root", "s");
    public static final FileStatus3 CONFLICTING = new FileStatus3("conflicting", "C");
    public static final FileStatus3 MERGED = new FileStatus3("merged", "M");
    public static final Set<FileStatus3> ALL;
    private final String name;
    private final String symbol;


    /**
     * Returns a new mutable HashSet; duplicate arguments collapse to one entry.
     */
    public static Set of(FileStatus3... statuses) {
        HashSet set = new HashSet();
        set.addAll(Arrays.asList(statuses));
        return set;
    }

    /**
     * Copies before removing, so the input, which may be the unmodifiable ALL, stays unchanged;
     * except(ALL, IGNORED) gives the other four members.
     */
    public static Set<FileStatus3> except(Set<FileStatus3> set, FileStatus3... statuses) {
        HashSet result = new HashSet(set);
        result.removeAll(Arrays.asList(statuses));
        return result;
    }

    private FileStatus3(String name, String symbol) {
        this.name = name;
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return this.name;
    }

    static {
        // Holds five of the seven constants, leaving out CONFLICTING and MERGED. Static
        // initializers run in source order, so the constants are already set here.
        ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(TRACKED, UNTRACKED, MISSING, IGNORED, NESTED_ROOT)));
    }
}
