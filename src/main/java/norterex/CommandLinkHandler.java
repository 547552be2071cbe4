/*
 * Makes links in the output view open their data in a browser, with a tooltip that quotes that
 * same data.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.LinkHandler;

class CommandLinkHandler implements LinkHandler {
   final OutputView owner;

   CommandLinkHandler(OutputView owner) {
      this.owner = owner;
   }

   public void linkActivated(@NotNull String data) {
      if (data == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Browser.open(data);
      }
   }

   @NotNull
   public String getTooltip(@NotNull String data) {
      if (data == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // For data "x" the tooltip reads "Open 'x'.", so the tooltip shows exactly the string
         // that linkActivated opens.
         return "Open '" + data + "'.";
      }
   }
}
