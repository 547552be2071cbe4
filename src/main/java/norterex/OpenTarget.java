/*
 * The places something can be opened in: project, log or blame.
 */
package norterex;

public enum OpenTarget {
    project, log, blame
}
