package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The URLs a submodule can be registered with: its own, and relative to the URL of the superproject where both share a host. */
final class SubmoduleUrls {
  private SubmoduleUrls() {
  }

  @NotNull
  static List<String> getCandidateUrls(@NotNull String url, @Nullable String parentUrl) {
    final List<String> urls = new ArrayList<>();
    urls.add(url);
    if (parentUrl != null) {
      final String relative = Url.relativePath(Url.parse(parentUrl), Url.parse(url));
      if (relative != null) {
        urls.add(relative);
      }
    }
    return urls;
  }
}
