/*
 * Passes each pull-request JSON object to owner.parsePull and appends non-null results to the
 * shared list. A null result skips that object without error. getMaxPages reports the page count
 * given at construction.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;

class PullRequestCollector implements PageVisitor {
  final int page;
  final List pulls;

  final GitHubRepoApi owner;

  PullRequestCollector(GitHubRepoApi owner, int page, List pulls) {
    this.owner = owner;
    this.page = page;
    this.pulls = pulls;
  }

  public int getMaxPages() {
    return page;
  }

  public void accept(JSONObject json) throws IOException
  {
    final PullRequest pull = owner.parsePull(json);
    if (pull == null) {
      return;
    }
    pulls.add(pull);
  }
}
