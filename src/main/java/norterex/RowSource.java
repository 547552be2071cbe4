package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The rows shown below a commit line of the log (its file entries) and the details text of a line. */
public interface RowSource {
  @NotNull
  List getRows(@NotNull RowStyle row);

  @Nullable
  TextPart getDetails(@NotNull RowStyle row);
}
