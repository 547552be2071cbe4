/*
 * Builds and runs git fetch command lines for one repository. fetchRefSpec turns one ref into a
 * refspec for fetchRefs, which assembles options, resolves the remote URL via readRemoteUrl and
 * calls runFetch; fetchTags goes straight to runCommandWithOptions. Each run gets a fresh
 * ProgressOutput with parsers from createProgressMessages.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FetchOperation2 extends RepositoryOperation2 {
  private final Repository4 repository;

  public FetchOperation2(@NotNull Location location, @NotNull GitRunner runner, @NotNull Repository4 repository) {
    super(location, runner);
    this.repository = repository;
  }

  /**
   * The local branch name always goes first and the remote one second: branch main on remote
   * origin pairs with the remote branch built from origin and main, a remote branch pairs with a
   * local branch of its local name, and other refs such as tags use the same name on both sides.
   */
  public void fetchRefSpec(@NotNull NameSource source, @NotNull RefName2 refName, @NotNull OutputHandler listener, @NotNull FailureHandler failureMonitor) throws AppException {
    RefName2 otherSource;
    RefName2 sourceRef;
    if (refName.isBranch()) {
      otherSource = refName;
      sourceRef = RefName2.fromRemoteBranch(source.getName(), refName.getLocalName());
    }
    else if (refName.isRemoteBranch()) {
      otherSource = RefName2.fromBranch(refName.getLocalName());
      sourceRef = refName;
    }
    else {
      otherSource = sourceRef = refName;
    }

    fetchRefs(source, Collections.singletonList(RefSpecWrapper.create(otherSource.getFullRefName(), sourceRef.getFullRefName(), false)), false, false, listener, failureMonitor);
  }

  public void fetchRefs(@NotNull NameSource source, List<RefSpecWrapper> refs, boolean prune, boolean forced, @NotNull OutputHandler listener, @NotNull FailureHandler failureMonitor) {
    List<String> options = new ArrayList<>();
    options.add("--progress");

    String remote = source.getName();
    // readRemoteUrl gives the configured URL, or the remote name if no configured remote matches;
    // both runs below use this value.
    String nonTransferredUpdatesToDeletes = readRemoteUrl(repository.getDirectory(), source, getContext());
    String nonTransferredCreatesToDeletesToFalse = repository.getJGitRepository().getConfig().getString("remote", remote, "tagopt");

    // The fetch is split only when pruning and remote.<name>.tagopt is --tags; --no-tags keeps
    // that setting out of the pruning run, and the second run carries --tags without --prune or
    // --force.
    boolean dependentFetchForTagOpt = prune && "--tags".equals(nonTransferredCreatesToDeletesToFalse);
    if (prune) {
      options.add("--prune");
      if (dependentFetchForTagOpt) {
        options.add("--no-tags");
      }
    }

    if (forced){
      options.add("--force");
    }

    runFetch("fetch", options, remote, refs, nonTransferredUpdatesToDeletes, new ProgressOutput(listener, createProgressMessages(failureMonitor)));

    // When pruning with "tagopt" set to "--tags", the tags are fetched in a second run
    if (dependentFetchForTagOpt) {
      List<String> tagOptions = new ArrayList<>();
      tagOptions.add("--tags");
      runFetch("fetch", tagOptions, remote, refs, nonTransferredUpdatesToDeletes, new ProgressOutput(listener, createProgressMessages(failureMonitor)));
    }
  }

  public void fetchTags(@NotNull NameSource source, @NotNull OutputHandler listener, @NotNull FailureHandler failureMonitor) {
    String remote = source.getName();
    String nonTransferredUpdatesToDeletes = readRemoteUrl(repository.getDirectory(), source, getContext());
    List<String> options = new ArrayList<>();
    options.add("--tags");
    options.add(remote);
    options.addAll(toRefNames(new ArrayList<>()));

    runCommandWithOptions("fetch", options, new ProgressOutput(listener, createProgressMessages(failureMonitor)), nonTransferredUpdatesToDeletes, CancellationChecker.NONE);

  }

  /**
   * Null or empty input yields an immutable empty list; otherwise every element must be a
   * RefSpecWrapper, or the cast throws ClassCastException, and its asString form is kept in order.
   */
  public static List toRefNames(List refSpecs) {
    if (refSpecs != null && !refSpecs.isEmpty()) {
      List names = new ArrayList();
      Iterator iterator = refSpecs.iterator();

      while (iterator.hasNext()) {
        RefSpecWrapper spec = (RefSpecWrapper) iterator.next();
        names.add(spec.asString());
      }

      return names;
    } else {
      return Collections.emptyList();
    }
  }

  private void runFetch(String cmd, List<String> options, String remote, List<RefSpecWrapper> refSpecs, String remoteUrl, @NotNull OutputHandler listener) {
    // Copied so the caller's list stays unchanged; the command line is options, then remote, then
    // each refspec string.
    List<String> runOptions = new ArrayList<>(options);
    runOptions.add(remote);
    runOptions.addAll(toRefNames(refSpecs));

    runCommandWithProgress(cmd, runOptions, listener, remoteUrl, CancellationChecker.NONE, new ProgressParser[0]);
  }

  private static ProgressParser[] createProgressMessages(FailureHandler failureMonitor) {
    // Slices out of 10 steps: counting 0–1, compressing 1–2, receiving 2–9, resolving 9–10;
    // "Finding sources:" lines get a null slice.
    return new ProgressParser[] {
        ProgressParser.create(ProgressSlice.of(failureMonitor, 0, 1, 10), "remote: Counting objects: "),
        ProgressParser.create(ProgressSlice.of(failureMonitor, 1, 2, 10), "remote: Compressing objects: "),
        ProgressParser.create(ProgressSlice.of(failureMonitor, 2, 9, 10), "Receiving objects: "),
        ProgressParser.create(ProgressSlice.of(failureMonitor, 9, 10, 10), "Resolving deltas:"),
        ProgressParser.create(null, "Finding sources:")};
  }

  public static String readRemoteUrl(File repoDirectory, NameSource source, GitRunner executor) {
    // Config values are read through the runner; a source with no matching remote falls back to
    // its own name.
    CachedGitConfig configAccess = new CachedGitConfig(GitRunner.provider(executor));
    RepositoryState repoState = RepositoryState.load(repoDirectory, configAccess);
    RemoteConfig remote = repoState.findRemote(source);
    return remote != null ? remote.getUrl().toUriString(true) : source.getName();
  }
}
