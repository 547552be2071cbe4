/*
 * Contract for a view that shows a project session, exposing its filter model, title, activity
 * state and closing.
 */
package norterex;

public interface SessionView {
  ProjectNode getSession();

  void showSession(ProjectNode session, boolean workspace);

  void refresh();

  void setTitle(String title);

  SetFilter getModel();

  boolean isActive();

  void close();
}
