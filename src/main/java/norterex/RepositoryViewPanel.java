package norterex;

/** The view of the log window's repository that an operation on a pull request updates when it is done. */
public interface RepositoryViewPanel {
}
