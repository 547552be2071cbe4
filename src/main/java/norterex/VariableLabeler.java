/*
 * Labels variables by their display name when messages list them.
 */
package norterex;

final class VariableLabeler implements Labeler<NamedItem>
{
	public String label(NamedItem variableDefinition)
	{
		return variableDefinition.getDisplayName();
	}
}
