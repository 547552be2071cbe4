/*
 * Returns "ls" on Mac, Linux, BSD and Solaris, and null on every other platform.
 */
package norterex;

final class LsCommandProvider implements ListCommandProvider {
    public String getCommand() {
        return !Platform.isMac() && !Platform.isLinux() && !Platform.isBsd() && !Platform.isSolaris() ?null:"ls";
    }
}
