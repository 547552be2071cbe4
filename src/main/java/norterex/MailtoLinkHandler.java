/*
 * Handles rich-text links that carry a mail address after a fixed prefix. Activation opens the
 * address through the details panel, and the tooltip shows the address itself. Links without the
 * prefix are ignored and get a null tooltip.
 */
package norterex;

import com.miratra.richtext.gui.LinkHandler;
import org.jetbrains.annotations.NotNull;

class MailtoLinkHandler implements LinkHandler {
    final DetailsPanel owner;

    MailtoLinkHandler(DetailsPanel owner) {
        this.owner = owner;
    }

    public void linkActivated(@NotNull String link) {
        if (link == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        String email = extractMailtoAddress(link);
        // Links without the prefix give null and do nothing.
        if (email != null) {
            owner.openMailto(email);
        }
    }

    public String getTooltip(@NotNull String mailtoUri) {
        if (mailtoUri == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return extractMailtoAddress(mailtoUri);
    }

    // Returns the part after the mailto prefix, or null for any other link.
    private String extractMailtoAddress(String mailtoUri) {
        // The prefix is 18 characters long, so the prefix followed by x yields x. A link that is
        // only the prefix yields an empty string, which linkActivated still passes on.
        return mailtoUri.startsWith("norterex://mailto?")
                ? mailtoUri.substring("norterex://mailto?".length())
                : null;
    }
}
