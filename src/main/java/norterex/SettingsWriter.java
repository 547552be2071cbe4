/*
 * Keyed write access through which a Persistable saves its values; strings, nullable booleans and
 * objects accept null. writeObject may throw SettingsException, as SettingsStore's writer does for
 * a class with no registered type name.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SettingsWriter {

    void writeString(@NotNull String key, @Nullable String value);

    void writeBoolean(@NotNull String key, boolean value);

    void writeNullableBoolean(@NotNull String key, @Nullable Boolean value);

    void putLong(@NotNull String key, long value);

    void writeObject(@NotNull String key, @Nullable Persistable value) throws SettingsException;

    void writeStrings(@NotNull String key, @NotNull Collection<String> values);

    /**
     * putString, writePersistable and writeField are aliases that delegate unchanged to
     * writeString and writeObject.
     */
    default void putString(@NotNull String key, @Nullable String value) {
        writeString(key, value);
    }

    default void writePersistable(@NotNull String key, @Nullable Persistable value) throws SettingsException {
        writeObject(key, value);
    }

    default void writeField(@NotNull String key, @Nullable Persistable value) throws SettingsException {
        writeObject(key, value);
    }
}
