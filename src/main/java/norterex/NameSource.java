/*
 * Supplies a name, and by default turns that name into a branch ref through RefName2.fromBranch.
 */
package norterex;

public interface NameSource
{
	public String getName();

	default RefName2 getBranch()
	{
		return RefName2.fromBranch(getName());
	}
}
