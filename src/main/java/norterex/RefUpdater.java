/*
 * Moves, deletes and links Git refs through JGit for a DeltaFactory's repository, turning any
 * failed update result into an UnexpectedIoException. applyRefTarget either sets a ref to a commit
 * or links it to another ref, depending on the BatchResult. applyWithCallback handles the case
 * where HEAD resolves to the given ref and its commit differs from the target: it detaches HEAD at
 * the old commit, lets the RefUpdateHandler apply the target between its before and after
 * callbacks, and relinks HEAD. It then applies the target to HEAD.
 */
package norterex;

import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.RefUpdate.Result;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefUpdater extends DeltaOperation {
  private final RefName ref;
  /**
   * A null commit makes execute delete the ref.
   */
  private final DeltaData commit;

  public static void deleteRef(DeltaFactory factory, RefName p_ref) {
    // detachHead true makes a symbolic ref itself be deleted, not the ref it points to.
    setRef(factory, p_ref, null, true);
  }

  @SneakyThrows
  public static void setRef(DeltaFactory factory, RefName name, @Nullable DeltaData commit, boolean detachHead) {
    try {
      // With detachHead true, JGit updates a symbolic ref in place instead of following it to its
      // target.
      RefUpdate refUpdate = factory.getRepository().updateRef(name.toRef().getName(), detachHead);

      Result result;
      ObjectId data = commit != null ? commit.getObjectId() : null;
      // A null commit, or one with no object id, deletes the ref.
      if (data == null) {
        refUpdate.setForceUpdate(true);

        result = refUpdate.delete();
      }
      else {
        refUpdate.setNewObjectId(data);

        // forceUpdate moves the ref even when the new commit does not descend from the old one.
        result = refUpdate.forceUpdate();
      }

      // Only these four results count as success; any other, such as REJECTED or LOCK_FAILURE,
      // raises an IOException that the catch below wraps.
      switch (result) {
        case FAST_FORWARD:
        case FORCED:
        case NEW:
        case NO_CHANGE:
          break;

        default:
          throw new IOException("Could not update '" + name + "' to " + commit);
      }
    }
    catch (IOException ex) {
      throw UnexpectedIoException.wrap(ex);
    }
  }

  public static void setHead(DeltaFactory accessor, RefName ref) {
    linkRef(accessor, RefName.HEAD, ref);
  }

  public static void applyRefTarget(DeltaFactory context, RefName ref, BatchResult target) {
    // A commit target moves ref, or the ref it links to, to that commit; a symbolic target links
    // ref to the named ref.
    if (target.isCommit()) {
      setRef(context, ref, target.getCommit(), false);
    }
    else if (target.isSymbolic()) {
      linkRef(context, ref, target.getRefName());
    }
    else {
      throw new UnsupportedOperationException();
    }
  }

  public static void applyWithCallback(@NotNull DeltaFactory context, @NotNull RefName head, @NotNull BatchResult target, @NotNull RefUpdateHandler commandRunner) {
    // The given ref is first followed to its leaf, so a HEAD linked to a branch yields that
    // branch.
    RefName commit = resolveTarget(context, head);
    applyUpdate(context, commit, target, commandRunner);
  }

  public RefUpdater(DeltaFactory context, RefName ref, DeltaData commit) {
    super(context);

    this.ref = ref;
    this.commit = commit;
  }

  @Override
  public void execute(ChangeListener5 listener) {
    setRef(this.context, ref, commit, false);
  }

  @Override
  protected void validate() {
    // Only ref is required, because a null commit is a valid request to delete.
    Preconditions.check(ref != null);
  }

  private static void applyUpdate(@NotNull DeltaFactory context, @NotNull RefName commit, @NotNull BatchResult targetCommit, @NotNull RefUpdateHandler commandRunner) {
    // HEAD is set to the target even when updateIfChanged returned early. Example: HEAD links main
    // at commit A and the target is commit B. The handler runs with HEAD detached at A, HEAD is
    // relinked to main, and then setting HEAD to B without detaching moves main to B while HEAD
    // keeps linking it.
    updateIfChanged(context, commit, targetCommit, commandRunner);
    setHeadTarget(context, targetCommit);
  }

  private static RefName resolveTarget(DeltaFactory context, RefName refName) {
    Ref targetRef = resolveLeaf(context.getRepository(), refName);
    return CommitRef.parse(targetRef.getName()).toRefName();
  }

  private static void updateIfChanged(@NotNull DeltaFactory context, @NotNull RefName head, @NotNull BatchResult newTarget, @NotNull RefUpdateHandler commandRunner) {
    // Nothing happens unless HEAD and ref resolve to the same leaf ref.
    if (!headIsAt(context, head))
      return;

    DeltaData oldCommit = context.getCommit(RefName.HEAD);
    // A target that already resolves to HEAD's current commit needs no update, so neither callback
    // runs.
    if (equalTargets(context, new BatchResult(oldCommit), newTarget))
      return;

    commandRunner.beforeUpdate(context);

    // HEAD's current target is saved before detaching so it can be restored after the handler.
    BatchResult oldTarget = context.getTarget(RefName.HEAD);

    // While the handler runs, HEAD sits at the same commit but no longer links to the branch.
    setHeadCommit(context, oldCommit);
    mergeInto(context, newTarget, commandRunner);

    // If mergeInto throws, this restore and afterUpdate are skipped.
    setHeadTarget(context, oldTarget);

    commandRunner.afterUpdate(context);
  }

  private static boolean equalTargets(@NotNull DeltaFactory context, @NotNull BatchResult target1, @NotNull BatchResult target2) {
    return TargetResolver.resolve(context, target1).equals(TargetResolver.resolve(context, target2));
  }

  private static void setHeadCommit(@NotNull DeltaFactory context, @NotNull DeltaData commit) {
    setRef(context, RefName.HEAD, commit, true);
  }

  private static void setHeadTarget(@NotNull DeltaFactory context, @NotNull BatchResult target) {
    applyRefTarget(context, RefName.HEAD, target);
  }

  @SneakyThrows
  private static void mergeInto(@NotNull DeltaFactory context, @NotNull BatchResult mergeTarget, @NotNull RefUpdateHandler commandRunner) {
    try {
      commandRunner.applyTarget(context, mergeTarget, true);
    }
    catch (Exception e) {
      // the handler may throw an IOException without declaring it
      if (!(e instanceof IOException)) {
        // Other exceptions pass through unchanged; @SneakyThrows lets checked ones escape
        // undeclared.
        throw e;
      }
      throw UnexpectedIoException.wrap((IOException)e);
    }
  }

  private static boolean headIsAt(@NotNull DeltaFactory context, @NotNull RefName ref) {
    Repository repo = context.getRepository();

    Ref sourceRef = resolveLeaf(repo, ref);
    Ref headRef = resolveLeaf(repo, RefName.HEAD);

    return headRef.equals(sourceRef);
  }

  @SneakyThrows
  private static Ref resolveLeaf(Repository repo, RefName name) {
    Ref ref;

    try {
      ref = repo.findRef(name.toRef().getName());
    } catch (IOException e) {
      throw UnexpectedIoException.wrap(e);
    }

    // getLeaf follows any chain of symbolic refs to the final, non-symbolic ref.
    ref = ref.getLeaf();
    return ref;
  }

  @SneakyThrows
  private static void linkRef(DeltaFactory context, RefName ref, RefName target) {
    // Linking a ref to the very same RefName instance is skipped.
    if (target == ref)
      return;

    try {
      // link makes ref a symbolic ref to target; any result outside the four accepted ones raises
      // an IOException, which is wrapped below.
      Result result = context.getRepository().updateRef(ref.toRef().getName()).link(target.toRef().getName());
      switch (result) {
        case FAST_FORWARD:
        case FORCED:
        case NEW:
        case NO_CHANGE:
          break;
        default:
          throw new IOException("Could not update HEAD to " + target);
      }
    } catch (IOException e) {
      throw UnexpectedIoException.wrap(e);
    }
  }
}
