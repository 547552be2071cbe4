/*
 * Keyed read access through which a Persistable restores its values. Each typed read takes a
 * default for an absent key and may throw SettingsException.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SettingsReader {

    @Nullable
    String readString(@NotNull String key, @Nullable String defaultValue) throws SettingsException;

    boolean readBoolean(@NotNull String key, boolean defaultValue) throws SettingsException;

    @Nullable
    Boolean readNullableBoolean(@NotNull String key, @Nullable Boolean defaultValue) throws SettingsException;

    long getLong(@NotNull String key, long defaultValue) throws SettingsException;

    @Nullable
    Persistable readObject(@NotNull String key, @Nullable Persistable defaultValue) throws SettingsException;

    /**
     * Appends the stored strings to the caller's collection rather than returning a new one, so
     * existing contents are kept.
     */
    void readStrings(@NotNull String key, @NotNull Collection<String> values) throws SettingsException;

    /**
     * The default methods are aliases that delegate unchanged to readString, readObject and
     * readStrings, so implementers only provide the abstract methods.
     */
    @Nullable
    default String getString(@NotNull String key, @Nullable String defaultValue) throws SettingsException {
        return readString(key, defaultValue);
    }

    @Nullable
    default Persistable readPersistable(@NotNull String key, @Nullable Persistable defaultValue) throws SettingsException {
        return readObject(key, defaultValue);
    }

    @Nullable
    default Persistable readField(@NotNull String key, @Nullable Persistable defaultValue) throws SettingsException {
        return readObject(key, defaultValue);
    }

    default void readList(@NotNull String key, @NotNull Collection<String> values) throws SettingsException {
        readStrings(key, values);
    }
}
