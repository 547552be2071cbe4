/*
 * Kinds a filesystem entry can have: directory, file or symlink, plus the NONE and UNKNOWN values.
 */
package norterex;

public enum FileKind {
    DIR,
    FILE,
    SYMLINK,
    NONE,
    UNKNOWN;
}
