/*
 * Reads both file versions into strings and splits them into lines. It then computes the matching
 * line ranges and detects each side's line ending. create checks for cancellation after each
 * costly step and throws OperationCancelledException. compute runs the same work but reports
 * cancellation as the Mercurial library's CancelledException. A missing side is treated as empty
 * text with no line ending.
 */
package norterex;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.util.CancelledException;

/** The two sides of a file comparison, decoded to text, with the ranges of equal lines. */
public final class CompareResult {
  private final String leftText;
  private final String rightText;
  private final int leftId;
  private final int rightId;
  @Nullable private final LineEnding oldLineEnding;
  @Nullable private final LineEnding newLineEnding;
  /**
   * Always wrapped as unmodifiable before it is stored, so callers cannot change the matches.
   */
  private final List<RangeMatch> matches;

  private CompareResult(@NotNull String leftText, @NotNull String rightText, @Nullable LineEnding oldLineEnding, @Nullable LineEnding newLineEnding, @NotNull List<RangeMatch> matches) {
    this.leftText = leftText;
    this.rightText = rightText;
    this.leftId = 0;
    // The ids only mark whether the texts are equal. Identical text gives both sides id 0, and
    // differing text gives the right side id 1.
    this.rightId = leftText.equals(rightText) ? 0 : 1;
    this.oldLineEnding = oldLineEnding;
    this.newLineEnding = newLineEnding;
    this.matches = matches;
  }

  @NotNull
  public static CompareResult create(@NotNull TextFormat leftFormat, @NotNull TextFormat rightFormat, @Nullable ContentBlob left, @Nullable ContentBlob right, @NotNull DiffOptions options, @NotNull CancellationChecker checker) throws IOException, OperationCancelledException {
    final String leftText = read(leftFormat, left);
    checkCancelled(checker);
    final String rightText = read(rightFormat, right);
    checkCancelled(checker);
    final List<String> leftLines = splitLines(leftText);
    final List<String> rightLines = splitLines(rightText);
    // Each side is diffed line by line, with the line breaks already removed.
    final List<RangeMatch> matches = LineDiffs.diff(toLineText(leftLines), toLineText(rightLines));
    checkCancelled(checker);
    // A null blob gives a null line ending, not the format's default, so a missing side stays
    // distinct from an empty file.
    return new CompareResult(leftText, rightText,
                             left != null ? detectLineEnding(leftText, leftFormat) : null,
                             right != null ? detectLineEnding(rightText, rightFormat) : null,
                             Collections.unmodifiableList(matches));
  }

  @NotNull
  public static CompareResult compute(@NotNull TextFormat leftFormat, @NotNull TextFormat rightFormat, @Nullable ContentBlob left, @Nullable ContentBlob right, @NotNull DiffOptions options, @NotNull CancellationChecker checker) throws IOException, CancelledException {
    try {
      return create(leftFormat, rightFormat, left, right, options, checker);
    }
    catch (OperationCancelledException ex) {
      // The original exception is not kept as the cause, so only its type reaches callers.
      throw new CancelledException();
    }
  }

  @NotNull
  public String getLeftText() {
    return leftText;
  }

  @NotNull
  public String getRightText() {
    return rightText;
  }

  public int getLeftId() {
    return leftId;
  }

  public int getRightId() {
    return rightId;
  }

  @Nullable
  public LineEnding getOldLineEnding() {
    return oldLineEnding;
  }

  @Nullable
  public LineEnding getNewLineEnding() {
    return newLineEnding;
  }

  @NotNull
  public List<RangeMatch> getMatches() {
    return matches;
  }

  private static void checkCancelled(@NotNull CancellationChecker checker) throws OperationCancelledException {
    if (checker.isCancelled()) {
      throw new OperationCancelledException();
    }
  }

  @NotNull
  private static String read(@NotNull TextFormat format, @Nullable ContentBlob blob) throws IOException {
    if (blob == null) {
      // An absent side reads as empty, so its lines and diff are empty too.
      return "";
    }
    final StringBuilder text = new StringBuilder();
    final Reader reader = format.openReader(blob.openStream());
    try {
      final char[] buffer = new char[8192];
      // Reads until read returns -1. A count of 0 appends nothing and the loop keeps going.
      for (int count = reader.read(buffer); count >= 0; count = reader.read(buffer)) {
        text.append(buffer, 0, count);
      }
    }
    finally {
      // Closing the reader in finally also releases the blob stream when reading fails partway.
      reader.close();
    }
    return text.toString();
  }

  @NotNull
  private static LineEnding detectLineEnding(@NotNull String text, @NotNull TextFormat format) {
    // Only the first line break counts. For "a\r\nb" the result is CRLF, for "a\rb" it is CR, and
    // for "a\nb\r\n" it is LF.
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      if (c == '\n') {
        return LineEnding.LF;
      }
      if (c == '\r') {
        return i + 1 < text.length() && text.charAt(i + 1) == '\n' ? LineEnding.CRLF : LineEnding.CR;
      }
    }
    // Text without any break falls back to the format's own line ending.
    return format.getLineEnding();
  }

  @NotNull
  private static List<String> splitLines(@NotNull String text) {
    final List<String> lines = new ArrayList<String>();
    int start = 0;
    // Each of \n, \r and \r\n ends exactly one line. For "a\r\nb", i skips the \n and start moves
    // to 3, giving [a, b].
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      if (c == '\n' || c == '\r') {
        lines.add(text.substring(start, i));
        if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
          i++;
        }
        start = i + 1;
      }
    }
    // A trailing break adds no empty last line, so "a\n" gives [a] and "a\n\nb" gives [a, "", b].
    // Empty text gives no lines at all.
    if (start < text.length()) {
      lines.add(text.substring(start));
    }
    return lines;
  }

  @NotNull
  private static LineText toLineText(@NotNull List<String> lines) {
    final List<TextLine> textLines = new ArrayList<TextLine>(lines.size());
    for (String line : lines) {
      // Lines are compared by their UTF-8 bytes, so only an exact match of characters counts as
      // equal.
      textLines.add(new TextLine(line.getBytes(StandardCharsets.UTF_8)));
    }
    return new LineText(textLines);
  }
}
