package norterex;

public enum LogScope {
    DEFAULT,
    ALL_BRANCHES
}
