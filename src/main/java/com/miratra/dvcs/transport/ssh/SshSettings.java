package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.Persistable;
import norterex.SettingsException;
import norterex.SettingsReader;
import norterex.SettingsWriter;

public final class SshSettings implements Persistable {

    private boolean enabled = true;

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        writer.writeBoolean("enabled", enabled);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        enabled = reader.readBoolean("enabled", enabled);
    }
}
