/*
 * Holds a string setting in memory and mirrors it to a file that each subclass names through
 * getFile. setValue and clearValue update the cached value first, and then writeFile persists it:
 * it writes the value as UTF-8 bytes, or deletes the file when the value is null. readFile loads
 * the file's contents as UTF-8 but never touches the cache, so the caller decides what to do with
 * the text it returns. The constructors only seed the cache and read nothing from disk.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import org.jetbrains.annotations.Nullable;

public abstract class FileBackedSetting {
    private String value;

    protected abstract File getFile();

    protected FileBackedSetting() {
        this((String)null);
    }

    protected FileBackedSetting(@Nullable String value) {
        this.value = value;
    }

    public String getValue() {
        return this.getCachedValue();
    }

    public void setValue(String value) throws AppException {
        this.setCachedValue(value);
        // The cache is changed before the write, so if writing fails with AppException the
        // in-memory value already holds the new text.
        this.writeFile();
    }

    public void clearValue() throws AppException {
        this.value = null;
        this.writeFile();
    }

    protected String getCachedValue() {
        return this.value;
    }

    protected void setCachedValue(String value) {
        this.value = value;
    }

    @Nullable
    protected String readFile() {
        try {
            File file = this.getFile();
            // A missing or unreadable file yields null rather than an error.
            if(!file.canRead()) {
                return null;
            } else {
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    FileInputStream input = new FileInputStream(file);

                    try {
                        ContentComparator.copy(input, buffer);
                    } finally {
                        input.close();
                    }

                    // Decodes the whole buffered content at once, so a multi-byte character split
                    // across read chunks is still decoded correctly.
                    return new String(buffer.toByteArray(), "UTF-8");
                } catch (IOException e) {
                    throw new AppException(e);
                }
            }
        } catch (Throwable t) {
            // Lets the AppException built from an IOException, or any other throwable, leave
            // unchanged even though readFile declares no throws clause.
            throw rethrow(t);
        }
    }

    protected void writeFile() throws AppException {
        try {
            File file = this.getFile();
            // A null value means no setting, so the file is deleted instead of being written
            // empty.
            if(this.value == null) {
                ContentComparator.delete(file);
            } else {
                FileOutputStream outputStream = new FileOutputStream(file);

                try {
                    outputStream.write(this.value.getBytes("UTF-8"));
                } finally {
                    outputStream.close();
                }

            }
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
