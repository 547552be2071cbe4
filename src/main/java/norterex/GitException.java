/*
 * Application exception for command failures, made only through static factories since both
 * constructors are private; notConfigured carries a fixed message.
 */
package norterex;

public class GitException extends AppException {

    public static GitException notConfigured() {
        return new GitException("'git' executable has not been configured in the Preferences.");
    }

    public static GitException fromMessage(String message) {
        return new GitException(message);
    }

    public static GitException fromCause(Throwable cause) {
        return new GitException(cause);
    }

    private GitException(String message) {
        super(message);
    }

    private GitException(Throwable cause) {
        super(cause);
    }
}
