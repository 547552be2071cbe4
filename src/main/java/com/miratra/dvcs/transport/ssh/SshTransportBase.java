/*
 * Base of ssh transports built on ScriptLauncher, holding for subclasses the ssh settings, a
 * session factory and an optional owner window. The launcher's configure hook is final and passes
 * each connection id and environment map on to configureEnvironment. Subclasses implement
 * configureEnvironment, using prepareEnvironment and scriptPath as helpers. The run hook does
 * nothing here, dry run is always off, and cancellation checkers pass through unchanged.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AppPaths;
import norterex.CancellationChecker;
import norterex.OwnerWindow;
import norterex.ScriptLauncher;
import norterex.ScriptResult;
import norterex.SshSessionFactory;

/** Lets git run its ssh connections through a script of the application, which asks this side for the sessions. */
public abstract class SshTransportBase extends ScriptLauncher {
  @NotNull
  protected final SshSettings settings;
  @NotNull
  protected final SshSessionFactory sessionFactory;
  @Nullable
  protected final OwnerWindow owner;

  protected SshTransportBase(File tempDir, int port, @NotNull SshSettings settings, @NotNull SshSessionFactory sessionFactory, @NotNull AppPaths appPaths, @Nullable OwnerWindow owner) {
    // Passes SshTransportBase.class rather than getClass(), so every subclass hands the launcher
    // the same class.
    super(tempDir, port, SshTransportBase.class, appPaths);
    this.settings = settings;
    this.sessionFactory = sessionFactory;
    this.owner = owner;
  }

  protected abstract void configureEnvironment(String connectionId, Map env);

  @Override
  protected final void configure(String id, Map env) {
    configureEnvironment(id, env);
  }

  @Override
  protected void run(ScriptResult result) {
  }

  @Override
  public boolean isDryRun() {
    return false;
  }

  @NotNull
  @Override
  public CancellationChecker filter(@NotNull CancellationChecker checker) {
    return checker;
  }

  protected final void prepareEnvironment(@NotNull Map env) {
    addPathTo(env);
  }

  @NotNull
  protected final String scriptPath(@NotNull String baseName) {
    return ScriptLauncher.scriptName(baseName);
  }
}
