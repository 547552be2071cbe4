package norterex;

/** Moves a view from one change to the next or the previous one. */
public interface Navigator {
  boolean canGoForward();

  void goForward();

  boolean canGoBack();

  void goBack();
}
