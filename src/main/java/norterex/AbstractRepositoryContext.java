/*
 * Declares what a repository context must supply: commits, files, repository, working repository,
 * history and a loaded flag.
 */
package norterex;

public abstract class AbstractRepositoryContext extends AbstractContext {
    public abstract FileSelection getCommits();

    public abstract ChangeSource2 getFiles();

    public abstract ProjectNode getRepository();

    public abstract ProjectNode getWorkingRepository();

    public abstract ItemSource getHistory();

    public abstract boolean isLoaded();
}
