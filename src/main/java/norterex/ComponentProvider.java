package norterex;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the text components of the compare and merge views are made with: their preferences, view settings, colours and formats. */
public interface ComponentProvider {
  @NotNull
  RepositoryOptions getColors();

  /** The colours of a merge view: conflict, change, addition and removal, in this order. */
  @NotNull
  RGB[] getPaintContext();

  @NotNull
  DiffViewOptions getSettings();

  @Nullable
  RenderContext getContext();
}
