/*
 * Shows two texts side by side in a horizontal SashForm, each in a StyledText below a title label,
 * and marks their differences. setContent loads both texts and computes a line diff at once with
 * JGit's histogram algorithm. Later edits in either pane call refresh, which recomputes the diff
 * through the executor and applies it on the display thread unless a newer request came in.
 * currentChange indexes edits, both for stepping through changes and for undoing one on the right.
 */
package norterex;

import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.QStyledText;

/** Two texts side by side with their changed lines, and optionally the changed characters, marked. */
public final class TextDiffView extends DiffView {
  /**
   * Light background for whole changed lines; CHARACTER_COLOR, which is darker, marks the
   * differing span inside a paired line.
   */
  private static final Color LINE_COLOR = new Color(255, 238, 204);
  private static final Color CHARACTER_COLOR = new Color(255, 204, 153);

  private final SashForm control;
  private final Label leftLabel;
  private final Label rightLabel;
  private final StyledText leftText;
  private final QStyledText rightText;
  private final ClientFactory executor;
  private boolean ignoreWhitespace;
  private boolean ignoreCase;
  /**
   * Index in edits of the change shown last, or -1 for none, so the first forward step lands on 0.
   * setContent and setIgnored reset it, but refresh does not, so after a background recompute it
   * can point past the end of the list.
   */
  private int currentChange = -1;
  private ContentMarker leftMarker = ContentMarker.NONE;
  private ContentMarker rightMarker = ContentMarker.NONE;
  /**
   * JGit edits over line indices: A ranges are left lines and B ranges are right lines, each with
   * an inclusive begin and an exclusive end.
   */
  private EditList edits = new EditList();
  private boolean contentsEqual;
  /**
   * Generation counter: each setContent and refresh raises it, and a background result is applied
   * only while its own number is still current.
   */
  private int ticket;
  /**
   * True while setContent replaces the texts, so the Modify events this fires do not start a
   * refresh.
   */
  private boolean updating;

  public TextDiffView(@NotNull Composite parent, boolean leftEditable, boolean rightEditable, @NotNull ConfigStore2 config,
                      @NotNull ClientFactory executor, @Nullable DiffViewOptions options) {
    this.executor = executor;
    // ignoreCase is not read from the options; it stays false until setIgnored is called.
    this.ignoreWhitespace = options != null && options.isIgnoreWhitespace();
    control = new SashForm(parent, SWT.HORIZONTAL);
    leftLabel = createLabel(control);
    leftText = createText(leftLabel.getParent(), leftEditable);
    rightLabel = createLabel(control);
    rightText = createText(rightLabel.getParent(), rightEditable);
    // Every change to either text, typed or set, requests a refresh.
    leftText.addListener(SWT.Modify, event -> refresh());
    rightText.addListener(SWT.Modify, event -> refresh());
  }

  @NotNull
  public Control getControl() {
    return control;
  }

  public void setLeftTitle(@NotNull String title) {
    leftLabel.setText(title);
  }

  public void setRightTitle(@NotNull String title) {
    rightLabel.setText(title);
  }

  public void setContent(@Nullable String left, @Nullable String right, @NotNull ContentMarker leftMarker, @NotNull ContentMarker rightMarker,
                         @NotNull ChangeNavigation navigation, boolean resetCaret, @Nullable String leftName, @Nullable String rightName,
                         @Nullable Integer revealLine) {
    this.leftMarker = leftMarker;
    this.rightMarker = rightMarker;
    ticket++;
    updating = true;
    try {
      setText(leftText, left != null ? left : "", leftName);
      setText(rightText, right != null ? right : "", rightName);
    }
    finally {
      updating = false;
    }
    // Diffs the texts as the widgets now hold them, so null inputs count as empty.
    edits = computeEdits(leftText.getText(), rightText.getText(), ignoreWhitespace, ignoreCase);
    currentChange = -1;
    applyMarkers();
    if (resetCaret) {
      leftText.setCaretOffset(0);
      rightText.setCaretOffset(0);
    }
    // A reveal line takes precedence over navigation and gives both panes the same top line.
    if (revealLine != null) {
      leftText.setTopIndex(revealLine);
      rightText.setTopIndex(revealLine);
    }
    else if (navigation == ChangeNavigation.TO_FIRST_CHANGE && !edits.isEmpty()) {
      showChange(true);
    }
  }

  /** Whether there is a change after (or before) the one shown last. */
  public boolean hasChange(boolean forward) {
    // For example, with 3 edits and none shown, forward targets 0 (true) and backward targets -2
    // (false); at change 2, forward targets 3 (false).
    final int target = currentChange + (forward ? 1 : -1);
    return target >= 0 && target < edits.size();
  }

