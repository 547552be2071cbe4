/*
 * Reads refs from a JGit repository and sorts them into tags, local branches and remote branches.
 * It also reads the stash reflog into numbered stash entries. collectRefs is the shared worker:
 * callers pass a list for each kind they want and null for the rest. The static list methods then
 * hand the result to TrackedRef.collectRefs. Instance methods use the repository held by
 * BaseOperation, and listRefsUnder filters refs by path prefix instead of by kind.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefList extends BaseOperation {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.refs");

  public static List listLocalBranches(Repository4 repository) {
    List localBranches = new ArrayList();
    collectRefs(null, localBranches, null, repository.getGitRepository());
    return TrackedRef.collectRefs(localBranches);
  }

  public static List listRemoteBranches(Repository4 repository) {
    List remoteBranches = new ArrayList();
    collectRefs(null, null, remoteBranches, repository.getGitRepository());
    return TrackedRef.collectRefs(remoteBranches);
  }

  public static List listTags(Repository4 repository) {
    List tags = new ArrayList();
    collectRefs(tags, null, null, repository.getGitRepository());
    return TrackedRef.collectRefs(tags);
  }

  /**
   * Fills whichever lists are non-null from a single getAllRefs pass, skipping HEAD and refs
   * without an object ID. The added map is keyed by RefName2, so a branch name already added is
   * not added again to either branch list.
   */
  public static void collectRefs(@Nullable List tags, @Nullable List localBranches, @Nullable List remoteBranches, @NotNull Repository repository) {
    Map refs = repository.getAllRefs();
    HashMap added = new HashMap();

    for(Object o : refs.values()) {
      Ref ref = (Ref)o;
      LOG.debug("Processing " + ref);
      ObjectId commitId = ref.getObjectId();
      if(commitId == null) {
        LOG.warn("Ref '" + ref + "' has not object ID.");
      } else {
        String name = ref.getName();
        // getLeaf follows symbolic refs, so deRefName is the name of the ref finally pointed to;
        // for a plain ref it equals name.
        String deRefName = ref.getLeaf().getName();
        RefName2 refName2 = RefName2.fromName(name);
        RefName2 deRefName2 = RefName2.fromName(deRefName);
        ObjectId2 commitId2 = CommitIds.fromObjectId(commitId);
        if("HEAD".equals(name)) {
          LOG.debug(" ... is HEAD, ignored.");
        } else if(tags != null && refName2.isTag()) {
          DebugTrace.mark("");
          // A tag without a peeled id is peeled through the repository, and one that still reports
          // itself unpeeled is skipped.
          if(ref.getPeeledObjectId() == null) {
            ref = repository.peel(ref);
            if(!ref.isPeeled()) {
              LOG.debug(" ... is not pealed.");
              continue;
            }
          }

          ObjectId2 commitId3;
          // A peeled ref with no peeled id is a lightweight tag, so its own id serves as the
          // target.
          if(ref.getPeeledObjectId() == null) {
            commitId3 = commitId2;
          } else {
            commitId3 = CommitIds.fromObjectId(ref.getPeeledObjectId());
          }

          try {
            DebugTrace.mark("");
            // The tag is dropped when findCommit returns null for the target, and also when the
            // lookup throws; only the debug log records why.
            if(commitId3 != null && Repository4.findCommit(repository, CommitIds.toObjectId(commitId3)) == null) {
              LOG.debug(" ... points to " + commitId3 + " which is no valid commit.");
              continue;
            }
          } catch (IOException e) {
            LOG.debug(" ... can't map: " + e.getMessage());
            continue;
          }

          LOG.debug(" ... added as tag.");
          // TagTarget keeps both the tag ref's own id and the resolved target id.
          tags.add(new TagTarget(commitId2, commitId3, refName2, deRefName2));
        } else {
          TrackedRef trackedRef;
          if(localBranches != null && refName2.isBranch() && added.get(refName2) == null) {
            trackedRef = new TrackedRef(commitId2, refName2, deRefName2);
            LOG.debug(" ... added as local branch.");
            localBranches.add(trackedRef);
            added.put(refName2, trackedRef);
          }

          if(remoteBranches != null && refName2.isRemoteBranch() && added.get(refName2) == null) {
            trackedRef = new TrackedRef(commitId2, refName2, deRefName2);
            LOG.debug(" ... added as remote branch.");
            remoteBranches.add(trackedRef);
            added.put(refName2, trackedRef);
          }
        }
      }
    }

  }

  /**
   * Reads logs/refs/stash in the git dir line by line, taking the second space-separated field,
   * the new object id, as a stash commit. A missing file gives an empty list. The reflog lists
   * entries oldest first, so the list is reversed before numbering; three lines give stash@{2} for
   * the first line and stash@{0} for the last.
   */
  @NotNull
  @SneakyThrows
  public static List listStashes(@NotNull Repository4 repository4) {
    File reflogFile = new File(repository4.getGitDir(), "logs/refs/stash");
    if(!reflogFile.isFile()) {
      List reflogEntries = Collections.emptyList();
      return reflogEntries;
    } else {
      ArrayList stashCommits = new ArrayList();

      try {
        BufferedReader reader = new BufferedReader(new FileReader(reflogFile));

        try {
          for(String line = reader.readLine(); line != null; line = reader.readLine()) {
            // the second field of a reflog line is the new object id
            List parts = Strings.split(line, " ", false);
            String commitId = parts.size() >= 2?(String)parts.get(1):null;
            if(commitId != null && CommitIds.isId(commitId)) {
              stashCommits.add(repository4.getCommitInfo(CommitIds.fromString(commitId)));
            } else {
              // Lines with fewer than two fields or a second field that is not an id are logged
              // and skipped, so they shift no numbering.
              LOG.error("unexpected line read from '" + reflogFile.getAbsolutePath() + "' - will be ignored: " + line);
            }
          }
        } finally {
          reader.close();
        }
      } catch (IOException e) {
        // Read failures surface as AppException, after the finally block has closed the reader.
        throw new AppException(e);
      }

      Collections.reverse(stashCommits);
      ArrayList stashes = new ArrayList();

      for(int index = 0; index < stashCommits.size(); ++index) {
        stashes.add(new ReflogEntry2((CommitInfo2)stashCommits.get(index), "stash@{" + index + "}"));
      }

      return stashes;
    }
  }

  public RefList(@NotNull Repository4 repository) {
    super(repository);
  }

  /**
   * One collectRefs pass fills all three lists; the result orders local branches first, then tags,
   * then remote branches.
   */
  public List listAllBranches() {
    ArrayList tags = new ArrayList();
    ArrayList localBranches = new ArrayList();
    ArrayList remoteBranches = new ArrayList();
    collectRefs(tags, localBranches, remoteBranches, this.getRepository().getGitRepository());
    ArrayList branches = new ArrayList();
    branches.addAll(localBranches);
    branches.addAll(tags);
    branches.addAll(remoteBranches);
    return branches;
  }

  public List collectRemoteBranches() {
    ArrayList remoteBranches = new ArrayList();
    // The tag and local lists are filled and then discarded. Unlike listRemoteBranches, the
    // returned remote branches are not passed through TrackedRef.collectRefs.
    collectRefs(new ArrayList(), new ArrayList(), remoteBranches, this.getRepository().getGitRepository());
    return remoteBranches;
  }

  public List listRefsUnder(String path) {
    Map refs = this.getRepository().getGitRepository().getAllRefs();
    // The prefix always ends in exactly one slash: both "tags" and "tags/" give refs/tags/.
    String prefix = "refs/" + path + (!path.endsWith("/")?"/":"");
    ArrayList wantedRefs = new ArrayList();
    Iterator iterator = refs.values().iterator();

    while(iterator.hasNext()) {
      Object o = iterator.next();
      Ref ref = (Ref)o;
      LOG.debug("Processing " + ref);
      ObjectId commitId = ref.getObjectId();
      if(commitId == null) {
        LOG.warn("Ref '" + ref + "' has not object ID.");
      } else {
        String name = ref.getName();
        RefName2 refName2 = RefName2.fromName(name);
        if(name.startsWith(prefix)) {
          // Only the prefix decides here; HEAD gets no special case and entries carry no
          // dereferenced name.
          wantedRefs.add(new TrackedRef(CommitIds.fromObjectId(commitId), refName2, null));
        }
      }
    }

    return wantedRefs;
  }
}
