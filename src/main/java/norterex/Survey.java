/*
 * Immutable value holding a survey's id, title, description and vote button label; SurveyService
 * uses the id to build the survey link and the key of the voted flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Survey {
	private final String id;
	private final String title;
	private final String description;
	private final String voteLabel;

	public Survey(@NotNull String id, @NotNull String title, @NotNull String description, @NotNull String voteLabel) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.voteLabel = voteLabel;
	}

	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	@NotNull
	public String getDescription() {
		return description;
	}

	@NotNull
	public String getVoteLabel() {
		return voteLabel;
	}
}