  /** Scrolls to the next (or previous) change and selects its lines. */
  public void showChange(boolean forward) {
    if (!hasChange(forward)) {
      return;
    }
    currentChange += forward ? 1 : -1;
    final Edit edit = edits.get(currentChange);
    leftText.setTopIndex(Math.max(0, edit.getBeginA() - 3));
    rightText.setTopIndex(Math.max(0, edit.getBeginB() - 3));
    // For an insertion, the side without lines gets an empty selection at that line's start.
    selectLines(leftText, edit.getBeginA(), edit.getEndA());
    selectLines(rightText, edit.getBeginB(), edit.getEndB());
  }

  /** Draws the decorator's items below the lines of the right text; none for null. */
  public void setDecorator(@Nullable Decorator decorator) {
    rightText.setDecorator(decorator);
    rightText.redraw();
  }

  /** Scrolls to the line of the right text and selects it. */
  public void selectLine(int line) {
    rightText.setTopIndex(Math.max(0, line - 3));
    selectLines(rightText, line, line + 1);
  }

  /** Compares the texts again ignoring whitespace and case changes as given. */
  public void setIgnored(boolean ignoreWhitespace, boolean ignoreCase) {
    this.ignoreWhitespace = ignoreWhitespace;
    this.ignoreCase = ignoreCase;
    // Recomputed at once rather than through refresh; the selection of the old change is then
    // collapsed to the caret.
    edits = computeEdits(leftText.getText(), rightText.getText(), ignoreWhitespace, ignoreCase);
    currentChange = -1;
    leftText.setSelection(leftText.getCaretOffset());
    rightText.setSelection(rightText.getCaretOffset());
    applyMarkers();
  }

  private static void selectLines(@NotNull StyledText text, int begin, int end) {
    if (begin >= text.getLineCount()) {
      text.setSelection(text.getCharCount());
      return;
    }
    final int start = text.getOffsetAtLine(begin);
    text.setSelection(start, end < text.getLineCount() ? text.getOffsetAtLine(end) : text.getCharCount());
  }

  @Nullable
  @Override
  public Object getCurrentNode() {
    return null;
  }

  @Override
  public void scrollToLine(int line) {
    leftText.setTopIndex(line);
    rightText.setTopIndex(line);
  }

  /**
   * Only stored and returned here; the edit list does not set it.
   */
  public void setContentsEqual(boolean contentsEqual) {
    this.contentsEqual = contentsEqual;
  }

  public boolean isContentsEqual() {
    return contentsEqual;
  }

  @NotNull
  public String getLeftText() {
    return leftText.getText();
  }

  @NotNull
  public String getRightText() {
    return rightText.getText();
  }

  /** The right text with the change shown last taken back to the left text's lines; null while no change is shown. */
  @Nullable
  public String getRightTextUndoingChange() {
    if (currentChange < 0 || currentChange >= edits.size()) {
      return null;
    }
    final Edit edit = edits.get(currentChange);
    final String right = rightText.getText();
    return right.substring(0, offsetOfLine(rightText, edit.getBeginB()))
           + leftText.getText().substring(offsetOfLine(leftText, edit.getBeginA()), offsetOfLine(leftText, edit.getEndA()))
           + right.substring(offsetOfLine(rightText, edit.getEndB()));
  }

  private static int offsetOfLine(@NotNull StyledText text, int line) {
    // A line at or past the end maps to the text length, so a range that ends after the last line
    // splices through to the end.
    return line < text.getLineCount() ? text.getOffsetAtLine(line) : text.getCharCount();
  }

  public int getChangeCount() {
    return edits.size();
  }

  public void refresh() {
    if (updating || control.isDisposed()) {
      return;
    }
    // Takes the next ticket and copies the texts and flags into locals, because the computation
    // below may run off the display thread, where SWT widgets cannot be read.
    final int current = ++ticket;
    final String left = leftText.getText();
    final String right = rightText.getText();
    final boolean whitespace = ignoreWhitespace;
    final boolean caseChange = ignoreCase;
    executor.submit(() -> {
      final EditList computed = computeEdits(left, right, whitespace, caseChange);
      // The result is dropped if a later refresh or setContent took a newer ticket, or if the view
      // was disposed in the meantime.
      control.getDisplay().asyncExec(() -> {
        if (current == ticket && !control.isDisposed()) {
          edits = computed;
          applyMarkers();
        }
      });
    });
  }

  @NotNull
  private static EditList computeEdits(@NotNull String left, @NotNull String right, boolean ignoreWhitespace, boolean ignoreCase) {
    final RawText a = new RawText(left.getBytes(StandardCharsets.UTF_8));
    final RawText b = new RawText(right.getBytes(StandardCharsets.UTF_8));
    // With ignoreCase, the custom comparator handles whitespace as well; otherwise JGit's
    // whitespace-ignoring or exact comparator is used.
    final RawTextComparator comparator = ignoreCase ? new IgnoreCaseComparator(ignoreWhitespace)
                                                    : ignoreWhitespace ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT;
    return DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(comparator, a, b);
  }

