package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Computes what a commit list paints (graph, colours, row parts) and tells its listeners when that changed. */
public interface CommitListController {
  void invalidate();

  @NotNull
  ColorScheme getColorScheme();

  void setColorScheme(@NotNull ColorScheme scheme);

  void addListener(@NotNull com.miratra.richtext.gui.ChangeListener listener);

  @NotNull
  List<GraphPartItem> getRowParts(@NotNull List rows, int x);

  @Nullable
  DragPayload buildRowItem(@NotNull List rows, int x, @NotNull ChangeSetHandler handler);
}
