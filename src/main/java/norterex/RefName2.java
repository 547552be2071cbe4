/*
 * Parses full git ref names into their kind and parts, and converts between them, commit ids and
 * the RefName values used for resolving. The constructor splits a name once into short name, local
 * name and remote, and every query reads those fields. Factories build names from branch, remote
 * branch and tag parts. Several conversions map HEAD to and from RefName.EMPTY by identity, so
 * HEAD must be the shared instance for those checks to match.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefName2 implements IdProvider {
  /**
   * The shared instance that the == HEAD checks below compare against; fromName and ofCommit hand
   * this object back.
   */
  public static final RefName2 HEAD = new RefName2("HEAD");
  public static final RefName2 ORIG_HEAD = new RefName2("ORIG_HEAD");
  public static final RefName2 MASTER = fromBranch("master");

  public static String nameOf(IdProvider id) {
    if (id instanceof RefName2) {
      return ((RefName2)id).getShortName();
    }
    return id.getId();
  }

  /**
   * Copies the collection into a new list and sorts it by short name, leaving the input unchanged;
   * every element must be a RefName2.
   */
  public static List sortByName(Collection refs) {
    List result = new ArrayList(refs);
    Collections.sort(result, new RefNameComparator2());
    return result;
  }

  @NotNull
  public static RefName2 fromName(@NotNull String fullName) {
    // The exact text HEAD yields the singleton so later identity checks succeed; any other string,
    // even an invalid one, gets a new instance.
    return HEAD.getFullRefName().equals(fullName) ? HEAD : new RefName2(fullName);
  }

  @NotNull
  public static RefName2 fromBranch(@NotNull String branchName) {
    return new RefName2("refs/heads/" + branchName);
  }

  @NotNull
  public static RefName2 fromRemoteBranch(@NotNull String remote, @NotNull String branch) {
    return new RefName2("refs/remotes/" + remote + "/" + branch);
  }

  @NotNull
  public static RefName2 fromTag(@NotNull String tag) {
    return new RefName2("refs/tags/" + tag);
  }

  @Nullable
  public static RefName resolveCommit(@Nullable RefName2 ref) {
    if (ref == null) return null;
    // Only the identity-equal HEAD maps to RefName.EMPTY; a separately built RefName2 named HEAD
    // goes to resolve instead. A resolve failure gives null here, whereas requireCommit wraps it
    // in a GraphException.
    if (ref == HEAD) return RefName.EMPTY;
    try {
      return RefName.resolve(ref.getFullRefName());
    }
    catch (RefResolveException ignored) {
      return null;
    }
  }

  @NotNull
  public static RefName requireCommit(@NotNull RefName2 ref) {
    if (ref == RefName2.HEAD) {
      return RefName.EMPTY;
    }
    try {
      return RefName.resolve(ref.getFullRefName());
    }
    catch (RefResolveException e) {
      throw new GraphException(e);
    }
  }

  @Nullable
  public static RefName2 fromCommit(@Nullable RefName commit) {
    if (commit == null) return null;
    return ofCommit(commit);
  }

  @NotNull
  public static RefName2 ofCommit(@NotNull RefName commit) {
    // Reverses the HEAD mapping. Any other commit becomes a name made from its hex id, which has
    // no refs/ prefix and so counts as isOther.
    if (commit == RefName.EMPTY) {
      return HEAD;
    }
    return new RefName2(commit.getCommitId().getValue());
  }

  public static boolean isValidRefName(@NotNull String ref) {
    RefName2 refName = new RefName2(ref);
    return refName.isHead() || refName.isBranchOrRemote() || refName.isTag();
  }

  @NotNull
  private final String fullName;
  @NotNull
  private final String shortName;
  @NotNull
  private final String localName;
  @Nullable
  private final String remoteName;

  private RefName2(@NotNull String fullName) {
    this.fullName = fullName;

    // The first matching known prefix is stripped to form the short name; a name outside refs/,
    // such as HEAD, keeps its whole text.
    String prefix = "";
    if (fullName.startsWith("refs/heads/")) {
      prefix = "refs/heads/";
    }
    else if (fullName.startsWith("refs/remotes/")) {
      prefix = "refs/remotes/";
    }
    else if (fullName.startsWith("refs/tags/")) {
      prefix = "refs/tags/";
    }
    else if (fullName.startsWith("refs/")) {
      prefix = "refs/";
    }

    shortName = fullName.substring(prefix.length());

    // for remote branches the first path part after the prefix is the remote
    String remoteName = null;
    // For example, refs/remotes/origin/feature/x gives short name origin/feature/x, pos 6, remote
    // origin and local name feature/x. With no slash, or a slash at position 0, there is no remote
    // and the local name equals the short name.
    if (this.fullName.startsWith("refs/remotes/")) {
      int pos = shortName.indexOf("/");
      if (pos > 0) {
        remoteName = shortName.substring(0, pos);
        prefix += remoteName + "/";
      }
    }
    this.remoteName = remoteName;
    localName = fullName.substring(prefix.length());
  }

  @Override
  @NotNull
  public String getId() {
    return fullName;
  }

  public int hashCode() {
    // The short name is derived from the full name, so hashing both stays consistent with equals.
    return 31 * fullName.hashCode() + shortName.hashCode();
  }

  public boolean equals(Object o) {
    if (o != null && o.getClass() == this.getClass()) {
      RefName2 that = (RefName2)o;
      return this.fullName.equals(that.fullName) && this.shortName.equals(that.shortName);
    }
    else {
      return false;
    }
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("CgCommitRef");
    builder.append("[");
    builder.append(this.fullName);
    builder.append(']');
    return builder.toString();
  }

  @NotNull
  public String getFullRefName() {
    return fullName;
  }

  @NotNull
  public String getShortName() {
    return shortName;
  }

  @NotNull
  public String getName() {
    return shortName;
  }

  @NotNull
  public String getLocalName() {
    return localName;
  }

  @Nullable
  public RemoteName getRemote() {
    // Builds a new RemoteName on each call, or returns null for refs without a remote part.
    return remoteName != null ? new RemoteName(remoteName) : null;
  }

  @NotNull
  public RemoteName requireRemote() throws AppException {
    if (remoteName == null) {
      throw new AppException("Branch '" + this + "' has no remote-part.");
    }
    return new RemoteName(remoteName);
  }

  public boolean isBranch() {
    return fullName.startsWith("refs/heads/");
  }

  public boolean isRemoteBranch() {
    return fullName.startsWith("refs/remotes/");
  }

  public boolean isTag() {
    return fullName.startsWith("refs/tags/");
  }

  public boolean isHead() {
    return fullName.equals(HEAD.fullName);
  }

  public boolean isBranchOrRemote() {
    return isBranch() || isRemoteBranch();
  }

  public boolean isRemoteHead() {
    // True for names such as refs/remotes/origin/HEAD.
    return isRemoteBranch() && shortName.endsWith("/HEAD");
  }

  public boolean isOther() {
    // True for anything else, for example refs/notes/x or a name made from a commit id.
    return !isHead() && !isBranchOrRemote() && !isTag();
  }

}
