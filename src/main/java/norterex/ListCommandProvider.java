/*
 * Supplies a listing command; DEFAULT uses LsCommandProvider, which can return null.
 */
package norterex;

public interface ListCommandProvider {
    ListCommandProvider DEFAULT = new LsCommandProvider();

    String getCommand();
}
