/*
 * The two scopes a log can cover: the default one, or the working copy.
 */
package norterex;

public enum LogScope {
    DEFAULT,
    WORKING_COPY
}
