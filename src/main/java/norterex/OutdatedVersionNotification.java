/*
 * A notification that adds a "Download New Version" link after its base description and opens the
 * version's download URL in the browser when the link's action key comes back. The key is made
 * once per instance by createActionKey, and handleAction ignores any other action.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class OutdatedVersionNotification extends Notification {

    final NorteRexLauncher owner;
    private final ProductVersion version;
    private final String downloadKey = createActionKey("download");

    OutdatedVersionNotification(@NotNull NorteRexLauncher owner, String id, String title, String text, @NotNull Severity severity, @Nullable NotificationSink sink, boolean persistent, @NotNull ProductVersion version) {
        super(id, title, text, severity, sink, persistent);
        this.owner = owner;
        this.version = version;
    }

    @Override
    public void describe(@NotNull StyledTextBuilder builder) {
        super.describe(builder);
        // Two line breaks set the link apart from the description text.
        builder.append("\n\n");
        builder.appendWithValue("Download New Version", downloadKey);
    }

    @Override
    public void handleAction(@NotNull String action) {
        if (action.equals(downloadKey)) {
            Browser.open(version.getDownloadUrl());
        }
    }
}
