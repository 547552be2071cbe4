/*
 * Shared services for comment editing; the shown code reads only the comment formatter and the
 * content root, and passes the whole context on to CommentEditOperation.
 */
package norterex;

import java.util.Set;

import com.miratra.common.gui.GuiResources;

public interface CommentEditContext
{
	ClientFactory getSettings();

	AccountOptions getRepositoryStore();

	TaskRunner getAccountStore();

	CommentFormatter getCommentFormatter();

	RepositoryAccessor getWorkspace();

	Set getSelectedIds();

	GuiResources getContentRoot();

	PathChangeNotifier getHistory();

	LicenseInfo3 getUserStore();

	ConfigStore getConfigStore();
}
