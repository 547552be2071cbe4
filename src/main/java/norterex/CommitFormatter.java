package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit as questions name it: its formatted id and the first line of its message. */
final class CommitFormatter {
  private CommitFormatter() {
  }

  @NotNull
  static String format(@Nullable OutgoingCommit commit, @NotNull ObjectIdFormatter<ObjectId2> idFormat) {
    if (commit == null) {
      return "the selected commit";
    }
    final String message = commit.getMessage().trim();
    final int lineEnd = message.indexOf('\n');
    final String subject = lineEnd >= 0 ? message.substring(0, lineEnd).trim() : message;
    return idFormat.formatLabel(commit.getId()) + (subject.isEmpty() ? "" : " \"" + subject + "\"");
  }
}
