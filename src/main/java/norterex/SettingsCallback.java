/*
 * Receives the GitHub settings supplied by a view in answer to a request.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SettingsCallback {
  void accept(@NotNull GitHubSettings gitHubSettings);
}
