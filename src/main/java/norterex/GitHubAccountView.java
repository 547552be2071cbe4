/*
 * A source of GitHub settings that answers through a callback, plus a place to show messages to
 * the user.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface GitHubAccountView {
  void requestSettings(@NotNull SettingsCallback settingsCallback);

  void showMessage(@NotNull String message);
}
