package norterex;

import java.util.Date;
import org.jetbrains.annotations.NotNull;

/** A review comment as the comment summaries show it. */
public interface CommentBase {

	@NotNull
	String getAuthor();

	@NotNull
	Date getDate();

	@NotNull
	String getText();

	/**
	 * True for a comment that is not yet final.
	 */
	boolean isPending();
}
