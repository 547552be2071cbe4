/*
 * Builds the fixed English labels and validation messages used by the external tool panel. The
 * count- and collection-based builders add a plural "s" when more than one item is involved.
 */
package norterex;

import java.util.Collection;

public final class ExternalToolMessages
{
	public static String commandLabel()
	{
		return "Command";
	}

	public static String argumentsLabel()
	{
		return "Arguments";
	}

	public static String commandEmptyMessage()
	{
		return "The Command input field must not be empty!";
	}

	public static String selectCommandHint()
	{
		return "Select the command which should be invoked.";
	}

	public static String commandNotFileMessage()
	{
		return "The specified command is no file.";
	}

	public static String addArgumentsHint()
	{
		return "Be sure to add arguments to the appropriate input field.";
	}

	public static String requiredArgumentsMessage(int count)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Specify the necessary arguments for the command");
		// Examples: count 0 gives "Specify the necessary arguments for the command."; count 2
		// gives "Specify the necessary arguments for the command, especially the required
		// variables."
		if (count > 0)
		{
			sb.append(", especially the required variable");
			if (count > 1)
			{
				sb.append("s");
			}
		}
		sb.append(".");
		return sb.toString();
	}

	public static String requiredArgumentMissingMessage()
	{
		return "At least one required argument is missing.";
	}

	public static String requiredVariablesMessage(Collection variables)
	{
		return buildVariableMessage(variables, "The Arguments require the variable");
	}

	public static String requiredOneVariableMessage(Collection variables)
	{
		return buildVariableMessage(variables, "The Arguments require one of the variable");
	}

	public static String mustUseVariableMessage(Collection variables)
	{
		return buildVariableMessage(variables, "You must use the variable");
	}

	private static String buildVariableMessage(Collection variables, String prefix)
	{
		// Requires at least one variable. The prefix takes "s" for two or more, and each variable
		// is listed by its display name through VariableLabeler.
		Assertions.check(variables.size() > 0);

		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		if (variables.size() > 1)
		{
			sb.append('s');
		}
		sb.append(' ');
		Strings.appendLabels(variables, sb, new VariableLabeler());
		sb.append(".");
		return sb.toString();
	}
}
