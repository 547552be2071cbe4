/*
 * Shows a bundled HTML resource in an SWT control. The text is read line by line as UTF-8 and put
 * into a Browser. When a Browser cannot be created, the text is rendered into a read-only
 * StyledText through the Swing HTML parser instead. A missing or unreadable resource ends the
 * process with exit status 1.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;

import javax.swing.text.html.parser.ParserDelegator;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public final class LicenseViewer {

    private static final Logger2 log = LoggerFactory.getLogger("sc.license");

    @NotNull
    public static Control createViewer(
        final String resourceName,
        @NotNull final Composite parent) {

        final URL url = ClassLocator.getResource(LicenseViewer.class, resourceName);
        if (url == null) {
            System.exit(1);
        }

        // Lines are joined with '\n' and no trailing newline, so the resource's own line endings
        // are normalized.
        final StringBuilder text = new StringBuilder(32768);
        try {
            final InputStream inputStream = url.openStream();
            try {
                final BufferedReader reader =
                    new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(line);
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            log.e("could not read " + url, e);
            System.exit(1);
        }

        // Throwable is caught because Browser creation can fail with an SWTError, which is an
        // Error rather than an Exception, when no native browser is available.
        try {
            final Browser browser;
            browser = new Browser(parent, SWT.BORDER);
            browser.setText(text.toString());
            browser.setMenu(new Menu(browser));
            return browser;
        } catch (Throwable e) {
            log.d("can't create browser control - falling back to plain text", e);
        }

        try {
            return createPlainTextControl(parent, text.toString());
        } catch (Exception e) {
            log.e("could not read " + url, e);
            // The throw never runs after System.exit, but it tells the compiler that this path
            // cannot reach the end of the method without a return.
            System.exit(1);
            throw new UnreachableException();
        }
    }

    @SneakyThrows
    @NotNull
    private static Control createPlainTextControl(
        @NotNull final Composite parent,
        @NotNull final String text) {
        final Composite outerComposite = new PlainTextPanel(parent, SWT.NONE);
        outerComposite.setLayout(new FillLayout());
        final StyledText styledText = new StyledText(outerComposite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
        final StyledTextHtmlCallback callback = new StyledTextHtmlCallback(styledText);
        final ParserDelegator parserDelegator = new ParserDelegator();
        parserDelegator.parse(new StringReader(text), callback, true);
        return outerComposite;
    }

}
