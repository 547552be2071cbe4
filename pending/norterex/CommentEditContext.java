package norterex;

import java.util.Set;

import com.miratra.shared.gui.ContentRoot;

public interface CommentEditContext
{
	ClientFactory getSettings();

	AccountOptions getRepositoryStore();

	TaskRunner getAccountStore();

	CommentFormatter getCommentFormatter();

	RepositoryAccessor getWorkspace();

	Set getSelectedIds();

	ContentRoot getContentRoot();

	PathChangeNotifier getHistory();

	LicenseInfo3 getUserStore();

	ConfigStore getConfigStore();
}
