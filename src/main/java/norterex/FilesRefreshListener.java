/*
 * On comment-source changes, defers a FilesRefreshTask through GuiTheme.runLater, so the file
 * table is redrawn later, outside the callback.
 */
package norterex;

import com.miratra.richtext.gui.ChangeListener;
import com.miratra.richtext.gui.GuiTheme;

class FilesRefreshListener implements ChangeListener<CommentSource>
{
  final FilesTab owner;

  FilesRefreshListener(FilesTab owner)
  {
    this.owner = owner;
  }

  @Override
  public void onChanged(CommentSource repository)
  {
    GuiTheme.runLater(new FilesRefreshTask(this));
  }
}
