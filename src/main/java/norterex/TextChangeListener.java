/*
 * Handles links for the details label: an activated link's text goes to Browser.open, and the
 * tooltip shows that same text.
 */
package norterex;

import com.miratra.richtext.gui.LinkHandler;

import org.jetbrains.annotations.NotNull;

class TextChangeListener implements LinkHandler {

    final DetailsPanelFactory owner;

    TextChangeListener(DetailsPanelFactory owner) {
        this.owner = owner;
    }

    public void linkActivated(@NotNull String text) {
        Browser.open(text);
    }

    public String getTooltip(@NotNull String text) {
        return text;
    }

}
