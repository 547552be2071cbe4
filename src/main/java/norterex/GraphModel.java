package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the graph of a log row shows besides its lanes: the ref entries at the commit and a summary text. */
public interface GraphModel {
  @NotNull
  List getRowEntries(@NotNull RowStyle row);

  @Nullable
  TextPart getRowText(@NotNull RowStyle row);
}
