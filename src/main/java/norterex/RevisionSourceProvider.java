/*
 * Supplies the log root settings that MergeDialog and CherryPickDialog pass to their base dialog.
 */
package norterex;

public interface RevisionSourceProvider {
	LogRootSettings getSource();
}
