/*
 * Maps pull review-comment JSON objects to PullReviewComments, routing each to one of several
 * requested pulls by the number parsed from pull_request_url. Comments without a position, or
 * whose number is not a key of pullsByNumber, are dropped silently. Kept comments go into the
 * shared list.
 */
package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

class PullCommentCollector implements PageVisitor {
  /**
   * Keys must be Long pull numbers, because lookup boxes the parsed number as a Long; Integer keys
   * would never match.
   */
  final Map pullsByNumber;
  final List comments;
  final GitHubRepoApi owner;

  PullCommentCollector(GitHubRepoApi owner, Map pullsByNumber, List comments) {
    this.owner = owner;
    this.pullsByNumber = pullsByNumber;
    this.comments = comments;
  }

  public int getMaxPages() {
    return Integer.MAX_VALUE;
  }

  public void accept(JSONObject json) throws IOException
  {
    final Long id = (Long) RestClient2.requireValue(json, "id", Long.class);

    // A missing or null position skips the comment before its URL is parsed, so a malformed URL on
    // such a comment raises no error.
    final Long position = (Long) RestClient2.findValue(json, "position", Long.class);
    if (position == null) {
      return;
    }

    final String pullUrl = (String) RestClient2.requireValue(json, "pull_request_url", String.class);
    final PullRequest pull;
    // A URL ending in /pulls/7 parses to 7; no slash, or a non-numeric tail, is reported as
    // IOException.
    final int i = pullUrl.lastIndexOf("/");
    if (i < 0) {
      throw new IOException("Invalid pull request URL '" + pullUrl + "'.");
    }
    final long number;
    try {
      number = Integer.parseInt(pullUrl.substring(i + 1));
    } catch (NumberFormatException e) {
      throw new IOException("Invalid pull request URL '" + pullUrl + "'.");
    }

    pull = (PullRequest) pullsByNumber.get(new Long(number));
    if (pull == null) {
      // Comment belongs to a pull request that was not requested
      return;
    }

    final int intValue = position.intValue();
    final String path = (String) RestClient2.requireValue(json, "path", String.class);
    final String body = (String) RestClient2.requireValue(json, "body", String.class);
    final Date updatedAt = owner.parseDate((String) RestClient2.requireValue(json, "updated_at", String.class));
    final String user = (String) RestClient2.requireValue(json, "user/login", String.class);

    // The comment carries the matched pull's head commit and the pull itself, along with the
    // position and parsed file path.
    final PullReviewComment comment = new PullReviewComment(owner.repo, id.longValue(), pull.getHead().getObjectId(), updatedAt, user, intValue, FilePath.parse(path), body, pull);
    comments.add(comment);
  }
}
