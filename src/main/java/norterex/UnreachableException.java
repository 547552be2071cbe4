package norterex;

/** Thrown where the code cannot get to, to satisfy the compiler. */
public final class UnreachableException extends RuntimeException {
    public UnreachableException() {
        super("unreachable code reached");
    }
}
