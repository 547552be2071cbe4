package norterex;

/** What the commit dialog may offer for a repository. */
public interface CommitValidator {
    boolean isMovesAllowed();

    boolean isAmendAllowed();
}
