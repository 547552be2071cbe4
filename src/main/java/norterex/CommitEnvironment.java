/*
 * Supplies the commit flow with a Detect moves option for each repository and a commit validator.
 */
package norterex;

public interface CommitEnvironment {
    public DetectMovesOption createOption(Location repository);

    public CommitValidator getValidator();
}
