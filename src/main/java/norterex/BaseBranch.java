/*
 * Pairs a repository id with a URL and ref, and matches it against the remotes of a repository
 * state. findRef depends on findRemoteConfig, which picks a remote on the same host whose
 * repository name equals the base URL's, ignoring a trailing .git suffix.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseBranch {
	@Nullable
	public static RemoteConfig findRemoteConfig(@NotNull BaseBranch baseBranch, @NotNull RepositoryState state) {
		// Returns the first match in the state's remote order, so later remotes with the same host
		// and name are never considered.
		for (final RemoteConfig remote : (List<RemoteConfig>) state.getRemotes()) {
			final Url remoteUrl = remote.getUrl();
			final Url baseUrl = baseBranch.getUrl();

			if (RepositoryMapping.isSameHost(remoteUrl, baseUrl) && Objects.equals(repositoryName(remoteUrl), repositoryName(baseUrl))) {
				return remote;
			}
		}

		return null;
	}

	@Nullable
	public static RefName2 findRef(@NotNull BaseBranch baseBranch, @NotNull RepositoryState state) {
		final RemoteConfig remote = findRemoteConfig(baseBranch, state);
		if (remote == null) {
			return null;
		}

		// Combines the matched remote's branch name with the base ref's local name.
		return RefName2.fromRemoteBranch(remote.getBranchName(), baseBranch.getRef().getLocalName());
	}

	private final RepositoryId repositoryId;
	private final Url url;
	private final RefName2 ref;

	public BaseBranch(@NotNull RepositoryId repositoryId, @NotNull Url url, @NotNull RefName2 ref) {
		this.repositoryId = repositoryId;
		this.url = url;
		this.ref = ref;
	}

	@Override
	public String toString() {
		return repositoryId + " (url=" + url + ";ref=" + ref + ")";
	}

	@NotNull
	public final RepositoryId getRepositoryId() {
		return repositoryId;
	}

	@NotNull
	public final Url getUrl() {
		return url;
	}

	@NotNull
	public final RefName2 getRef() {
		return ref;
	}

	@NotNull
	private static String repositoryName(@NotNull Url remoteUrl) {
		String name = remoteUrl.toLocation().getName();
		// Strips one trailing .git, so a location named repo.git yields repo and matches a URL
		// ending in plain repo.
		if (name.endsWith(".git")) {
			name = name.substring(0, name.length() - 4);
		}
		return name;
	}
}
