/*
 * Keep-local-files choice that RemoveFilesDialog reads as its default and writes back on each
 * button press.
 */
package norterex;

public interface KeepFilesOption {

   boolean isKeepLocalFiles();

   void setKeepLocalFiles(boolean keep);
}
