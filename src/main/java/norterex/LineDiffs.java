/*
 * Splits input at newlines and diffs two line texts with JGit's histogram algorithm, then turns
 * the edit list into consecutive range pairs: the unchanged stretches between edits plus each edit
 * itself, with inclusive ends.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.SequenceComparator;
import org.jetbrains.annotations.NotNull;

public final class LineDiffs {
  /**
   * Lines are matched by TextLine's own equals and hashCode.
   */
  private static final SequenceComparator<LineText> COMPARATOR = new SequenceComparator<LineText>() {
    @Override
    public boolean equals(LineText a, int ai, LineText b, int bi) {
      return a.getLine(ai).equals(b.getLine(bi));
    }

    @Override
    public int hash(LineText seq, int index) {
      return seq.getLine(index).hashCode();
    }
  };

  private LineDiffs() {
  }

  @NotNull
  public static LineText read(@NotNull InputStream input) throws IOException {
    // Only LF splits, so a CR before it stays in the line's bytes.
    return LineTexts.read(new BufferedInputStream(input), new byte[]{'\n'});
  }

  // the corresponding ranges of the two texts, of equal lines and of changed lines
  @NotNull
  public static List<RangeMatch> diff(@NotNull LineText left, @NotNull LineText right) {
    final EditList edits = DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(COMPARATOR, left, right);
    final List<RangeMatch> matches = new ArrayList<RangeMatch>();
    int leftPos = 0;
    int rightPos = 0;
    for (Edit edit : edits) {
      // These are the equal lines before this edit; e.g. leftPos 0 and an edit starting at left 3
      // gives left 0..2.
      if (edit.getBeginA() > leftPos) {
        matches.add(new RangeMatch(leftPos, edit.getBeginA() - 1, rightPos, edit.getBeginB() - 1));
      }
      // For a pure insertion beginA equals endA, so the left range is empty, e.g. 5..4.
      matches.add(new RangeMatch(edit.getBeginA(), edit.getEndA() - 1, edit.getBeginB(), edit.getEndB() - 1));
      leftPos = edit.getEndA();
      rightPos = edit.getEndB();
    }
    // These are the equal lines after the last edit, up to the last index of both texts.
    if (leftPos < left.size()) {
      matches.add(new RangeMatch(leftPos, left.size() - 1, rightPos, right.size() - 1));
    }
    return matches;
  }
}
