/*
 * Turns clicks and hovers on selectCommit links into either a commit selection on the owning panel
 * or a tooltip that names the SHA. URLs without the selectCommit prefix are ignored and get no
 * tooltip.
 */
package norterex;

import com.miratra.richtext.gui.LinkHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitLinkHandler implements LinkHandler {
  final CommitDetailsPanel owner;

  CommitLinkHandler(CommitDetailsPanel owner) {
    this.owner = owner;
  }

  public void linkActivated(@NotNull String url) {
    if (url == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    final String sha = extractSha(url);
    if (sha != null)
      owner.runInBackground(sha);
  }

  @Nullable
  public String getTooltip(@NotNull String url) {
    if (url == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    String sha = extractSha(url);
    if (sha == null)
      return null;
    return "Select commit with SHA " + sha;
  }

  @Nullable
  private String extractSha(String url) {
    return url.startsWith("norterex://selectCommit?")
        ? url.substring("norterex://selectCommit?".length())
        : null;
  }
}
