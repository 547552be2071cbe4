/*
 * Mention at a fixed index within a review comment; whether it is editable and whether it is
 * authored by me both come from isMentioned, and its text is the owning comment's path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommentNode2 extends AbstractMention implements CommentLike
{
	private final ReviewComment owner;
	private final int index;

	public CommentNode2( @NotNull ReviewComment owner, int index, @NotNull String label )
	{
		super( owner, label );
		this.owner = owner;
		this.index = index;
	}

	@Override
	public boolean isEditable()
	{
		return isMentioned();
	}

	@Override
	public int getPosition()
	{
		return index;
	}

	public boolean isAuthoredByMe()
	{
		return isEditable();
	}

	@Override
	public FilePath getText()
	{
		return owner.getPath();
	}
}
