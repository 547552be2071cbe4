/*
 * Immutable snapshot of a pull request. It holds a number and an id, a base branch and a head
 * branch, a creation date, a title, a body, an author and whether it was merged. All values are
 * set once in the constructor and exposed through getters.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class PullRequest {
	/**
	 * The number and the id are stored and returned separately; nothing here derives one from the
	 * other.
	 */
	private final long number;
	private final long id;
	private final BaseBranch base;
	/**
	 * The head is typed as HeadBranch, so it also carries the commit object id; the base is only a
	 * BaseBranch.
	 */
	private final HeadBranch head;
	private final Date createdAt;
	private final String title;
	private final String body;
	private final String author;
	private final boolean merged;

	public PullRequest(long number, long id, @NotNull BaseBranch base, @NotNull HeadBranch head, @NotNull Date createdAt, @NotNull String title, @NotNull String body, @NotNull String author, boolean merged) {
		this.number = number;
		this.id = id;
		this.base = base;
		this.head = head;
		this.createdAt = createdAt;
		this.title = title;
		this.body = body;
		this.author = author;
		this.merged = merged;
	}

	public long getNumber() {
		return number;
	}

	public long getId() {
		return id;
	}

	@NotNull
	public BaseBranch getBase() {
		return base;
	}

	@NotNull
	public HeadBranch getHead() {
		return head;
	}

	@NotNull
	public Date getCreatedAt() {
		return createdAt;
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	@NotNull
	public String getBody() {
		return body;
	}

	@NotNull
	public String getAuthor() {
		return author;
	}

	public boolean isMerged() {
		return merged;
	}
}
