/*
 * Presents a list of text lines as a JGit Sequence for the diff code; the list is used as given,
 * not copied.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.diff.Sequence;
import org.jetbrains.annotations.NotNull;

public final class LineText extends Sequence {
  private final List<TextLine> lines;

  public LineText(@NotNull List<TextLine> lines) {
    this.lines = lines;
  }

  @NotNull
  public TextLine getLine(int index) {
    return lines.get(index);
  }

  @Override
  public int size() {
    return lines.size();
  }
}