  private void applyMarkers() {
    // Markers from the previous edit list are cleared first, so none of them survive a recompute.
    clearMarkers(leftText);
    clearMarkers(rightText);
    for (final Edit edit : edits) {
      markLines(leftText, leftMarker, edit.getBeginA(), edit.getEndA());
      markLines(rightText, rightMarker, edit.getBeginB(), edit.getEndB());
      // Characters are marked only where a replacement keeps the line count, pairing line i on the
      // left with line i on the right; 2 lines replaced by 3 get line backgrounds only.
      if (edit.getType() == Edit.Type.REPLACE && edit.getLengthA() == edit.getLengthB()) {
        for (int i = 0; i < edit.getLengthA(); i++) {
          markCharacters(edit.getBeginA() + i, edit.getBeginB() + i);
        }
      }
    }
  }

  private static void clearMarkers(@NotNull StyledText text) {
    text.setLineBackground(0, text.getLineCount(), null);
    text.setStyleRanges(new StyleRange[0]);
  }

  private static void markLines(@NotNull StyledText text, @NotNull ContentMarker marker, int begin, int end) {
    if (marker == ContentMarker.NONE) {
      return;
    }
    // Clamped to the line count. An empty range, as on the side without lines in an insertion, is
    // skipped.
    final int last = Math.min(end, text.getLineCount());
    if (begin < last) {
      text.setLineBackground(begin, last - begin, LINE_COLOR);
    }
  }

  private void markCharacters(int leftLine, int rightLine) {
    if (leftLine >= leftText.getLineCount() || rightLine >= rightText.getLineCount()) {
      return;
    }
    final String left = leftText.getLine(leftLine);
    final String right = rightText.getLine(rightLine);
    // Trims the common prefix and suffix and marks what remains. For example, "color = red"
    // against "colour = red" gives prefix 4 and suffix 7, so the left span is empty and the right
    // span is the "u".
    int prefix = 0;
    while (prefix < left.length() && prefix < right.length() && left.charAt(prefix) == right.charAt(prefix)) {
      prefix++;
    }
    int suffix = 0;
    while (suffix < left.length() - prefix && suffix < right.length() - prefix
           && left.charAt(left.length() - 1 - suffix) == right.charAt(right.length() - 1 - suffix)) {
      suffix++;
    }
    if (leftMarker == ContentMarker.CHARACTERS) {
      markRange(leftText, leftText.getOffsetAtLine(leftLine) + prefix, left.length() - prefix - suffix);
    }
    if (rightMarker == ContentMarker.CHARACTERS) {
      markRange(rightText, rightText.getOffsetAtLine(rightLine) + prefix, right.length() - prefix - suffix);
    }
  }

  private static void markRange(@NotNull StyledText text, int start, int length) {
    // A zero-length span, such as the left side in the color/colour case, adds no style.
    if (length > 0) {
      final StyleRange range = new StyleRange();
      range.start = start;
      range.length = length;
      range.background = CHARACTER_COLOR;
      text.setStyleRange(range);
    }
  }

  private static void setText(@NotNull StyledText text, @NotNull String content, @Nullable String name) {
    text.setText(content);
    text.setToolTipText(name);
  }

  @NotNull
  private static Label createLabel(@NotNull Composite sash) {
    // Each side is a one-column pane without margins: the label runs across the top and the text
    // fills the rest.
    final Composite pane = new Composite(sash, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    pane.setLayout(layout);
    final Label label = new Label(pane, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return label;
  }

  @NotNull
  private static QStyledText createText(@NotNull Composite pane, boolean editable) {
    final QStyledText text = new QStyledText(pane, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | (editable ? SWT.NONE : SWT.READ_ONLY));
    text.setFont(GuiTheme.getInstance().getTextFont());
    text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return text;
  }

  /** Lines compare equal when they differ only in case (and whitespace, if asked). */
  private static final class IgnoreCaseComparator extends RawTextComparator {
    private final boolean ignoreWhitespace;

    IgnoreCaseComparator(boolean ignoreWhitespace) {
      this.ignoreWhitespace = ignoreWhitespace;
    }

    @Override
    public boolean equals(RawText a, int ai, RawText b, int bi) {
      return normalize(a.getString(ai)).equals(normalize(b.getString(bi)));
    }

    @Override
    protected int hashRegion(byte[] raw, int ptr, int end) {
      // Must give equal hashes whenever equals holds, so the region is decoded, stripped of a
      // trailing line break if it has one, and normalized the same way.
      return normalize(new String(raw, ptr, end - ptr, StandardCharsets.UTF_8).replaceAll("\\r?\\n$", "")).hashCode();
    }

    @NotNull
    private String normalize(@NotNull String line) {
      // Locale.ROOT keeps lowercasing independent of the default locale. For example, "Foo  Bar"
      // becomes "foo  bar", or "foobar" when whitespace is ignored.
      final String lower = line.toLowerCase(java.util.Locale.ROOT);
      return ignoreWhitespace ? lower.replaceAll("\\s+", "") : lower;
    }
  }
}
