/*
 * Declares how to list completions and where the text they replace begins.
 */
package norterex;

import java.util.List;

public interface CompletionProvider {
  List getCompletions(String fullText, int caretPosition);

  int getStartOffset(String fullText, int caretPosition);
}
