package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/** Finds the links in commit messages (web addresses and commit ids) and writes the messages with them marked, per repository. */
final class SearchStore {
  private static final Pattern DEFAULT_LINKS = Pattern.compile("(https?://[^\\s<>\"]+[^\\s<>\".,;:!?)\\]])|\\b([0-9a-f]{7,40})\\b");

  private final Map<File, LinkPatterns> byRepository = new HashMap<>();

  @NotNull
  synchronized LinkPatterns forRepository(@NotNull File repository) {
    return byRepository.computeIfAbsent(repository, key -> new LinkPatterns(DEFAULT_LINKS));
  }

  /** The link pattern of one repository. */
  static final class LinkPatterns {
    private final Pattern pattern;

    LinkPatterns(@NotNull Pattern pattern) {
      this.pattern = pattern;
    }

    void write(@NotNull String text, @NotNull Callback2 out) {
      final Matcher matcher = pattern.matcher(text);
      int start = 0;
      while (matcher.find()) {
        if (matcher.start() > start) {
          out.accept(text.substring(start, matcher.start()));
        }
        out.accept(matcher.group(), matcher.group());
        start = matcher.end();
      }
      if (start < text.length()) {
        out.accept(text.substring(start));
      }
    }
  }
}
