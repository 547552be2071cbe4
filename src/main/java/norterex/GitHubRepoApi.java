/*
 * Wraps a REST connection for one repository: each request path is placed under "repos/" plus the
 * repository's tree path, and JSON replies are turned into repository, pull request and comment
 * objects. Reads go through get or paginate, which streams pages into a collector that fills a
 * list owned by the caller. Writes go through postJson, patchJson and delete, which pass each 404
 * to wrapPermissionError; that may call the collaborators endpoint and swap in a permission
 * message. The repo and connection fields are set once, and withRepo shares the connection with a
 * new instance. All timestamps go through one static formatter in UTC.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

public class GitHubRepoApi {
  final static Logger2 LOG = LoggerFactory.create("norterex.github");

  /**
   * The Z is a quoted literal, not a zone pattern, so the static block must set UTC; without it,
   * times would be read in the JVM's default zone.
   */
  private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
  static {
    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  private final RestClient connection;
  final RepositoryId repo;

  /**
   * Requires name, clone_url and owner/login, and takes the parent id from an optional parent
   * object. The owner login is used both in the id and as the second constructor argument.
   */
  public static RepositoryLocation parseRepo(JSONObject json) {
    final String name = (String) RestClient2.requireValue(json, "name", String.class);
    final Url cloneUrl = Url.parse((String) RestClient2.requireValue(json, "clone_url", String.class));
    final String login = (String) RestClient2.requireValue(json, "owner/login", String.class);

    // Checks that full_name matches login and name joined by a slash; for login "dev" and name
    // "tool", full_name must parse to "dev/tool".
    Assertions.check(FilePath.parse((String) RestClient2.requireValue(json, "full_name", String.class)).equals(
        FilePath.parse(login + "/" + name)));

    // When parent is absent, findValue gives null here, and the location is built with a null
    // parent.
    final JSONObject fork = (JSONObject) RestClient2.findValue(json, "parent", JSONObject.class);
    final RepositoryId parent;
    if (fork != null) {
      final String parentName = (String) RestClient2.requireValue(fork, "name", String.class);
      final String parentLogin = (String) RestClient2.requireValue(fork, "owner/login", String.class);
      Assertions.check(FilePath.parse((String) RestClient2.requireValue(fork, "full_name", String.class)).equals(
          FilePath.parse(parentLogin + "/" + parentName)));
      parent = new RepositoryId(parentLogin, parentName);
    } else {
      parent = null;
    }

    return new RepositoryLocation(new RepositoryId(login, name), login, cloneUrl, parent);
  }

  public GitHubRepoApi(@NotNull RepositoryId repo, @NotNull RestClient connection) {
    this.repo = repo;
    this.connection = connection;
  }

  @NotNull
  public RepositoryId getRepo() {
    return repo;
  }

  public GitHubRepoApi withRepo(@NotNull RepositoryId repo) {
    return new GitHubRepoApi(repo, connection);
  }

  public RepositoryLocation fetchRepo() {
    // An empty sub-path sends the request to the repository's own endpoint.
    return parseRepo((JSONObject) get("", JSONObject.class));
  }

  public PagedResult listComments(int maxPages) throws IOException {
    final List comments = new ArrayList();

    try {
      // The collector gets the page limit and writes into the list created above, so entries added
      // before a PaginationStop are still there when the catch below runs.
      final PageVisitor visitor = new ReviewCommentCollector(this, maxPages, comments);
      paginate("comments", visitor);

      // The false flag means every page was read; the catch returns the same list with true to
      // mark it as cut short.
      return new PagedResult(comments, false);
    } catch (PaginationStop paginationStop) {
      // Partial listing
      return new PagedResult(comments, true);
    }
  }

  public PagedResult listPulls(int maxPages) throws IOException {
    final List pulls = new ArrayList();
    try {
      // Same pattern as listComments: the collector fills pulls, and a PaginationStop gives the
      // partial list flagged true.
      final PageVisitor visitor = new PullRequestCollector(this, maxPages, pulls);
      paginate("pulls", visitor);

      return new PagedResult(pulls, false);
    } catch (PaginationStop paginationStop) {
      // Partial listing
      return new PagedResult(pulls, true);
    }
  }

  @Nullable
  public PullRequest fetchPull(long number) throws IOException {
    // Can return null, because parsePull gives null when the reply has no head repository.
    return parsePull((JSONObject) get("pulls/" + number, JSONObject.class));
  }

  @NotNull
  public List listIssueComments(@NotNull PullRequest pull) throws IOException {
    final List comments = new ArrayList();
    final String url = "issues/" + pull.getNumber() + "/comments";
    try {
      final PageVisitor visitor = new IssueCommentCollector(this, pull, comments);
      // paginate does not wrap errors, so a 404 arrives here raw and leaves whatever was collected
      // before it.
      paginate(url, visitor);
    } catch (ApiException2 e) {
      if (e.getStatusCode() != 404) {
        throw e;
      }
      // Not found: return the comments collected so far
    }
    return comments;
  }

  @NotNull
  public List listPullReviewComments(@NotNull Collection pulls) throws IOException {
    // Keys are boxed Long pull numbers, so the collector can match each comment to its pull; a
    // duplicate number keeps the last pull.
    final Map pullsByNumber = new HashMap();
    for (Iterator it = pulls.iterator(); it.hasNext(); ) {
      final PullRequest pull = (PullRequest) it.next();
      pullsByNumber.put(new Long(pull.getNumber()), pull);

    }
    final List comments = new ArrayList();

    // One pull uses that pull's own comments endpoint. Zero pulls, or more than one, use the
    // repository-wide pulls/comments listing.
    final boolean singular = pulls.size() == 1;
    final String url;
    if (singular) {
      url = "pulls/" + ((PullRequest) pulls.iterator().next()).getNumber() + "/comments";
    } else {
      url = "pulls/comments";
    }
    try {
      final PageVisitor visitor = new PullCommentCollector(this, pullsByNumber, comments);
      paginate(url, visitor);
      return comments;
    } catch (ApiException2 e) {
      // A 404 is treated as having no comments only on the single-pull endpoint; on the
      // repository-wide listing it is rethrown.
      if (!singular || e.getStatusCode() != 404) {
        throw e;
      }

      // Okay, no comments
      return comments;
    }
  }

  public void createPull(@NotNull RepositoryId base, @NotNull String baseRef, @NotNull String headRef, @NotNull String title, String body){
    // The request goes to the base repository, so a 404 there triggers the collaborator check
    // against base rather than this repo.
    final GitHubRepoApi apiForRepo = new GitHubRepoApi(base, connection);
    final JSONObject json = new JSONObject();
    json.put("title", title);
    if (body != null) {
      json.put("body", body);
    }
    {
      // The head is named by this instance's owner, so owner "dev" and headRef "feature" give
      // "dev:feature".
      json.put("head", repo.getOwner() + ":" + headRef);
    }
    json.put("base", baseRef);
    apiForRepo.postJson("pulls", JSONObject.class, json);

  }

  public void closePull(@NotNull PullRequest pull) {
    // The pull must belong to this repository, since the URL is built from this repo plus the pull
    // number.
    Assertions.check(pull.getBase().getRepositoryId().equals(repo));

    final JSONObject json = new JSONObject();
    json.put("state", "closed");
    postJson("pulls/" + pull.getNumber(), JSONObject.class, json);
  }

  @SneakyThrows
  public ObjectId2 mergePull(@NotNull PullRequest pull, @Nullable String mergeMessage) {
    Assertions.check(pull.getBase().getRepositoryId().equals(repo));

    final JSONObject json = new JSONObject();
    if (mergeMessage != null) {
      json.put("commit_message", mergeMessage);
    }

    final JSONObject result = (JSONObject) patchJson("pulls/" + pull.getNumber() + "/merge", JSONObject.class, json);

    // A true merged flag returns the sha as a commit id. Otherwise the reply's message becomes the
    // IOException text.
    final Boolean merged = (Boolean) RestClient2.requireValue(result, "merged", Boolean.class);
    if (merged.booleanValue()) {
      final String id = (String) RestClient2.findValue(result, "sha", String.class);
      return CommitIds.fromString(id);
    }

    final String message = (String) RestClient2.requireValue(result, "message", String.class);
    throw new IOException(message);
  }

  public void createCommitComment(@NotNull ObjectId2 commitId, @Nullable FilePath path, @Nullable Integer position, @Nullable Integer line, @NotNull String body) {
    // The same hash goes into both the JSON body and the URL, and path, position and line are sent
    // only when they are non-null.
    final String hash = commitId.getValue();

    final JSONObject json = new JSONObject();
    json.put("sha", hash);
    json.put("body", body);
    if (path != null) {
      json.put("path", path.getPath());
    }
    if (position != null) {
      json.put("position", position.intValue());
    }
    if (line != null) {
      json.put("line", line.intValue());
    }
    postJson("commits/" + hash + "/comments", JSONObject.class, json);
  }

  public void addIssueComment(@NotNull PullRequest pull, @NotNull String body) {
    final JSONObject json = new JSONObject();
    json.put("body", body);
    postJson("issues/" + pull.getNumber() + "/comments", JSONObject.class, json);
  }

  public void addReviewComment(@NotNull PullRequest pull, @NotNull FilePath path, @NotNull Integer position, @NotNull String body) {
    final JSONObject json = new JSONObject();
    json.put("body", body);
    // Anchors the comment to the head commit currently recorded on the pull object.
    json.put("commit_id", pull.getHead().getObjectId().getValue());
    json.put("path", path.getPath());
    json.put("position", position.intValue());
    postJson("pulls/" + pull.getNumber() + "/comments", JSONObject.class, json);
  }

  public void editComment(@NotNull Comment comment, @NotNull String body) {
    final JSONObject json = new JSONObject();
    json.put("body", body);

    // The endpoint depends on the comment's runtime type; anything that is neither a review
    // comment nor an issue comment is sent to the commit-comment endpoint.
    if (comment instanceof PullReviewComment) {
      postJson("pulls/comments/" + comment.getId(), JSONObject.class, json);
    } else if (comment instanceof IssueComment) {
      postJson("issues/comments/" + comment.getId(), JSONObject.class, json);
    } else {
      postJson("comments/" + comment.getId(), JSONObject.class, json);
    }
  }

  public void deleteComment(@NotNull Comment comment) throws ApiException2 {
    // Uses the same type-to-endpoint mapping as editComment.
    if (comment instanceof PullReviewComment) {
      delete("pulls/comments/" + comment.getId());
    } else if (comment instanceof IssueComment) {
      delete("issues/comments/" + comment.getId());
    } else {
      delete("comments/" + comment.getId());
    }
  }

  /**
   * Tests whether the connection's user is listed as a collaborator of this repo.
   */
  public boolean isCollaborator() throws ApiException2 {
    try {
      // The call below does not declare ApiException2, so this branch, which never runs, is what
      // lets the compiler accept the catch clause.
      if (false) {
        // connection.get may throw ApiException2 without declaring it
        throw (ApiException2) null;
      }
      get("collaborators/" + connection.getAccount(), null);
      return true;
    } catch (ApiException2 e) {
      if (e.getStatusCode() == 404) {
        return false;
      }
      throw e;
    }
  }

  @Nullable
  final PullRequest parsePull(@NotNull JSONObject json) throws IOException {
    // The id, number, title, updated_at, state, user, base branch and head commit fields are
    // required. A missing body becomes an empty string, and any state other than "open" counts as
    // closed.
    final Long id = (Long) RestClient2.requireValue(json, "id", Long.class);
    final Long number = (Long) RestClient2.requireValue(json, "number", Long.class);
    final String title = (String) RestClient2.requireValue(json, "title", String.class);
    final String body = TextUtil.nullToEmpty((String) RestClient2.findValue(json, "body", String.class));
    final Date updatedAt = parseDate((String) RestClient2.requireValue(json, "updated_at", String.class));
    final boolean open = "open".equals(RestClient2.requireValue(json, "state", String.class));

    final String user = (String) RestClient2.requireValue(json, "user/login", String.class);

    final RefName2 base = RefName2.fromBranch((String) RestClient2.requireValue(json, "base/ref", String.class));
    final String baseLogin = (String) RestClient2.requireValue(json, "base/repo/owner/login", String.class);
    final String baseName = (String) RestClient2.requireValue(json, "base/repo/name", String.class);
    final Url cloneUrl = Url.parse((String) RestClient2.requireValue(json, "base/repo/clone_url", String.class));
    final RepositoryId baseRepo = new RepositoryId(baseLogin, baseName);
    // Rejects a pull whose base repository is not this one, since it would be parsed against the
    // wrong repo.
    Assertions.check(baseRepo.equals(repo));


    final RefName2 headRef = RefName2.fromBranch((String) RestClient2.requireValue(json, "head/ref", String.class));
    final ObjectId2 headCommit = CommitIds.fromString((String) RestClient2.requireValue(json, "head/sha", String.class));

    final String headRepoName = (String) RestClient2.findValue(json, "head/repo/name", String.class);
    // This check comes before the required head-repo owner and clone URL are read, so a reply
    // without a head repository gives null instead of failing on those fields.
    if (headRepoName == null) {
      // No head repository
      return null;
    }

    final String headRepoLogin = (String) RestClient2.requireValue(json, "head/repo/owner/login", String.class);
    final Url headRepoCloneUrl = Url.parse((String) RestClient2.requireValue(json, "head/repo/clone_url", String.class));
    final RepositoryId headRepo = new RepositoryId(headRepoLogin, headRepoName);
    final HeadBranch head = new HeadBranch(headRepo, headRepoCloneUrl, headRef, headCommit);
    final BaseBranch baseBranch = new BaseBranch(baseRepo, cloneUrl, base);

    return new PullRequest(number.longValue(), id.longValue(), baseBranch, head, updatedAt, title, body, user, open);
  }

  /**
   * Both ParseException and NumberFormatException become an IOException that quotes the raw text,
   * so callers handle one exception type.
   */
  Date parseDate(String date) throws IOException {
    try {
      return DATE_FORMAT.parse(date);
    } catch (ParseException e) {
      throw new IOException("Could not parse date '" + date + "'.", e);
    } catch (NumberFormatException e) {
      throw new IOException("Could not parse date '" + date + "'.", e);
    }
  }

  private Object get(@NotNull String path, Class cls) {
    // With a tree path of "dev/tool", a path of "pulls/7" becomes "repos/dev/tool/pulls/7".
    path = FilePath.child(repo.toTreePath(), path).getPath();
    return connection.get("repos/" + path, cls);
  }

  @SneakyThrows
  private Object postJson(@NotNull String path, @NotNull Class cls, @NotNull JSONObject json) {
    try {
      if (false) {
        // connection.post may throw ApiException2 without declaring it
        throw (ApiException2) null;
      }
      path = FilePath.child(repo.toTreePath(), path).getPath();
      return connection.post("repos/" + path, cls, json);
    } catch (ApiException2 e) {
      throw wrapPermissionError(e);
    }
  }

  private Object patchJson(@NotNull String path, @NotNull Class cls, @NotNull JSONObject json) throws ApiException2 {
    try {
      // Same compile-only branch as in isCollaborator, here so that the catch can wrap errors from
      // patch.
      if (false) {
        // connection.patch may throw ApiException2 without declaring it
        throw (ApiException2) null;
      }
      path = FilePath.child(repo.toTreePath(), path).getPath();
      return connection.patch("repos/" + path, cls, json);
    } catch (ApiException2 e) {
      throw wrapPermissionError(e);
    }
  }

  private void delete(@NotNull String path) throws ApiException2 {
    try {
      if (false) {
        // connection.delete may throw ApiException2 without declaring it
        throw (ApiException2) null;
      }
      // Like the other writes, a failed delete passes through wrapPermissionError.
      path = FilePath.child(repo.toTreePath(), path).getPath();
      connection.delete("repos/" + path);
    } catch (ApiException2 e) {
      throw wrapPermissionError(e);
    }
  }

  private void paginate(@NotNull String path, @NotNull PageVisitor visitor) throws IOException {
    // Errors are not wrapped here, so callers see the raw status code, such as a 404.
    path = FilePath.child(repo.toTreePath(), path).getPath();
    connection.stream("repos/" + path, visitor);
  }

  private ApiException2 wrapPermissionError(ApiException2 cause) {
    // Only a 404 can mean missing permission; every other status is returned unchanged.
    if (cause.getStatusCode() != 404) {
      return cause;
    }

    try
    {
      // A collaborator's 404 is a real missing resource, so the original error is kept.
      if(isCollaborator()){
        return cause;
      }
    } catch (IOException e) {
      // If the collaborator check itself fails, the error is logged and the original is returned
      // rather than guessing.
      LOG.error(e.getMessage(), cause);
      return cause;
    }

    // A non-collaborator gets a readable message, and the 404 status is kept so that status checks
    // still match.
    return new ApiException2("You do not have permissions to perform this operation on '" + getRepo().getFullName() + "'.", cause.getStatusCode());
  }
}
