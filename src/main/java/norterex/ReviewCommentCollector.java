/*
 * Builds comments on the commit named by commit_id, with the type chosen by which optional fields
 * are present. Path plus position gives a positional ReviewComment. Path plus line, with no
 * position, gives a line-anchored one. Anything else becomes a PlainComment whose text prefixes
 * the body with whatever path and line exist.
 */
package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONObject;

class ReviewCommentCollector implements PageVisitor {
  final int page;
  final List comments;

  final GitHubRepoApi owner;

  ReviewCommentCollector(GitHubRepoApi owner, int page, List comments) {
    this.owner = owner;
    this.page = page;
    this.comments = comments;
  }

  public int getMaxPages() {
    return page;
  }

  public void accept(JSONObject json) throws IOException
  {
    final Long id = (Long) RestClient2.requireValue(json, "id", Long.class);
    final String commitHash = (String) RestClient2.requireValue(json, "commit_id", String.class);
    final ObjectId2 commit = CommitIds.fromString(commitHash);
    final String user = (String) RestClient2.requireValue(json, "user/login", String.class);
    final Date updatedAt = owner.parseDate((String) RestClient2.requireValue(json, "updated_at", String.class));
    final String body = (String) RestClient2.requireValue(json, "body", String.class);

    final String path = (String) RestClient2.findValue(json, "path", String.class);
    final Long line = (Long) RestClient2.findValue(json, "line", Long.class);
    final Long position = (Long) RestClient2.findValue(json, "position", Long.class);

    // With path src/A.java and position 7, this yields a ReviewComment at 7 with the flag false. A
    // position above Integer.MAX_VALUE raises IOException instead of being narrowed.
    if (path != null && position != null) {
      final long longValue = position.longValue();
      if (longValue > Integer.MAX_VALUE) {
        throw new IOException("Line number '" + longValue + "' is too large.");
      }
      comments.add(new ReviewComment(owner.repo, id.longValue(), commit, updatedAt, user, FilePath.parse(path), (int) longValue, false, body));
    } else {
      final StringBuilder nonPositionalText = new StringBuilder();
      if (path != null) {
        if (line != null) {
          // The line number takes the place of the position, and the flag is true where the
          // positional branch passes false.
          comments.add(new ReviewComment(owner.repo, id.longValue(), commit, updatedAt, user, FilePath.parse(path), line.intValue(), true, body));
          return;
        }
        nonPositionalText.append(path);
        nonPositionalText.append(": ");
      }
      if (line != null) {
        nonPositionalText.append("L");
        nonPositionalText.append(line);
        nonPositionalText.append(": ");
      }
      nonPositionalText.append(body);
      comments.add(new PlainComment(owner.repo, id.longValue(), commit, updatedAt, user, nonPositionalText.toString()));
    }
  }
}
