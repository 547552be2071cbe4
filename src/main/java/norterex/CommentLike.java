package norterex;

public interface CommentLike {
  boolean isEditable();

  int getPosition();

  FilePath getText();
}
