/*
 * Each call wraps the repository's JGit repository in a Git facade, checks out the branch by its
 * short name and then rebases it onto the upstream's short name. JGit's statuses UP_TO_DATE,
 * FAST_FORWARD and OK map to RebaseResult2 values. Any other status is thrown as an AppException
 * naming both refs and carrying the git directory path.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

/** Rebases a branch onto an upstream branch of a repository with JGit. */
public final class Rebaser {
    @NotNull
    private final Repository4 repository;
    @NotNull
    private final File gitDir;

    private Rebaser(@NotNull Repository4 repository, @NotNull File gitDir) {
        this.repository = repository;
        this.gitDir = gitDir;
    }

    @NotNull
    public static Rebaser create(@NotNull Repository4 repository, @NotNull File gitDir) {
        return new Rebaser(repository, gitDir);
    }

    /** Checks out branch and replays its commits on top of upstream. */
    @NotNull
    public RebaseResult2 rebase(@NotNull RefName2 branch, @NotNull RefName2 upstream) throws AppException {
        final Git git = Git.wrap(repository.getRepository());
        try {
            // The checkout runs before the rebase, so if the rebase fails the branch stays checked
            // out.
            git.checkout().setName(branch.getShortName()).call();
            final RebaseResult result = git.rebase().setUpstream(upstream.getShortName()).call();
            switch (result.getStatus()) {
            case UP_TO_DATE:
                return RebaseResult2.UP_TO_DATE;
            case FAST_FORWARD:
                return RebaseResult2.FAST_FORWARD;
            case OK:
                return RebaseResult2.REBASE;
            default:
                throw new AppException("Rebasing " + branch.getShortName() + " onto " + upstream.getShortName() + " failed: " + result.getStatus(),
                                       gitDir.getPath());
            }
        }
        catch (GitAPIException e) {
            // A GitAPIException from either the checkout or the rebase is wrapped the same way.
            throw new AppException(e);
        }
    }
}
