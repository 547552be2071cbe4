package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/** How files are compared; reads the line ending a file uses. */
public class DiffOptions {
    /** Sets the line ending of text to the first one found in file (leaves it if the file has none). */
    public void detectLineEnding(@NotNull File file, @NotNull EncodedText text) throws IOException {
        try (InputStream input = new FileInputStream(file); Reader reader = text.openReader(input)) {
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    text.setLineEnding(LineEnding.LF);
                    return;
                }
                if (c == '\r') {
                    text.setLineEnding(reader.read() == '\n' ? LineEnding.CRLF : LineEnding.CR);
                    return;
                }
            }
        }
    }
}
