/*
 * Edits an ExternalTool through two inputs, a command file field and an arguments field with a
 * variables menu and "${" completion. loadTool and setCommandAndArguments fill the inputs, and
 * storeTool writes them back after checking that the command resolves to an executable.
 * setVariables supplies the candidates that both the menu and CommandCompletionProvider use.
 * validate checks single field changes, while getParameterDefinitions, validateParameters and
 * validateVariables check the parsed argument template when settings are saved.
 */
package norterex;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;


public final class ExternalToolPanel implements SettingsPanel
{
	private final CertificateFileField commandInput;
	private final VariableField argumentsInput;
	/**
	 * Each of these variables' display names must appear in the argument text, which validate
	 * enforces.
	 */
	private final Set usedVariables;
	/**
	 * Read directly by CommandCompletionProvider; it stays null until setVariables is called.
	 */
	Collection variableCandidates;

	public static FileSelector createExecutableFileFilter()
	{
		// Only Windows gets an executables filter; other platforms pass null alongside the
		// all-files choice.
		FileExtensionFilter executables = null;
		if (Platform.isWindows())
		{
			executables = new FileExtensionFilter("Executables (*.exe, *.bat)", "*.exe;*.bat");
		}
		return FileSelector.create(executables, null, Strings2.allFilesLabel());
	}

