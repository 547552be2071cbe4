package norterex;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

// reads and writes the git-svn-id line that git-svn appends to commit messages
public final class WalkerConfig implements PathResolver {
  private static final String PREFIX = "git-svn-id: ";

  // the message without its git-svn-id line
  @NotNull
  @SneakyThrows
  public String normalize(@NotNull String message) {
    final int index = message.startsWith(PREFIX) ? 0 : message.lastIndexOf("\n" + PREFIX) + 1;
    if (index <= 0 && !message.startsWith(PREFIX) || message.substring(index).trim().indexOf('\n') >= 0) {
      throw new PathResolveException("No git-svn-id line");
    }
    return message.substring(0, index);
  }

  @NotNull
  public ResolvedSpec parseSpec(@NotNull String spec) throws InvalidSpecException {
    String text = spec.trim();
    if (text.startsWith(PREFIX)) {
      text = text.substring(PREFIX.length()).trim();
    }
    final int space = text.lastIndexOf(' ');
    final int at = space > 0 ? text.lastIndexOf('@', space) : -1;
    if (at <= 0) {
      throw new InvalidSpecException("Invalid git-svn-id: " + spec);
    }
    try {
      return new ResolvedSpec(text.substring(0, at), Integer.parseInt(text.substring(at + 1, space)), text.substring(space + 1));
    }
    catch (NumberFormatException e) {
      throw new InvalidSpecException("Invalid git-svn-id: " + spec);
    }
  }

  // the message with the git-svn-id line of the spec appended
  @NotNull
  public String rewrite(@NotNull String message, @NotNull ResolvedSpec spec) {
    final String text = message.endsWith("\n") ? message : message + "\n";
    return text + "\n" + PREFIX + spec + "\n";
  }

  // the part of a repository path up to its trunk, branch or tag directory, with the trailing slash
  @NotNull
  public String matchPrefix(@NotNull String path) throws ResolveException {
    final String[] parts = path.split("/");
    final StringBuilder prefix = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      prefix.append(parts[i]).append('/');
      if ((parts[i].equals("branches") || parts[i].equals("tags")) && i + 1 < parts.length) {
        prefix.append(parts[++i]).append('/');
      }
      else if (!parts[i].equals("trunk")) {
        continue;
      }
      return prefix.length() > path.length() ? path : prefix.toString();
    }
    throw new ResolveException("No trunk, branch or tag in " + path);
  }
}
