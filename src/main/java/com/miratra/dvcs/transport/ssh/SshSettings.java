/*
 * Holds whether ssh is enabled and which Configuration serves as password store, with every
 * accessor synchronized on the instance. Only the enabled flag is persisted. The password store
 * lives only in memory and starts as Configuration.create(null).
 */
package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.Configuration;
import norterex.Persistable;
import norterex.SettingsException;
import norterex.SettingsReader;
import norterex.SettingsWriter;

public final class SshSettings implements Persistable {

    private boolean enabled = true;
    @NotNull
    private Configuration passwordStore = Configuration.create(null);

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @NotNull
    public synchronized Configuration getPasswordStore() {
        return passwordStore;
    }

    public synchronized void setPasswordStore(@NotNull Configuration passwordStore) {
        this.passwordStore = passwordStore;
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        writer.writeBoolean("enabled", enabled);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        // The current value acts as default, so a missing key keeps the flag as it was, which is
        // true for a new instance.
        enabled = reader.readBoolean("enabled", enabled);
    }
}
