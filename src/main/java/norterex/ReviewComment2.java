package norterex;

public interface ReviewComment2 extends CommentBase {
}
