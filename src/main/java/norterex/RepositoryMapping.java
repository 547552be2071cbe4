/*
 * Matches each remote of a repository against the known GitHub settings and keeps the remotes
 * whose URL resolves to an owner/name repository id. findSettings chooses settings by host:
 * github.com remotes go to settings without a root URL, ranked by account match, while other hosts
 * go to the first settings whose root URL shares the host and yields a relative path. create
 * strips a trailing .git and parses owner and name under the GitHub root. createClient turns the
 * chosen settings into client settings, and the lookups search the built list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryMapping {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.github.config");

  private final List<RepositoryEntry> repositories;

  @Nullable
  public static RepositoryMapping create(@NotNull RepositoryState repositoryState, @NotNull Set<GitHubSettings> githubSettings, boolean logDebugMessages) {
    if (logDebugMessages && log.isDebugEnabled()) {
      log.debug("Creating configuration ... ");
    }
    List<RepositoryEntry> repositories=new ArrayList<RepositoryEntry>();
    for (RemoteConfig remote : repositoryState.getRemotes()) {
      if (logDebugMessages && log.isDebugEnabled()) {
        log.debug(" for " + remote);
      }

      HitResult settings=findSettings(remote, githubSettings, logDebugMessages);
      // A remote without matching settings is skipped silently.
      if (settings == null) {
        if (logDebugMessages && log.isDebugEnabled()) {
          log.debug(" ... null");
        }
        continue;
      }
      GitHubSettings gitHubSettings=(GitHubSettings)settings.getSettings();
      // For github.com this is the remote's own location; for other hosts it is the path that
      // relativize produced against the settings root.
      String relativeString=((FilePath)settings.getPath()).getPath();

      if (logDebugMessages && log.isDebugEnabled()) {
        log.debug(" ... settings=" + gitHubSettings);
        log.debug(" ... relativeString=" + relativeString);
      }

      // A path ending in owner/name.git becomes owner/name before parsing.
      if (relativeString.endsWith(".git")) {
        relativeString=relativeString.substring(0, relativeString.length() - ".git".length());
      }

      RepositoryId repositoryId=parseRepositoryId(FilePath.fromString(relativeString));
      if (logDebugMessages && log.isDebugEnabled()) {
        log.debug(" ... repositoryId=" + repositoryId);
      }
      if (repositoryId == null) {
        continue;
      }
      repositories.add(new RepositoryEntry(remote, repositoryId, gitHubSettings));
    }
    return repositories.size() > 0 ? new RepositoryMapping(repositories) : null;
  }

  @NotNull
  public static List listRepositoryIds(@NotNull RepositoryMapping repositoryMapping) {
    List result=new ArrayList();
    for (RepositoryEntry entry : repositoryMapping.getRepositories()) {
      result.add(entry.getRepositoryId());
    }
    return result;
  }

  @Nullable
  public static RepositoryId findRepositoryId(@NotNull RepositoryMapping repositoryMapping, @NotNull NameSource repositoryName) {
    for (RepositoryEntry entry : repositoryMapping.getRepositories()) {
      if (RemoteName.sameName(entry.getRepository(), repositoryName)) {
        return entry.getRepositoryId();
      }
    }
    return null;
  }

  @Nullable
  public static HitResult findSettings(@NotNull RemoteConfig remote, @NotNull Set<GitHubSettings> githubSettings, boolean logDebugMessages) {
    // Returns null when the remote URL has no host or when no settings fit.
    Url remoteUrl=remote.getUrl();
    if (logDebugMessages && log.isDebugEnabled()) {
      log.debug(" ... url = " + remoteUrl);
    }

    String remoteHost=remoteUrl.getHost();
    if (logDebugMessages && log.isDebugEnabled()) {
      log.debug(" ... urlHost = " + remoteHost);
    }
    if (remoteHost == null) {
      if (logDebugMessages && log.isDebugEnabled()) {
        log.debug(" ... urlHost = null");
      }
      // no URL to locate
      return null;
    }

    // special case for default configuration for github
    if (isSameHost(remoteUrl, Url.parse("http://github.com"))) {
      // The URL's user part, if any, is the account most preferred when ranking.
      String accountName=remoteUrl.getUser();

      List<HitResult> exactMatch=new ArrayList<HitResult>();
      List<HitResult> urlMatch=new ArrayList<HitResult>();
      List<HitResult> nonMatch=new ArrayList<HitResult>();

      for (GitHubSettings settings : githubSettings) {
        if (logDebugMessages && log.isDebugEnabled()) {
          log.debug(" ... checking settings for " + settings.getRootUrl());
        }

        if (settings.getRootUrl() != null) {
          // a GitHub Enterprise configuration
          continue;
        }
        if (logDebugMessages && log.isDebugEnabled()) {
          log.debug(" ... settings " + settings + " found.");
        }
        // Location and parent depend only on the remote, so every candidate carries the same path
        // and only the settings differ.
        FilePath location=remoteUrl.toLocation();
        FilePath parent=location.getParent();

        HitResult result=new HitResult(location, settings);
        // Ranking: settings whose account equals the URL user come first, then those whose account
        // equals the parent directory name, that is, the owner in owner/name, then any other
        // default settings. The first entry of the best non-empty list wins, so ties follow the
        // set's iteration order.
        if (parent != null) {
          if (Objects.areEqual(accountName, settings.getAccount())) {
            exactMatch.add(result);
          } else if (Objects.areEqual(parent.getName(), settings.getAccount())) {
            urlMatch.add(result);
          } else {
            // as a fallback
            nonMatch.add(result);
          }
        } else {
          // as a fallback
          nonMatch.add(result);
        }
      }
      if (exactMatch.size() > 0) {
        return exactMatch.get(0);
      } else if (urlMatch.size() > 0) {
        return urlMatch.get(0);
      } else if (nonMatch.size() > 0) {
        return nonMatch.get(0);
      } else {
        return null;
      }
    } else {
      // For other hosts there is no ranking: the first settings in set order with a root URL on
      // the same host for which relativize gives a path are returned.
      for (GitHubSettings settings : githubSettings) {
        Url settingsUrl=settings.getRootUrl();
        if (logDebugMessages && log.isDebugEnabled()) {
          log.debug(" ... checking settings for " + settingsUrl);
        }

        if (settingsUrl == null) {
          if (logDebugMessages && log.isDebugEnabled()) {
            log.debug(" ... is null");
          }
          // a default configuration
          continue;
        } else if (!isSameHost(remoteUrl, settingsUrl)) {
          if (logDebugMessages && log.isDebugEnabled()) {
            log.debug(" ... hosts not equal");
          }
          // other host
          continue;
        }
        FilePath remoteLocation=remoteUrl.toLocation();
        FilePath destinationLocation=settingsUrl.toLocation();

        FilePath relativePath=remoteLocation.relativize(destinationLocation);
        if (logDebugMessages && log.isDebugEnabled()) {
          log.debug(" ... relativePath=" + relativePath);
        }
        if (relativePath == null) {
          continue;
        }
        if (logDebugMessages && log.isDebugEnabled()) {
          log.debug(" ... settings " + settings + " found.");
        }
        return new HitResult(relativePath, settings);
      }
    }

    // no settings found
    if (logDebugMessages && log.isDebugEnabled()) {
      log.debug(" ... no settings found.");
    }
    return null;
  }

  @NotNull
  public static ClientSettings createClient(@NotNull GitHubSettings settings, @NotNull LicenseInfo3 licenseInfo) throws AppException {
    Url rootUrl=settings.getRootUrl();
    Url apiUrl=settings.getApiUrl();

    if (rootUrl == null || apiUrl == null) {
      ClientSettings defaults=ClientSettings.GITHUB;
      if (defaults != null) {
        return defaults;
      }
    } else {
      if (!licenseInfo.isCommercial()) {
        throw new AppException("The non-commercial version does not support GitHub Enterprise.");
      }

      TaskRunner sslClientCertificatePassword=settings.getSslClientCertificatePassword();
      ClientSettings client=ClientSettings.create(rootUrl, apiUrl, settings.getSslFingerPrint(), settings.getSslClientCertificate(), sslClientCertificatePassword.getValue());
      if (client != null) {
        return client;
      }
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }
  public static boolean isSameHost(@NotNull Url left, @NotNull Url right) {
    // Ports are stripped only when the schemes differ. For example, https with host:443 against
    // http with host compares host with host and matches, while under equal schemes host:8443 and
    // host differ.
    boolean stripPort=!Objects.areEqual(left.getScheme(), right.getScheme());
    return Objects.areEqual(stripPort(left.getHost(), stripPort), stripPort(right.getHost(), stripPort));
  }

  private RepositoryMapping(@NotNull List<RepositoryEntry> repositories) {
    this.repositories=repositories;
  }

  public List<RepositoryEntry> getRepositories() {
    // Callers get a read-only view; only create supplies the list.
    return Collections.unmodifiableList(this.repositories);
  }

  @Nullable
  private static String stripPort(@Nullable String host, boolean stripPort) {
    if (host == null) {
      return null;
    }
    if (!stripPort) {
      return host;
    }

    // Cuts at the first colon, so host:8080 becomes host.
    int colonPos=host.indexOf(":");
    if (colonPos >= 0) {
      host=host.substring(0, colonPos);
    }
    return host;
  }

  @Nullable
  private static RepositoryId parseRepositoryId(@NotNull FilePath repositoryLocation) {
    FilePath ownerPath=repositoryLocation.getParentPath();
    if (ownerPath == null) {
      return null;
    }

    FilePath rootPath=ownerPath.getParentPath();
    if (!FilePath.GITHUB_ROOT.equals(rootPath)) {
      return null;
    }
    return new RepositoryId(ownerPath.getName(), repositoryLocation.getName());
  }
}
