/*
 * Renders a pull request as styled text. perform writes a one-line summary of branches and title,
 * and addChild prefixes that summary with the pull request number. addNode writes a multi-line
 * description with direction, author, creation date, title and body. ref.isDraft selects which
 * branch texts are shown, no embedded control is provided, and getLabel is the plain title.
 */
package norterex;

import com.miratra.common.gui.ViewControl;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestItem implements GitHubPullItemView, ToolTipSource {

  private final @NotNull PullRequestRef ref;

  public PullRequestItem(@NotNull PullRequestRef ref) {
    this.ref = ref;
  }

  public void perform(@NotNull StyledTextBuilder sb, @NotNull RenderContext diffContext) {
    boolean isOutgoing = ref.isDraft();
    PullRequest pullRequest = ref.getPullRequest();
    BaseBranch target = pullRequest.getBase();
    // With isDraft true, the head repository owner and branch are named, e.g. " from owner/feature
    // to main"; otherwise only the base owner and branch are named, e.g. " to owner/main".
    if (isOutgoing) {
      BaseBranch base = pullRequest.getHead();

      // from repo/branch to branch
      sb.appendWithColorIndex(" from " + base.getRepositoryId().getOwner() + "/" + base.getRef().getShortName() + " to " + target.getRef().getShortName(), 16);
    } else {
      // to repo/branch
      sb.appendWithColorIndex(" to " + target.getRepositoryId().getOwner() + "/" + target.getRef().getShortName(), 16);
    }

    sb.appendWithColorIndex(": ", 16);

    // issue title
    String title = pullRequest.getTitle();
    // The title is collapsed to one line so the summary stays on one line.
    sb.append(TextUtil.toSingleLine(title));
  }

  public @Nullable ViewControl getControl() {
    return null;
  }

  public void addChild(GitHubPullItemView child, int depth, @NotNull StyledTextBuilder sb, @NotNull RenderContext diffContext) {
    // Example: number 42 with base owner/main and title Fix build renders "#42:  to owner/main:
    // Fix build".
    sb.appendWithColorIndex("#" + ref.getPullRequest().getNumber() + ": ", 16);
    perform(sb, diffContext);
  }

  public void addNode(@NotNull StyledTextBuilder sb, @NotNull RenderContext diffContext) {
    boolean isOutgoing = ref.isDraft();

    PullRequest pullRequest = ref.getPullRequest();
    BaseBranch base = pullRequest.getHead();
    BaseBranch target = pullRequest.getBase();

    // print out informations about the PR
    if (isOutgoing) {
      // Here isDraft true is labelled Incoming and names the head repository, while the other case
      // is labelled Outgoing and names the base repository; both use full ref names.
      sb.appendBold("Incoming");
      sb.append(" from repository ");
      sb.appendBold(base.getRepositoryId().toString());
      sb.append(" branch ");
      sb.appendBold(base.getRef().getFullRefName());

      // target
      sb.append(" to branch ");
      sb.appendBold(target.getRef().getFullRefName());
    } else {
      sb.appendBold("Outgoing");
      sb.append(" from branch ");
      sb.appendBold(base.getRef().getFullRefName());

      // target
      sb.append(" to repository ");
      sb.appendBold(target.getRepositoryId().toString());
      sb.append(" branch ");
      sb.appendBold(target.getRef().getFullRefName());
    }
    sb.append("\n\n");

    // author
    sb.appendBold("Author: ");
    sb.append(pullRequest.getAuthor());
    sb.append("\n");

    // date
    sb.appendBold("Date: ");
    // The creation time uses the date-time format from the render context.
    sb.append(diffContext.getFormats().getDateTimeFormat().format(pullRequest.getCreatedAt()));
    sb.append("\n\n");

    // title
    sb.appendBold(TextUtil.wrap(ref.getPullRequest().getTitle(), 120));

    // comment
    String comment = ref.getPullRequest().getBody();
    // An empty body adds nothing; otherwise it follows a blank line, wrapped at 120 like the
    // title.
    if (comment.length() > 0) {
      sb.append("\n\n");
      sb.append(TextUtil.wrap(comment, 120));
    }
  }

  public String getLabel() {
    return ref.getPullRequest().getTitle();
  }

  @NotNull
  public PullRequestRef getRef() {
    return ref;
  }
}
