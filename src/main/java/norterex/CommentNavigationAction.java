/*
 * Moves the selection in a comments view to the next or previous comment, with the direction given
 * as an int. The action registers with its selector and with the viewer, and each comment change
 * calls refresh. It is enabled only while the holder is empty, the context is active, and the
 * current view item is a CommentsView that has comments. execute casts its holder to
 * ContentSelector and runs navigateComment, which either selects the found index or reports a
 * status message.
 */
package norterex;

import com.miratra.richtext.gui.Theme;
import org.jetbrains.annotations.NotNull;

final class CommentNavigationAction
        extends SelectorBasedAction
        implements CommentChangeListener {
    private final int direction;
    private FileActionSource context;

    public CommentNavigationAction(
        @NotNull FileActionSource context, int direction) {
        // Takes the selector from the context so the private constructor can hand it both to super
        // and to the registration below.
        this(context, direction, context.getSelector());
    }

    private CommentNavigationAction(
        FileActionSource context, int direction, ContentSelector selector) {
        super(selector);
        this.direction = direction;
        this.context = context;
        selector.add(this);
        context.getViewer().addListener(this);
    }

    protected boolean isEnabledFor(@NotNull ContentSelector holder) {
        // Enablement requires an empty holder, so the action is off whenever the holder contains
        // anything.
        if ((holder.isEmpty()) && (context.isActive())) {
            ViewItem selection = context.getViewer().getCurrentItem();
            if (!(selection instanceof CommentsView)) {
                return false;
            }
            CommentList list = ((CommentsView) selection).getComments();
            return list != null && list.hasComments();
        }
        return false;
    }

    protected void navigateComment(@NotNull ContentSelector holder) {
        ViewItem selection = context.getViewer().getCurrentItem();
        if (!(selection instanceof CommentsView)) {
            return;
        }
        final CommentsView view = (CommentsView) selection;
        CommentList generated = view.getComments();
        if (generated == null) {
            return;
        }
        if (!generated.hasComments()) {
            // The direction value doubles as the status argument. A list without comments reports
            // that and calls Theme.reset.
            context.setStatus(direction, "No comments.");
            Theme.reset();
        } else {
            // indexOf starts from the currently selected index and the direction. A negative
            // result means there is no further comment in that direction.
            int current = generated.indexOf(view.getSelectedIndex(), direction);
            if (current >= 0) {
                // Status 0 with empty text clears any earlier message before the selection moves.
                context.setStatus(0, "");
                view.select(current);
            } else {
                context.setStatus(direction, "No more comments.");
                Theme.reset();
            }
        }
    }

    @Override
    public void onCommentsChanged(CommentChangeEvent event) {
        refresh();
    }

	@Override
	protected void execute(Object holder) {
		navigateComment((ContentSelector) holder);
		
	}

	@Override
	protected boolean isEnabledFor(Object holder) {
		return isEnabledFor((ContentSelector) holder);
	}
}
