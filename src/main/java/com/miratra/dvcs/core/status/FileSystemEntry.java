package com.miratra.dvcs.core.status;

import java.io.File;

import norterex.FileKind;
import norterex.FilePath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file or directory of the working tree as the file system lists it. */
public interface FileSystemEntry {
  @Nullable
  File getFile();

  @NotNull
  FilePath getPath();

  @NotNull
  FileKind getKind();

  boolean exists();

  boolean canExecute();

  long getCreationTime();

  long getLastModified();

  long getSize();

  @Nullable
  String getLinkTarget();
}
