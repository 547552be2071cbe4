/*
 * Base for ssh login methods that keep a passphrase as a TaskRunner bound to the password store of
 * the shared SshSettings. Only the passphrase id is persisted. writePassphrase stores the id,
 * readPassphrase rebuilds a TaskRunner from it, and ensurePassphrase creates a new TaskRunner when
 * there is none.
 */
package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Configuration;
import norterex.SettingsException;
import norterex.SettingsReader;
import norterex.SettingsWriter;
import norterex.TaskRunner;

/** A way to log in over ssh; its secret is kept in the password store of the ssh settings. */
public abstract class SshAuthentication {
  @NotNull
  private final SshSettings settings;

  protected SshAuthentication(@NotNull SshSettings settings) {
    this.settings = settings;
  }

  @NotNull
  protected final TaskRunner ensurePassphrase(@Nullable TaskRunner passphrase) {
    // The store is fetched from the settings on each call, so a store later replaced through
    // setPasswordStore is the one used.
    return passphrase != null ? passphrase : new TaskRunner(getPasswordStore());
  }

  protected final void writePassphrase(@NotNull SettingsWriter writer, @NotNull String key, @Nullable TaskRunner passphrase) {
    // A missing passphrase is written as a null value for the key.
    writer.writeString(key, passphrase != null ? passphrase.getId() : null);
  }

  @Nullable
  protected final TaskRunner readPassphrase(@NotNull SettingsReader reader, @NotNull String key) throws SettingsException {
    // A missing key reads as null and gives no passphrase.
    final String id = reader.readString(key, null);
    return id != null ? new TaskRunner(getPasswordStore(), id) : null;
  }

  @NotNull
  private Configuration getPasswordStore() {
    return settings.getPasswordStore();
  }
}
