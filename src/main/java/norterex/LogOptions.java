/*
 * The choices that decide how a log is walked and grouped.
 */
package norterex;

public interface LogOptions {

    boolean isFollowRenames();

    boolean isFollowInsignificantMerges();

    boolean isIncludeReflog();

    boolean isGroupByBranch();
}
