/*
 * Holds two IdProvider references; EMPTY is a shared instance with both null, so callers must
 * expect null from either getter.
 */
package norterex;

public class RefPair
{
	public static final RefPair EMPTY = new RefPair(null, null);
	private final IdProvider first;
	private final IdProvider second;

	public RefPair(final IdProvider first, final IdProvider second)
	{
		this.first = first;
		this.second = second;
	}

	public IdProvider getFirst()
	{
		return first;
	}

	public IdProvider getSecond()
	{
		return second;
	}
}
