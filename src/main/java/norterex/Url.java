package norterex;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class Url {
  /**
   * path is declared non-null, and hashCode and toString call it without a check.
   */
  private final String scheme, user, host, path;

  public static Url parse(@NotNull String spec) {
    String[] parts;

    parts = parseAuthorityForm(spec);
    if (parts != null)
      return new Url(parts[0], parts[1], parts[2], parts[3]);

    parts = parseScpForm(spec);
    if (parts != null)
      return new Url(parts[0], parts[1], parts[2], parts[3]);

    // must be a local path
    return new Url(null, null, null, spec);
  }

  /**
   * Returns null unless scheme and host match, neither side is a local file and both paths are
   * valid; user is not compared. One ../ is emitted per level from the base up to the common
   * ancestor, e.g. base /a/b and target /a/c/d share /a, giving one ../.
   */
  public static String relativePath(Url baseUrl, Url absoluteUrl) {
    if (!Objects.equals(baseUrl.scheme, absoluteUrl.scheme))
      return null;

    if (!Objects.equals(baseUrl.host, absoluteUrl.host))
      return null;

    if (baseUrl.isLocalFile() || absoluteUrl.isLocalFile())
      return null;

    String basePath = baseUrl.path;
    String absolutePath = absoluteUrl.path;

    if (basePath == null || !FilePath.isValid(basePath)
        || absolutePath == null || !FilePath.isValid(absolutePath))
      return null;

    FilePath baseLocation = FilePath.of(basePath);
    FilePath absoluteLocation = FilePath.of(absolutePath);

    FilePath ancestor = FilePaths.commonAncestor(baseLocation, absoluteLocation);
    StringBuilder result = new StringBuilder();
    while (!baseLocation.equals(ancestor)) {
      result.append("../");
      baseLocation = baseLocation.getParent();
    }
    // The base is itself the ancestor here, so ./ keeps the result visibly relative.
    if (result.length() == 0)
      result.append("./");
    // baseLocation now equals the ancestor; the first character of the target's path string below
    // it is dropped before appending.
    result.append(Assertions.notNull(absoluteLocation.relativeTo(baseLocation)).toPathString().substring(1));

    return result.toString();
  }

  public static Url fromFile(File localFile) {
    return new Url(null, null, null, localFile.getAbsolutePath());
  }

  /**
   * Only specs starting with ./ or ../ are combined with the base; any other spec is parsed alone.
   * Returns null if ../ would climb past the root.
   */
  public static Url resolve(@NotNull Url baseUrl, @NotNull String spec) {
    String rc = baseUrl.toString();
    String original = spec;
    // The trailing slash makes every segment end in '/', so each pass consumes at least one
    // character and the loop ends.
    if (!spec.endsWith("/"))
      spec += "/";

    if (!spec.startsWith("./") && !spec.startsWith("../")) {
      // No concatenation necessary
      return parse(original);

    } else {
      // Have to weasel a little bit
      boolean windows = baseUrl.isLocalFile();

      if (windows)
        rc = rc.replace(File.separatorChar, '/');
      
      while (spec.length() > 0) {
        if (spec.startsWith("./")) {
          spec = spec.substring(2);
          continue;
        }
        
        if (spec.startsWith("../")) {
          int i;
          if (rc.endsWith("/"))
            i = rc.lastIndexOf('/', rc.length() - 2);
          else
            i = rc.lastIndexOf('/');
          if (i < 0)
            return null;
          // A doubled slash is the // of :// or a leading //, so climbing further would cut into
          // the authority.
          if (i > 0 && rc.charAt(i - 1) == '/')
            return null;
          spec = spec.substring(3);
          rc = rc.substring(0, i + 1);
          continue;
        }

        int j = spec.indexOf("/");
        if (j >= 0) {
          rc += (!rc.endsWith("/") ? "/" : "") + spec.substring(0, j + 1);
          spec = spec.substring(j + 1);
        }
      }

      if (rc.endsWith("/")) {
        int i = rc.indexOf("://");
        if (rc.lastIndexOf('/', rc.length() - 2) >= ((i < 0) ? 0 : (i + 3))) {
          rc = rc.substring(0, rc.length() - 1);
        }
        if (windows)
          rc = rc.replace('/', File.separatorChar);
        return parse(rc);
      }
      
      if (windows)
        rc = rc.replace('/', File.separatorChar);

      return parse(rc);
    }
  }

  public static Url create(String scheme, String user, String host, @NotNull String path) {
    return new Url(scheme, user, host, path);
  }

  public static Url appendPath(Url repository, FilePath path) {
    StringBuilder newPath;

    newPath = new StringBuilder();
    newPath.append(repository.path);
    if (!repository.path.endsWith("/"))
      newPath.append("/");
    newPath.append(path.toText());

    return new Url(repository.scheme, repository.user, repository.host, newPath.toString());
  }

  private Url(String scheme, String user, String host, @NotNull String path) {
    this.scheme = scheme;
    this.user = user;
    this.host = host;
    this.path = path;
  }

  /**
   * Only the exact same class can be equal; all four fields are compared null-safely.
   */
  @Override
  public boolean equals(Object rhs) {
    if (rhs == null || rhs.getClass() != getClass())
      return false;

    Url another = (Url) rhs;
    return Objects.equals(scheme, another.scheme) &&
        Objects.equals(user, another.user) &&
        Objects.equals(host, another.host) &&
        Objects.equals(path, another.path);
  }

  @Override
  public int hashCode() {
    int hashCode = 0;
    hashCode ^= scheme != null ? scheme.hashCode() : 0;
    hashCode ^= user != null ? user.hashCode() : 0;
    hashCode ^= host != null ? host.hashCode() : 0;
    hashCode ^= path.hashCode();
    return hashCode;
  }

  /**
   * The ':' is written only for the scp shape (no scheme, user and host set), e.g. git@h:r.git.
   */
  @Override
  public String toString() {
    if (scheme == null && user == null && host == null)
      return path;

    StringBuilder creds = new StringBuilder();
    creds.append(scheme != null ? scheme + "://" : "");
    creds.append(user != null ? user + "@" : "");
    creds.append(host != null ? host : "");
    creds.append(scheme == null && user != null && host != null ? ":" : "");
    creds.append(path);

    return creds.toString();
  }

  /**
   * A URL with a scheme is never local. Off Windows a path is local unless it contains :/; on
   * Windows it must be a drive letter and colon, alone or followed by / or \.
   */
  public boolean isLocalFile() {
    if (scheme == null) {
      if (!Platform.isWindows())
        return !path.contains(":/");
      String windowsPath = path.replace('\\', '/');
      return windowsPath.length() >= 2 &&
          Character.isLetter(windowsPath.charAt(0)) &&
          windowsPath.charAt(1) == ':' &&
          (windowsPath.length() < 3 || windowsPath.charAt(2) == '/');
    }

    return false;
  }

  public String getScheme() {
    return scheme;
  }

  public String getUser() {
    return user;
  }

  public String getHost() {
    return host;
  }

  /**
   * With the flag on a non-local URL, //x loses one slash, /x stays and x becomes /x, e.g. scp
   * path r.git gives /r.git.
   */
  public String getPath(boolean straily) {
    if (!straily || host == null && user == null && scheme == null) {
      return path;
    } else {
      if (path.startsWith("//"))
        return path.substring(1);
      else if (path.startsWith("/"))
        return path;
      else
        return "/" + path;
    }
  }

  @NotNull
  public FilePath toLocation() {
    // Collapses leading slashes to one, e.g. ///a becomes /a.
    String valid = path;
    while (valid.startsWith("//"))
      valid = valid.substring(1);
    return FilePath.of(valid);
  }

  public String toUriString(boolean strongUnix) {
    return strongUnix && scheme != null ? toString().replace(" ", "%20") : toString();
  }

  public String toText() {
    return toString();
  }

  public String format(boolean encoded) {
    return toUriString(encoded);
  }

  /**
   * Null for an empty spec, no ://, or nothing after it. Scheme, user and host are URL-decoded;
   * the path is not and keeps its leading '/' or is empty.
   */
  private static String[] parseAuthorityForm(String specOrNull) {
    String spec = Strings.trimToNull(specOrNull);
    if (spec == null)
      return null;

    // scheme "://" [user "@"] host ["/" path]
    String scheme, user;

    int schemePos = spec.indexOf("://");
    if (schemePos < 0)
      return null;
    scheme = Strings.urlDecode(spec.substring(0, schemePos));

    spec = spec.substring(schemePos + 3);

    if (spec.length() == 0)
      return null;

    // A position of 0 or -1 disables that bound in the loop below.
    int passwordPos = spec.indexOf(":");
    int pathPos = spec.indexOf("/");
    user = null;

    // the user part ends at the last '@' that comes before the first ':' and the first '/'
    int userPos = -1;
    // e.g. a@b@h:22/p gives user a@b, host h:22 and path /p.
    while (true) {
      int atPos = spec.indexOf("@", userPos + 1);
      if (atPos < 0 || passwordPos > 0 && atPos >= passwordPos || pathPos > 0 && atPos >= pathPos)
        break;
      userPos = atPos;
    }

    if (userPos >= 0) {
      user = Strings.urlDecode(spec.substring(0, userPos));
      spec = spec.substring(userPos + 1);
    }

    String hostLocation;
    String pathLocation;

    pathPos = spec.indexOf('/');
    if (pathPos >= 0) {
      hostLocation = Strings.urlDecode(spec.substring(0, pathPos));
      pathLocation = spec.substring(pathPos);
    } else {
      hostLocation = spec;
      pathLocation = "";
    }

    return new String[] {scheme, user, hostLocation, pathLocation};
  }

  private static String[] parseScpForm(String specOrNull) {
    String spec = Strings.trimToNull(specOrNull);
    if (spec == null)
      return null;

    // [user "@"] host ":" path
    String user;

    int colonPos = spec.indexOf(":");
    if (colonPos < 0)
      return null;

    int slashPos = spec.indexOf("/");
    if (slashPos >= 0 && slashPos < colonPos)
      return null;

    // the user part ends at the last '@' that comes before the first ':' and the first '/'
    int userPos = -1;
    while (true) {
      int atPos = spec.indexOf("@", userPos + 1);
      if (atPos < 0 || colonPos > 0 && atPos >= colonPos || slashPos > 0 && atPos >= slashPos)
        break;
      userPos = atPos;
    }

    if (userPos <= 0)
      return null;

    user = Strings.urlDecode(spec.substring(0, userPos));
    spec = spec.substring(userPos + 1);

    colonPos = spec.indexOf(":");
    String host = Strings.urlDecode(spec.substring(0, colonPos));
    String path = spec.substring(colonPos + 1);

    return new String[]{null, user, host, path};
  }
}
