/*
 * classify tests a ref in this order: HEAD, the stash (dropped), pull-request refs, tags, git-flow
 * branches, local branches, remote branches, and finally anything else. Only the flow and remote
 * categories carry the ref's remote in the LookupResult. flowCategory checks feature, hotfix,
 * release and support in that order.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The kinds of refs the log's root selection groups refs into. */
public enum RefCategory2 {
  HEAD,
  FLOW_FEATURES,
  FLOW_HOTFIXES,
  FLOW_RELEASES,
  FLOW_SUPPORTS,
  PULLS,
  LOCAL_BRANCHES,
  TAGS,
  OTHER_REFS,
  REMOTE;

  @Nullable
  public static LookupResult classify(@NotNull RefName2 ref, boolean flowOnRemotes, @Nullable GitFlowConfig flow, @NotNull RepositoryInfo repository) {
    if (ref.isHead()) {
      return new LookupResult(HEAD, null);
    }
    // The stash belongs to no category, so it gives null.
    if (ref.getFullRefName().equals("refs/stash")) {
      return null;
    }
    if (ref.getFullRefName().startsWith("refs/pull/") || ref.getFullRefName().startsWith("refs/pull-requests/")) {
      return new LookupResult(PULLS, null);
    }
    if (ref.isTag()) {
      return new LookupResult(TAGS, null);
    }
    // Remote branches are tested as flow branches only when flowOnRemotes is set. A branch that
    // matches no flow kind falls through to the checks below.
    if (ref.isBranch() || flowOnRemotes && ref.isRemoteBranch()) {
      final RefCategory2 flowCategory = flow != null ? flowCategory(ref, flow) : null;
      if (flowCategory != null) {
        return new LookupResult(flowCategory, ref.getRemote());
      }
    }
    if (ref.isBranch()) {
      return new LookupResult(LOCAL_BRANCHES, null);
    }
    if (ref.isRemoteBranch()) {
      // A remote's HEAD ref gets no category and gives null.
      return ref.isRemoteHead() ? null : new LookupResult(REMOTE, ref.getRemote());
    }
    return new LookupResult(OTHER_REFS, null);
  }

  @Nullable
  private static RefCategory2 flowCategory(@NotNull RefName2 ref, @NotNull GitFlowConfig flow) {
    if (flow.isFeatureBranch(ref)) {
      return FLOW_FEATURES;
    }
    if (flow.isHotfixBranch(ref)) {
      return FLOW_HOTFIXES;
    }
    if (flow.isReleaseBranch(ref)) {
      return FLOW_RELEASES;
    }
    if (flow.isSupportBranch(ref)) {
      return FLOW_SUPPORTS;
    }
    return null;
  }
}
