/*
 * Notification shown when the file monitor fails to start watching. describe writes the
 * exception's simple class name and message, for example "IOException: " followed by the message.
 * On Linux, with a main window present and a program registered for html, it also appends a link
 * to a help article. Clicking that link calls handleAction with the link value, which opens the
 * article in a browser.
 */
package norterex;

import java.io.IOException;

import org.eclipse.swt.program.Program;

import com.miratra.richtext.gui.StyledTextBuilder;

    class InotifyLimitWarning extends Notification {
        /**
         * Built from the product's major version and the topic, so the article matches the running
         * release. The same string serves as both the link value and the address.
         */
        private final String helpKey = createHelpKey("inotify-limit");
        final IOException error;
        final InotifyMonitorRunnable owner;

        InotifyLimitWarning(InotifyMonitorRunnable inotifyMonitorRunnable, String id, String title, String message, Severity severity, NotificationSink sink, boolean flag, IOException exception) {
            super(id, title, message, severity, sink, flag);
            this.owner = inotifyMonitorRunnable;
            this.error = exception;
        }

        @Override
        public void describe(StyledTextBuilder richTextBuilder) {
            if (richTextBuilder == null) {
                throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
            }
            richTextBuilder.append("The following file monitor error occurred:\n\n");
            richTextBuilder.append(this.error.getClass().getSimpleName() + ": " + this.error.getMessage());
            // owner.owner is the FileWatchService. Its window must be non-null both for the link
            // to be shown here and for handleAction to open it.
            if (this.owner.owner.window != null && Platform.isLinux() && Environment.hasBrowser()) {
                richTextBuilder.append("\n\n");
                richTextBuilder.append("For background information and possible workarounds, please see ");
                richTextBuilder.appendWithValue("this article", this.helpKey);
                richTextBuilder.append(".");
            }
        }

        @Override
        public void handleAction(String str) {
            if (str == null) {
                throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
            }
            // Any other action string is ignored.
            if (this.owner.owner.window != null && str.equals(this.helpKey)) {
                Browser.open(this.helpKey);
            }
        }
    
        private static String createHelpKey(String topic) {
            return "http://www.vendor.example/product/documentation/" + ProductVersion.getInstance().getMajorVersion() + "/" + topic;
        }

        static final class Environment {
            static boolean hasBrowser() {
                // SWT's Program.findProgram returns null when no program is associated with the
                // html extension, and the link is then left out.
                return Program.findProgram("html") != null;
            }
        }
    }
