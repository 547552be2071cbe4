package norterex;

import com.miratra.common.gui.LinkHandler;

import org.jetbrains.annotations.NotNull;

class TextChangeListener implements LinkHandler {

    final DetailsPanelFactory owner;

    TextChangeListener(DetailsPanelFactory owner) {
        this.owner = owner;
    }

    public void openLink(@NotNull String text) {
        ExternalBrowser.open(text);
    }

    public String resolveLink(@NotNull String text) {
        return text;
    }

}
