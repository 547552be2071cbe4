/*
 * Contract for a source of actions: it fills in an ActionInfo description and reports the group it
 * belongs to.
 */
package norterex;

public interface ActionProvider {
    void describe(final ActionInfo p0);

    String getGroup();
}
