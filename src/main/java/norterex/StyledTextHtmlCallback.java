/*
 * Gathers the character data of parsed HTML into a buffer and records bold ranges. When the parser
 * calls handleEndOfLineString, it hands both to the StyledText at once. Flow-breaking tags insert
 * line breaks. Bold and heading tags are tracked with a depth counter, so nested bold tags yield
 * one range.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/** Writes the text of parsed HTML into a StyledText, headings and bold text in bold. */
public final class StyledTextHtmlCallback extends HTMLEditorKit.ParserCallback {
    @NotNull
    private final StyledText styledText;
    private final StringBuilder text = new StringBuilder();
    private final List<StyleRange> ranges = new ArrayList<>();
    /**
     * boldDepth counts open bold tags; boldStart is the buffer offset where the outermost one
     * opened.
     */
    private int boldDepth;
    private int boldStart;

    public StyledTextHtmlCallback(@NotNull StyledText styledText) {
        this.styledText = styledText;
    }

    @Override
    public void handleText(char[] data, int pos) {
        text.append(data);
    }

    @Override
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
        if (tag.breaksFlow()) {
            newLine();
        }
        // Only the outermost bold tag records the offset, so <b>a<strong>b</strong>c</b> gives one
        // range over "abc".
        if (isBold(tag) && boldDepth++ == 0) {
            boldStart = text.length();
        }
    }

    @Override
    public void handleEndTag(HTML.Tag tag, int pos) {
        // A range is added only when the outermost bold tag closes with text inside it; depth > 0
        // ignores stray end tags. "x<b>ab</b>" gives start 1, length 2.
        if (isBold(tag) && boldDepth > 0 && --boldDepth == 0 && text.length() > boldStart) {
            ranges.add(new StyleRange(boldStart, text.length() - boldStart, null, null, SWT.BOLD));
        }
        // The line break comes after the range is closed, so the range never includes it.
        if (tag.breaksFlow()) {
            newLine();
        }
    }

    @Override
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
        // Unlike newLine, this appends unconditionally, so repeated <br> tags produce blank lines.
        if (tag == HTML.Tag.BR || tag.breaksFlow()) {
            text.append('\n');
        }
    }

    /** The parser's last call: the text is complete. */
    @Override
    public void handleEndOfLineString(String eol) {
        // The widget is untouched until here; all text and ranges are set in one step.
        styledText.setText(text.toString());
        styledText.setStyleRanges(ranges.toArray(new StyleRange[0]));
    }

    private void newLine() {
        // No break at the very start of the text or right after one already there, so adjacent
        // blocks are separated by a single newline.
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            text.append('\n');
        }
    }

    private static boolean isBold(@NotNull HTML.Tag tag) {
        return tag == HTML.Tag.B || tag == HTML.Tag.STRONG || tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3;
    }
}
