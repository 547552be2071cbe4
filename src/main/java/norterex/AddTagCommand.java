/*
 * Builds and runs a git "tag" command through the inherited runCommand. The tag can be annotated,
 * and a comment is passed to git as a message file. That message goes into a temporary file in the
 * tag directory, is passed with -F, and is deleted once the command returns or throws.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddTagCommand
  extends CommandOperation
{
  private final File tagDirectory;

  public AddTagCommand(@NotNull File workingDirectory0, @NotNull GitRunner runner0, @NotNull File tagDirectory0)
  {
    super(workingDirectory0, runner0);
    this.tagDirectory = tagDirectory0;
  }

  public void addTag(@NotNull String name, IdProvider idProvider, boolean annotated, String comment, @NotNull OutputHandler handler)
    throws AppException
  {
    File messageFile = createMessageFile(comment);

    List arguments = new ArrayList();

    if (annotated) {
      arguments.add("-a");
    }
    if (messageFile != null) {
      arguments.add("-F");
      arguments.add(messageFile.getAbsolutePath());
    }
    // The tag name follows every option; when an id provider is given, its id comes last as the
    // object to tag.
    arguments.add(name);
    if (idProvider != null) {
      arguments.add(idProvider.getId());
    }
    try
    {
      runCommand("tag", arguments, handler);
    } finally {
      // Deleting inside finally removes the temporary message file even when runCommand throws.
      if (messageFile != null)
        messageFile.delete();
    }
  }

  private File createMessageFile(String comment)
    throws AppException
  {
    // A null comment yields no file and so no -F option, while an empty comment still produces a
    // file.
    if (comment == null) {
      return null;
    }

    File messageFile = null;
    try {
      messageFile = File.createTempFile("addTag-", "-message.txt", this.tagDirectory);
    } catch (IOException e) {
      throw new AppException("Could not create file for saving the tag message.", e);
    }

    try
    {
      ContentComparator.writeFile(messageFile, comment);
      return messageFile;
    }
    catch (IOException e)
    {
      throw new AppException("Could not write the tag message to file '" + messageFile.getAbsolutePath() + "'.", e);
    }
  }
}
