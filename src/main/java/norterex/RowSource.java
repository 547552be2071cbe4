package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The rows shown below a commit line of the log (its file entries) and the details text of a line. */
public interface RowSource extends GraphModel {
  @NotNull
  List getRows(@NotNull RowStyle row);

  @Nullable
  TextPart getDetails(@NotNull RowStyle row);

  /**
   * Routes GraphModel's calls here, so implementers supply only getRows and getDetails.
   */
  @NotNull
  @Override
  default List getRowEntries(@NotNull RowStyle row) {
    return getRows(row);
  }

  @Nullable
  @Override
  default TextPart getRowText(@NotNull RowStyle row) {
    return getDetails(row);
  }
}
