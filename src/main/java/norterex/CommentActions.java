/*
 * Supplies the comment rows shown under a commit node. It fetches the comments for a commit and
 * path, builds each row's tooltip, and draws each comment as one line of text. It also fills a
 * context menu with add, edit and delete actions. Each action object gets this instance, along
 * with the repository info read from the session's counter when the menu is built. Clicking a row
 * opens the edit dialog.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import com.miratra.richtext.gui.StyledTextImpl;
import com.miratra.richtext.gui.TextShortener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommentActions implements LineDelegate<CommitNode, CommentNode2> {

	private static final TextShortener TEXT_FITTER = com.miratra.richtext.gui.TextShortener.DEFAULT;

	final CommentModel repository;
	private final LogGraphCache sessionSource;
	final CommentSelectionListener commentAccess;
	final CommentEditContext commentContext;
	final FilterContext uiFactory;

	public CommentActions(@NotNull CommentModel repository, @NotNull LogGraphCache sessionSource, @NotNull CommentSelectionListener commentAccess, @NotNull CommentEditContext commentContext, @NotNull FilterContext uiFactory) {
		this.repository = repository;
		this.sessionSource = sessionSource;
		this.commentAccess = commentAccess;
		this.commentContext = commentContext;
		this.uiFactory = uiFactory;
	}

	@Override
	public List getLinesFor(@NotNull CommitNode commitNode) {
		return repository.getCommentsFor(commitNode.getCommit(), commitNode.getPath());
	}

	@Override
	public void buildTooltip(@NotNull CommentNode2 commentNode, @NotNull StyledTextImpl buffer) {
		Comment comment = commentNode.getComment();
		buffer.appendBold(comment.getAuthor());
		buffer.append(" commented on ");
		// The date uses the same formatter as the painted row, so the tooltip and the row show
		// matching dates.
		buffer.appendBold(commentContext.getCommentFormatter().getFormat().format(comment.getDate()));
		buffer.append(":\n\n");
		// The body is passed with a limit of 120, so a long comment does not flood the tooltip.
		buffer.append(TextUtils.abbreviate(comment.getBody(), 120));
	}

	@Override
	public void populateMenu(Object commitNode, int startLine, @Nullable CommentNode2 commentNode, @NotNull Menu menu) {
		RepositoryInfo repositoryInfo = sessionSource.getCounter().getRepositoryInfo();
		RepositoryMapping repositories = RepositoryResolver.resolve(repositoryInfo, commentContext);
		// With no mapping from the local remotes to the selected accounts, the menu gets no
		// entries at all, not even Add.
		if (repositories == null) {
			return;
		}
		MenuBuilder menuBuilder = new MenuBuilder(false, menu);
		// The node parameter is typed Object, so a value that is not a CommitNode fails here with
		// a ClassCastException.
		menuBuilder.add(createAddCommentAction(repositoryInfo, (CommitNode) commitNode, startLine, repositories));
		if (commentNode != null) {
			menuBuilder.addSeparator();
			// Edit is always added but stays disabled unless the comment is the current user's
			// own. Delete is added without that check.
			menuBuilder.add(createEditCommentAction(commentNode, repositoryInfo, commentNode.isAuthoredByMe()));
			menuBuilder.add(createDeleteCommentAction(commentNode, repositoryInfo));
		}
		menuBuilder.finish();
	}

	@Override
	public void paintLine(int x, int y, CommentNode2 commentNode, GC gc) {
		Color color = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
		Comment comment = commentNode.getComment();
		// CRLF is replaced before lone CR and LF, so each Windows line break becomes one space,
		// not two. The body then fits on a single drawn row.
		String trimmed = comment.getBody().replace("\r\n", "\n").replace("\r", "\n").replace("\n", " ");
		String dateString = comment.getAuthor() + " at " + commentContext.getCommentFormatter().getFormat().format(comment.getDate());
		int dateWidth = gc.textExtent(dateString).x;
		// The y parameter serves as the row width. The body gets the width left of the date minus
		// a 20-pixel gap. For example, with width 500 and a date 120 wide, the body is shortened
		// to 360 and the date is drawn from 380.
		String fittedText = TEXT_FITTER.shorten(trimmed, y - dateWidth - 20, gc);
		gc.setForeground(color);
		// GC.drawText takes the horizontal position first, so the body starts at the left edge and
		// x is the vertical position.
		gc.drawText(fittedText, 0, x, true);
		gc.drawText(dateString, y - dateWidth, x, true);
	}

	@Override
	public void onLineClicked(@NotNull CommentNode2 commentNode) {
		startEditing(commentNode, sessionSource.getCounter().getRepositoryInfo());
	}

	private ContentComponent createAddCommentAction(RepositoryInfo repositoryInfo, CommitNode commitNode, int lineNumber, @NotNull RepositoryMapping repositories) {
		OwnerWindow ownerWindow = uiFactory.getContext();
		ObjectId2 commitId = commitNode.getCommit();
		FilePath filePath = commitNode.getPath();
		return new AddCommentAction(this, Strings2.get("Add Comment"), repositories, ownerWindow, commitId, lineNumber, filePath, repositoryInfo);
	}

	private ContentComponent createDeleteCommentAction(@NotNull CommentNode2 commentNode, @NotNull RepositoryInfo repositoryInfo) {
		OwnerWindow ownerWindow = uiFactory.getContext();
		return new DeleteCommentAction(this, Strings2.get("Delete Comment"), commentNode, repositoryInfo, ownerWindow);
	}

	private ContentComponent createEditCommentAction(@NotNull CommentNode2 commentNode, @NotNull RepositoryInfo repositoryInfo, boolean enabled) {
		ContentComponent action = new EditCommentAction(this, Strings2.get("Edit Comment"), commentNode, repositoryInfo);
		action.setEnabled(enabled);
		return action;
	}

	final void startEditing(CommentNode2 commentNode, RepositoryInfo repositoryInfo) {
		Comment comment = commentNode.getComment();
		OwnerWindow owner = uiFactory.getContext();
		// The dialog is offered only the repository the comment belongs to.
		CommentDialog dialog = CommentDialog.createEditComment(Collections.singletonList(comment.getRepositoryId()), commentContext.getContentRoot(), owner);
		dialog.setCommentText(comment.getBody());
		// The job keeps the original comment, which lets it update that comment with the dialog's
		// text.
		dialog.setTask(new EditCommentJob(this, dialog, repositoryInfo, owner, comment));
	}

	/** The GitHub repositories of a local repository's remotes, by the configured GitHub accounts. */
	static final class RepositoryResolver {
		private RepositoryResolver() {
		}

		/**
		 * A null result is what makes populateMenu leave the menu empty.
		 */
		@Nullable
		static RepositoryMapping resolve(@NotNull RepositoryInfo repositoryInfo, @NotNull CommentEditContext context) {
			return RepositoryMapping.create(repositoryInfo.getRemoteConfig(), context.getSelectedIds(), false);
		}
	}
}
