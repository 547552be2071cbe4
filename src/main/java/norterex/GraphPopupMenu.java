/*
 * Builds the commit graph context menu anew each time it is shown. showPopup lists action ids that
 * RepositoryActions registered, in fixed groups split by separators. The push, push-to,
 * delete-ref, comment-edit and comment-delete actions add their own entries through static calls
 * that receive the click position, the model and the shared MenuContext. That context carries the
 * owning group's kind, so the ids resolve against that group's registrations. build then fills the
 * given SWT Menu.
 */
package norterex;

import static norterex.LogActionIds.*;

import com.miratra.richtext.gui.MenuHost;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class GraphPopupMenu implements MenuHost {
    final CommitListModel model;
    final FilterContext filterContext;
    final CommentSelectionListener commentListener;
    final CommentEditContext commentContext;
    final RepositoryActions actions;

    /**
     * Holds the collaborators that the comment helpers need on every popup.
     */
    GraphPopupMenu(RepositoryActions actions, CommitListModel model,
        FilterContext filterContext, CommentSelectionListener commentListener,
        CommentEditContext commentContext) {
        this.actions = actions;
        this.model = model;
        this.filterContext = filterContext;
        this.commentListener = commentListener;
        this.commentContext = commentContext;
    }

    @Override
    public void showPopup(@NotNull Menu shell, Point position) {

        // A fresh context per popup, so entries added for one click do not carry over to the next.
        final MenuContext menuContext = new MenuContext(actions.getKind());

        final MenuBuilder menuBuilder = new MenuBuilder("graph"); //$NON-NLS-1$

        menuBuilder.add(DIFF_TREE);
        menuBuilder.add(MERGE_PULL_REQUEST);

        menuBuilder.addSeparator();
        menuBuilder.add(RESET_TREE);
        menuBuilder.add(REJECT_PULL_REQUEST);
        menuBuilder.add(RETRACT_PULL_REQUEST);

        menuBuilder.addSeparator();

        menuBuilder.add(DIFF);
        menuBuilder.add(COMPARE);
        menuBuilder.add(OPEN_FILE);

        menuBuilder.addSeparator();

        menuBuilder.add(SHOW_DIFF);

        menuBuilder.addSeparator();

        menuBuilder.add(MERGE);
        menuBuilder.add(CHERRY_PICK);
        menuBuilder.add(STASH);
        menuBuilder.add(CHECKOUT);
        menuBuilder.add(REBASE_TO_HEAD);
        menuBuilder.add(RESET_TO_COMMIT);

        menuBuilder.addSeparator();

        // These helpers add entries themselves rather than by id, using the clicked position and
        // the model.
        PushAction.open(position, model, menuBuilder, menuContext);
        PushToAction.open(position, model, menuBuilder, menuContext);

        menuBuilder.addSeparator();

        DeleteRefAction.open(position, model, menuBuilder, menuContext);

        menuBuilder.addSeparator();

        menuBuilder.add(COPY_ID);
        menuBuilder.add(COPY_MESSAGE);
        menuBuilder.add(SHOW_BRANCH_ONLY);
        menuBuilder.add(SHOW_ALL_BRANCHES);

        menuBuilder.addSeparator();

        // ADD_COMMENT is added by id, whereas edit and delete go through helpers that also take
        // the comment listener and edit context.
        menuBuilder.add(ADD_COMMENT);
        CommentEditAction.show(position, model, menuBuilder, menuContext, filterContext, commentListener, commentContext);
        DeleteCommentAction2.open(position, model, menuBuilder, menuContext, filterContext, commentListener, commentContext);

        // Built last, once every group and helper entry is in place.
        menuBuilder.build(menuContext, null, true, shell);
    }
}
