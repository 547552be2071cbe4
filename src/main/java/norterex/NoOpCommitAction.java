/*
 * Exception type that adds no members to AppException.
 */
package norterex;

public final class NoOpCommitAction extends AppException {
}
