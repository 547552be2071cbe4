/*
 * Reacts to comment-source changes by queuing a CommentsRefreshTask through GuiTheme.runLater, so
 * the table update runs later instead of inside the change callback.
 */
package norterex;

import com.miratra.richtext.gui.ChangeListener;
import com.miratra.richtext.gui.GuiTheme;

class CommentsChangeListener implements ChangeListener<CommentSource>
{
  final CommentsTab owner;

  CommentsChangeListener(CommentsTab owner)
  {
    this.owner = owner;
  }

  @Override
  public void onChanged(CommentSource model)
  {
    GuiTheme.runLater(new CommentsRefreshTask(this));
  }

}
