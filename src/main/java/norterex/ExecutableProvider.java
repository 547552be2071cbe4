/*
 * Contract for anything that can supply the Mercurial executable to run.
 */
package norterex;

public interface ExecutableProvider {
  HgExecutable getExecutable();
}
