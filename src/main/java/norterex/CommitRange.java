/*
 * Pairs a start and an end commit id; the constructor requires start to be in shallowCommits
 * unless that list is empty.
 */
package norterex;

import java.util.List;

final class CommitRange
{
	private final ObjectId2 start;
	private final ObjectId2 end;

	public CommitRange(final List<ObjectId2> shallowCommits, final ObjectId2 start, final ObjectId2 end)
	{
		this.start = start;
		this.end = end;

		Assertions.require(shallowCommits.isEmpty() || shallowCommits.contains(start));
	}

	public ObjectId2 getStart()
	{
		return start;
	}

	public ObjectId2 getEnd()
	{
		return end;
	}
}
