package norterex;

/** A general comment of a pull request, not bound to a line. */
public interface PullRequestComment extends CommentBase {
}
