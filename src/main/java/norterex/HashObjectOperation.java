/*
 * Computes a Git object id for stream content by piping it into git hash-object on stdin and
 * parsing the id it prints.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HashObjectOperation extends RepositoryOperation2 {

  public HashObjectOperation(@NotNull Location location, @NotNull GitRunner runner) {
    super(location, runner);
  }

  public ObjectId2 hashObject(FilePath path, InputStream inputStream, boolean ignoreFilters, boolean writeObject) throws
      GitException, CancelledException2, CommandException2 {

    List<String> args = new ArrayList<>();

    args.add("--stdin");
    args.add("--path");
    // --path makes git apply the attribute filters of that repository-relative path; --no-filters
    // below hashes the bytes as given, and -w also stores the object in the repository.
    args.add(toRelativePath(resolveFile(path)));

    if (ignoreFilters) {
      args.add("--no-filters");
    }

    if (writeObject) {
      args.add("-w");
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();

    int exitCode = runCommandForResult("hash-object", args, new ProcessStreams2(this, out, err, inputStream), null, null, LineListener.NULL);

    if (exitCode != 0) {
      // stdout and stderr are buffered separately, so a non-zero exit reports only the stderr
      // text, decoded with the platform default charset.
      throw new CommandException2("hash-object failed", new String(err.toByteArray()));
    }

    return CommitIds.fromString(new String(out.toByteArray()).trim());
  }
}
