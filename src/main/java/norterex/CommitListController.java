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
  List<GraphPartItem> getRowParts(@NotNull List<RowStyle> rows, int x);

  @NotNull
  DragPayload buildRowItem(@NotNull List<RowStyle> rows, int x, @NotNull RowPartSource partSource);
}