	public ExternalToolPanel(
			Set usedVariables,
			@NotNull String commandLabel,
			@NotNull OwnerWindow shellWindow,
			Composite parent)
	{
		if (usedVariables == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (commandLabel == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (shellWindow == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}

		this.usedVariables = usedVariables;

		commandInput = CertificateFileField.create(commandLabel, createExecutableFileFilter(), shellWindow, parent);
		AccountTextField input = (AccountTextField) commandInput.getInput();
		input.setVisibleColumns(20);
		argumentsInput = new VariableField(ExternalToolMessages.argumentsLabel(), "Variables", parent);
		AccountTextField input1 = (AccountTextField) argumentsInput.getInput();
		// The provider reads variableCandidates on each request, so later setVariables calls take
		// effect without reinstalling.
		CompletionSupport.install(input1.getTextWidget(), new CommandCompletionProvider(this));
	}

	public void validate(ChangeEvent e) throws ValidationException
	{
		if (e == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// The event is compared by identity with each input to tell which field changed.
		if (e == commandInput.getInput())
		{
			if (commandInput.isEmpty())
			{
				throw new ValidationException(ExternalToolMessages.selectCommandHint());
			}
		}
		else
		{
			if (e == argumentsInput.getInput())
			{
				// With no required variables any argument text passes. Otherwise the first display
				// name missing from the text raises a message listing all required variables, and
				// null text raises a count-based message.
				final int count = usedVariables.size();
				if (count > 0)
				{
					final String text = argumentsInput.getText();
					if (text != null)
					{
						for (NamedItem variable : (Set<NamedItem>) usedVariables)
						{
							final String definition = variable.getDisplayName();
							if (!text.contains(definition))
							{
								throw new ValidationException(ExternalToolMessages.requiredVariablesMessage(usedVariables));
							}
						}
					}
					else
					{
						throw new ValidationException(ExternalToolMessages.requiredArgumentsMessage(count));
					}
				}
			}
		}
	}

	public void validateParameters(List parameters, Set candidates) throws SettingsException2
	{
		Set<String> options = new HashSet(candidates.size());
		NamedItem.copyNames(candidates, false, options);

		// This removes entries from the caller's list, leaving only unsupported names. For
		// example, [filePath, foo] with a candidate named filePath leaves [foo], and foo is
		// reported.
		parameters.removeAll(options); // remove supported
		if (parameters.isEmpty())
		{
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("Parameters contain unsupported variable ");
		sb.append(ParameterTemplate.toVariable((String) parameters.get(0)));
		sb.append('.');
		final String detail = sb.toString();

		List<String> supported = new ArrayList<>();
		// The first copy gives the names parameters are compared with; this second copy fills the
		// hint's list of supported variables.
		NamedItem.copyNames(candidates, true, supported);
		sb = new StringBuilder();
		sb.append("Following ");
		if (supported.size() > 1)
		{
			sb.append("variables are");
		}
		else
		{
			sb.append("variable is");
		}
		sb.append(" supported: ");
		Strings.appendJoined(supported, sb);
		sb.append('.');
		final String hint = sb.toString();

		throw new SettingsException2(argumentsInput.getInput(), detail, hint);
	}

	public CertificateFileField getCommandInput()
	{
		return commandInput;
	}

	public VariableField getArgumentsInput()
	{
		return argumentsInput;
	}

	public void setEnabled(boolean enabled)
	{
		commandInput.setEnabled(enabled);
		argumentsInput.setEnabled(enabled);
	}

	public void loadTool(ExternalTool externalTool)
	{
		commandInput.setPath(externalTool.getCommand());
		argumentsInput.setText(externalTool.getParameters());
	}

	public void setStyle(ChangeListener validateListener)
	{
		commandInput.addChangeListener(validateListener);
		argumentsInput.setStyle(validateListener);
	}

	public List getParameterDefinitions() throws SettingsException2
	{
		// An empty command is reported before the arguments are parsed.
		if (commandInput.isEmpty())
		{
			throw new SettingsException2(commandInput.getInput(), ExternalToolMessages.commandEmptyMessage(), ExternalToolMessages.selectCommandHint());
		}

		final String definitionText = argumentsInput.getDefinitionText();
		final List reply;
		try
		{
			reply = new ArrayList(ParameterTemplate.parseDefinitions(definitionText));
		}
		catch (ParseException e)
		{
			throw new SettingsException2(argumentsInput.getInput(), "Parameters definition is invalid.", e.getMessage());
		}

		if (reply == null)
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}

		return reply;
	}

	public void validateVariables(Collection candidates, List parameters) throws SettingsException2
	{
		// ensure that at least one required variable is present
		Set<String> options = new HashSet(candidates.size());
		NamedItem.copyNames(candidates, false, options);

		// removeAll runs on a copy, so the caller's list is unchanged. It returns true only if
		// some parameter is a candidate; for example, an empty parameter list fails.
		if (!new ArrayList(parameters).removeAll(options))
		{
			throw new SettingsException2(argumentsInput.getInput(), ExternalToolMessages.requiredArgumentMissingMessage(), ExternalToolMessages.requiredOneVariableMessage(candidates));
		}
	}

	public void storeTool(ExternalTool externalTool) throws SettingsException2
	{
		File file = commandInput.getFile();
		if (file == null)
		{
			throw new SettingsException2(commandInput.getInput(), ExternalToolMessages.commandEmptyMessage(), ExternalToolMessages.selectCommandHint());
		}
		// Checks the resolved file, but the stored command is the typed path text.
		if (!isExecutable(file))
		{
			throw new SettingsException2(commandInput.getInput(), ExternalToolMessages.commandNotFileMessage(), ExternalToolMessages.addArgumentsHint());
		}

		externalTool.setCommand(commandInput.getPath());
		externalTool.setParameters(argumentsInput.getText());
	}

	public void registerValidators(FieldBinder validator)
	{
		validator.bind(commandInput.getInput(), this);
		validator.bind(argumentsInput.getInput(), this);
	}

	public void setVariables(@NotNull Shell shell, Collection<NamedItem> variables)
	{
		if (shell == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		variableCandidates = variables;

		// Null entries become blank menu items; CommandCompletionProvider skips the same nulls.
		final MenuBuilder b = new MenuBuilder(false, shell);

		for (NamedItem v : variables)
		{
			if (v == null)
			{
				b.addBlank();
			}
			else
			{
				v.writeTo(b, argumentsInput);
			}
		}

		argumentsInput.setContent(b.build());
	}

	public void setCommandAndArguments(String command, String arguments)
	{
		commandInput.setPath(command);
		argumentsInput.setText(arguments);
	}

	private boolean isExecutable(@NotNull File file)
	{
		if (file == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// An absolute path passes if it is a regular file, or on macOS a directory ending in
		// ".app".
		if (file.isAbsolute())
		{
			// e.g. "/usr/bin/open"
			if (file.isFile())
			{
				return true;
			}

			if (Platform.isMac())
			{
				if (file.getName().endsWith(".app"))
				{
					return file.isDirectory();
				}
			}

			return false;
		}

		// check PATH lookup
		String PATH = System.getenv("PATH");
		if (PATH == null)
		{
			return false;
		}

		for (String part : (List<String>) Strings.tokenize(PATH, File.pathSeparator, false))
		{
			File dir = new File(part);
			if (!dir.isDirectory())
			{
				continue;
			}

			File candidate = new File(dir, file.getPath());
			if (candidate.exists())
			{
				return candidate.isFile();
			}
		}

		return false;
	}
}
