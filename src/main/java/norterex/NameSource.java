package norterex;

public interface NameSource
{
	public String getName();
}
