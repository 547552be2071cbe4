/*
 * The three kinds of change an event can carry: creation, modification and deletion.
 */
package norterex;

public enum ChangeEvent3 {
    CREATED,
    MODIFIED,
    DELETED
}
