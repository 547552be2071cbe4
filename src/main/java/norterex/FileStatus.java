/*
 * Fixed set of file and submodule states used as a typesafe enumeration. Its constructor is
 * private, so the constants here are the only instances, and code compares them with ==. Aliases
 * such as UNCHANGED and HIDDEN point to the same objects as TRACKED and IGNORED. The static
 * helpers build sets of states, give display text, and group states into submodule, work-tree and
 * index categories.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FileStatus
{
    public static Set setOf( FileStatus... statuses )
    {
        // A mutable HashSet; passing the same status twice stores it once.
        Set set = new HashSet();
        set.addAll( Arrays.asList( statuses ) );
        return set;
    }

    public static Set excluding( Set statuses, FileStatus... statusesToExclude )
    {
        // Works on a copy, so the caller's set is not changed; statuses that are not in it are
        // ignored.
        Set set = new HashSet( statuses );
        set.removeAll( Arrays.asList( statusesToExclude ) );
        return set;
    }

    public static String describe( FileStatus status )
    {
        // Alias constants are the same objects, so describe(UNCHANGED) returns "Unchanged" and
        // describe(HIDDEN) returns "Ignored".
        if ( status == IGNORED )
            return "Ignored";

        if ( status == MISSING )
            return "Missing";

        if ( status == NESTED_ROOT )
            return "Nested Root";

        if ( status == SUBMODULE )
            return "Submodule";

        if ( status == SUBMODULE_CONFLICTED )
            return "Conflicted Submodule";

        if ( status == SUBMODULE_EMPTY )
            return "Empty Submodule";

        if ( status == SUBMODULE_MISSING )
            return "Missing Submodule";

        if ( status == SUBMODULE_MODIFIED_INDEX )
            return "Submodule (modified in Index)";

        if ( status == SUBMODULE_MODIFIED_WT )
            return "Submodule (modified in working tree)";

        if ( status == SUBMODULE_MODIFIED_WT_INDEX )
            return "Submodule (modified in working tree and index)";

        if ( status == SUBMODULE_REMOVED )
            return "Removed Submodule";

        if ( status == SUBMODULE_UNINITIALIZED )
            return "Uninitialized Submodule";

        if ( status == SUBMODULE_UNKNOWN )
            return "Unknown Submodule";

        if ( status == SUBMODULE_URL_MISMATCH )
            return "Submodule pointing to wrong repository";

        if ( status == TRACKED )
            return "Unchanged";

        // SUBMODULE and SUBMODULE_SCANNED share the same display text.
        if ( status == SUBMODULE_SCANNED )
            return "Submodule";

        if ( status == UNTRACKED )
            return "Untracked";

        // Every constant in ALL is handled above, and no other instance can be created, so only
        // null reaches this throw.
        throw new GraphException();
    }

    private FileStatus( String name, String symbol )
    {
        this.name = name;
        this.symbol = symbol;
    }

    public String toString()
    {
        // Gives the lowercase name, such as "submodule-modified-wt", not the describe text.
        return name;
    }

    /**
     * Indicates whether the given status represents a submodule.
     */
    public static boolean isSubmodule( FileStatus status )
    {
        return status == SUBMODULE || status == SUBMODULE_SCANNED || status == SUBMODULE_CONFLICTED || status == SUBMODULE_MODIFIED_INDEX ||
            status == SUBMODULE_MODIFIED_WT || status == SUBMODULE_MODIFIED_WT_INDEX || status == SUBMODULE_EMPTY || status == SUBMODULE_MISSING ||
            status == SUBMODULE_REMOVED || status == SUBMODULE_UNINITIALIZED || status == SUBMODULE_UNKNOWN || status == SUBMODULE_URL_MISMATCH;
    }

    /**
     * Indicates whether the given status represents a submodule or a nested git repository.
     */
    public static boolean isSubmoduleOrNestedRoot( FileStatus status )
    {
        return isSubmodule( status ) || status == NESTED_ROOT;
    }

    public static boolean isWorkTreeChange( FileStatus status )
    {
        // SUBMODULE_CONFLICTED and SUBMODULE_MODIFIED_WT_INDEX count as both work-tree and index
        // changes.
        return status == UNTRACKED || status == MISSING || status == SUBMODULE_CONFLICTED || status == SUBMODULE_MODIFIED_WT || status == SUBMODULE_MODIFIED_WT_INDEX || status == SUBMODULE_MISSING;
    }

    public static boolean isIndexChange( FileStatus status )
    {
        return status == SUBMODULE_CONFLICTED || status == SUBMODULE_MODIFIED_INDEX || status == SUBMODULE_MODIFIED_WT_INDEX  || status == SUBMODULE_REMOVED;
    }

    public static final FileStatus TRACKED = new FileStatus( "tracked", " " );
    public static final FileStatus SUBMODULE_SCANNED = new FileStatus( "submodule-scanned", "0" );
    public static final FileStatus UNTRACKED = new FileStatus( "untracked", "?" );
    public static final FileStatus MISSING = new FileStatus( "missing", "X" );
    public static final FileStatus IGNORED = new FileStatus( "ignored", "-" );
    public static final FileStatus NESTED_ROOT = new FileStatus( "nested-root", "s" );
    public static final FileStatus SUBMODULE = new FileStatus( "submodule", "s" );
    public static final FileStatus SUBMODULE_EMPTY = new FileStatus( "submodule-empty", "E" );
    public static final FileStatus SUBMODULE_CONFLICTED = new FileStatus( "submodule-conflicted", "C" );
    public static final FileStatus SUBMODULE_MODIFIED_INDEX = new FileStatus( "submodule-modified-index", "S" );
    public static final FileStatus SUBMODULE_MODIFIED_WT = new FileStatus( "submodule-modified-wt", "t" );
    public static final FileStatus SUBMODULE_MODIFIED_WT_INDEX = new FileStatus( "submodule-modified-wt-index", "T" );
    public static final FileStatus SUBMODULE_MISSING = new FileStatus( "submodule-missing", "M" );
    public static final FileStatus SUBMODULE_REMOVED = new FileStatus( "submodule-removed", "R" );
    public static final FileStatus SUBMODULE_UNINITIALIZED = new FileStatus( "submodule-uninitialized", "U" );
    public static final FileStatus SUBMODULE_UNKNOWN = new FileStatus( "submodule-unknown", "?" );
    public static final FileStatus SUBMODULE_URL_MISMATCH = new FileStatus( "submodule-url-mismatch", "~" );
    /**
     * These four aliases are not separate instances, so they match == checks and set lookups for
     * their targets.
     */
    public static final FileStatus UNCHANGED = TRACKED;
    public static final FileStatus VERSIONED = TRACKED;
    public static final FileStatus UNVERSIONED = UNTRACKED;
    public static final FileStatus HIDDEN = IGNORED;
    /**
     * Lists each of the 17 distinct instances once; the set cannot be modified.
     */
    public static final Set ALL = Collections.unmodifiableSet( new HashSet( Arrays.asList( TRACKED, UNTRACKED, MISSING, IGNORED, NESTED_ROOT, SUBMODULE, SUBMODULE_SCANNED,
        SUBMODULE_CONFLICTED, SUBMODULE_MODIFIED_INDEX, SUBMODULE_MODIFIED_WT, SUBMODULE_MODIFIED_WT_INDEX, SUBMODULE_EMPTY, SUBMODULE_MISSING, SUBMODULE_REMOVED, SUBMODULE_UNINITIALIZED, SUBMODULE_UNKNOWN, SUBMODULE_URL_MISMATCH) ) );

    private final String name;
    /**
     * One-character marker; some markers are shared, for example "s" by NESTED_ROOT and SUBMODULE.
     */
    private final String symbol;
}
