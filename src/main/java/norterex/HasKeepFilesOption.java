/*
 * Gives callers access to the shared keep-local-files choice object.
 */
package norterex;

public interface HasKeepFilesOption {

   KeepFilesOption getKeepOption();
}
