package norterex;

final class VariableLabeler implements Labeler<VariableDefinition>
{
	public String label(VariableDefinition variableDefinition)
	{
		return variableDefinition.getDisplayName();
	}
}
