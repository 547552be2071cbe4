/*
 * Turns each issue-comment JSON object from a paged listing into an IssueComment for one known
 * pull request and appends it to the caller's list. The pull number is parsed from the last
 * segment of issue_url; comments for any other number are logged at debug level and dropped.
 */
package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONObject;

class IssueCommentCollector implements PageVisitor {
  final PullRequest pull;
  /**
   * Caller-supplied list that accept appends to; it is shared with the caller, not copied.
   */
  final List comments;
  final GitHubRepoApi owner;

  IssueCommentCollector(GitHubRepoApi owner, PullRequest pull, List comments) {
    this.owner = owner;
    this.pull = pull;
    this.comments = comments;
  }

  public int getMaxPages() {
    return Integer.MAX_VALUE;
  }

  public void accept(JSONObject json) throws IOException
  {
    final Long id = (Long) RestClient2.requireValue(json, "id", Long.class);
    final String pullUrl = (String) RestClient2.requireValue(json, "issue_url", String.class);
    // A URL ending in /issues/42 puts i at the last slash and parses 42; a trailing slash leaves
    // an empty string, which parseInt rejects and which is rethrown as IOException.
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

    if (number != pull.getNumber()) {
      // Should not happen
      GitHubRepoApi.LOG.debug("Unexpected issue comment " + id + " received for issue #" + number + " instead of pull request #" + pull.getNumber());
      return;
    }

    final String body = (String) RestClient2.requireValue(json, "body", String.class);
    final Date updatedAt = owner.parseDate((String) RestClient2.requireValue(json, "updated_at", String.class));
    final String user = (String) RestClient2.requireValue(json, "user/login", String.class);

    // No commit is read from the JSON, so the comment is stamped with the pull's current head
    // commit id.
    final IssueComment comment = new IssueComment(owner.repo, id.longValue(), pull.getHead().getObjectId(), updatedAt, user, body);
    comments.add(comment);
  }
}
