/*
 * Stores a command with a parameter template, turns them into a process argument array and runs
 * it. buildCommandLine validates the command, adds "open -a" for macOS .app bundles, escapes the
 * file path for Windows cmd.exe and appends the template expansion. runProcess builds the argument
 * array and starts it with an optional PATH prefix, hands the process to ProcessMonitor and
 * optionally waits. runWithErrorDialog wraps runProcess and shows I/O failures as an error dialog.
 * Settings persist just the two strings.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contains a command/parameters pair for an external tool.
 */
public final class ExternalTool implements Persistable
{
	public static final Logger2 log = LoggerFactory.getLogger("sc.externalTool");

	/**
	 * These characters get a "^" prefix in escapeForCmd, the caret escape of cmd.exe.
	 */
	private static final char[] CMD_ESCAPE_CHARS = {
			'&', '<', '>', '[', ']', '{', '}', '=', ';', '!', '\'', '+', ',', '`', '~'
	};

	private String command;
	private String parameters;

	@Override
	public boolean equals(Object o)
	{
		// The getClass comparison also rejects subclasses, and field equality covers the identity
		// case.
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		ExternalTool other = (ExternalTool) o;
		return Objects.areEqual(command, other.command) && Objects.areEqual(parameters, other.parameters);
	}

	@Override
	public int hashCode()
	{
		int result = command != null ? command.hashCode() : 0;
		// Hash is command hash + 31 + parameters hash, built from the same two fields as equals;
		// with both null it is 31.
		result += 31;
		result = result + (parameters != null ? parameters.hashCode() : 0);
		return result;
	}

	/**
	 * Configures the platform opener: rundll32 with FileProtocolHandler on Windows, /usr/bin/open
	 * on macOS, xdg-open elsewhere, each taking the FILE_PATH variable as argument.
	 */
	public void openWithSystem()
	{
		if (Platform.isWindows())
		{
			setCommand("rundll32.exe");
			setParameters("URL.DLL,FileProtocolHandler " + ExternalEditorTool.FILE_PATH.getDisplayName());
		}
		else if (Platform.isMac())
		{
			setCommand("/usr/bin/open");
			setParameters(ExternalEditorTool.FILE_PATH.getDisplayName());
		}
		else
		{
			setCommand("xdg-open");
			setParameters(ExternalEditorTool.FILE_PATH.getDisplayName());
		}
	}

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command;
	}

	@NotNull
	public String getParameters()
	{
		// Stores "" back into the field, so after this call writeSettings writes "" instead of
		// null.
		if (parameters == null)
		{
			parameters = "";
		}
		return parameters;
	}

	public Set getVariableNames()
	{
		Set result = new HashSet();

		// A parse error is swallowed before addAll runs, so invalid parameters yield an empty set.
		try
		{
			result.addAll(ParameterTemplate.parseDefinitions(getParameters()));
		}
		catch (ParseException e)
		{
		}

		return result;
	}

	public void setParameters(String parameters)
	{
		this.parameters = parameters;
	}

	@Nullable
	public File resolveFilePath(Map parameters)
	{
		// The map is keyed by variable name, not display name; the path found is canonicalized.
		String s = (String) parameters.get(ExternalEditorTool.FILE_PATH.getName());
		if (s == null)
		{
			return null;
		}
		return ContentComparator.canonicalize(new File(s));
	}

	/**
	 * @param parameters variable values, keyed by variable name  @NotNull
	 * @return true if the tool could be started without an I/O error
	 */
	public boolean runWithErrorDialog(
			Map parameters,
			boolean wait,
			final String title,
			File workDirectory,
			OwnerWindow owner,
			ClientFactory clientFactory)
	{
		if (parameters == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (owner == null)
		{
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		if (clientFactory == null)
		{
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		}

		// Stays false on any IOException. FileNotFoundException must be caught first because it is
		// a subclass, and it gets a command-specific fallback text. Runtime exceptions propagate.
		boolean result = false;

		try
		{
			// Passes null for pathOpt, so PATH is left unchanged.
			runProcess(parameters, wait, null, workDirectory, clientFactory);
			result = true;
		}
		catch (FileNotFoundException e)
		{
			String msg = e.getMessage();
			if (msg == null)
			{
				msg = "'" + command + "' could not be invoked.";
			}
			Dialogs.showError(title, msg, null, false, owner);
		}
		catch (IOException e)
		{
			String msg = e.getMessage();
			if (msg == null)
			{
				msg = "An I/O error has occurred.";
			}
			Dialogs.showError(title, msg, null, false, owner);
		}

		return result;
	}

	/**
	 * @param parameters variable values, keyed by variable name  @NotNull
	 * @param pathOpt if not null, added to PATH.
	 */
	public void runProcess(
			Map parameters,
			boolean wait,
			@Nullable String pathOpt,
			File workDirectory,
			ClientFactory clientFactory) throws IOException
	{
		if (parameters == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (clientFactory == null)
		{
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}

		// Fails with IOException for an empty command or a bad template before any process exists.
		String[] cmdArray = buildCommandLine(parameters);
		ProcessBuilder pb = new ProcessBuilder(cmdArray);
		if (pathOpt != null)
		{
			addToPath(pathOpt, pb);
		}
		// A null workDirectory makes ProcessBuilder use the current working directory of the JVM.
		pb.directory(workDirectory);
		ContentComparator.configure(pb, log);

		Process p;
		try
		{
			p = pb.start();
		}
		catch (FileNotFoundException e)
		{
			// Start failures are rethrown with only their localized message. An
			// IllegalArgumentException becomes an IOException, so callers only handle IOException.
			throw new FileNotFoundException(e.getLocalizedMessage());
		}
		catch (IOException e)
		{
			throw new IOException(e.getLocalizedMessage());
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException(e.getLocalizedMessage());
		}

		// Monitoring is set up before any wait, so it applies whether or not this call blocks.
		ProcessMonitor.monitor(p, clientFactory);

		// The exit code is only logged. An interrupt becomes an IOException, and destroy runs in
		// all cases once waiting began.
		if (wait)
		{
			try
			{
				log.debug("Waiting for process");
				int result = p.waitFor();
				log.debug("Process result: " + result);
			}
			catch (InterruptedException e)
			{
				throw new IOException(e.getLocalizedMessage());
			}
			finally
			{
				log.debug("Destroying process");
				p.destroy();
			}
		}
	}

	public String[] buildCommandLine(Map parameters) throws IOException
	{
		if (parameters == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// Rejects both null and "" commands.
		if (Strings.emptyToNull(command) == null)
		{
			throw new IOException("Command not specified.");
		}

		// This local list shadows the field, so "this.command" below refers to the configured
		// command string.
		List command = new ArrayList();

		// For example, "/Applications/X.app" that exists as a directory becomes "/usr/bin/open",
		// "-a", "/Applications/X.app", followed by the expanded arguments.
		if (Platform.isMac() && this.command.startsWith("/") && this.command.endsWith(".app") && new File(this.command).isDirectory())
		{
			if (log.isDebugEnabled())
			{
				log.debug("Mac .app/ detected: prefixing with 'open -a'");
			}
			command.add("/usr/bin/open");
			command.add("-a");
		}

		command.add(this.command);

		// Only an exact "cmd.exe" command triggers escaping, and only the FILE_PATH value is
		// escaped.
		if (Platform.isWindows() && this.command.equals("cmd.exe"))
		{
			if (log.isDebugEnabled())
			{
				log.debug("Windows cmd.exe detected: escaping characters");
			}

			String filePathName = ExternalEditorTool.FILE_PATH.getName();
			// Copies the map and iterates over a copy of its key set, so the caller's map stays
			// unchanged and the puts cannot disturb the iteration.
			parameters = new HashMap(parameters);
			for (String name : (Set<String>) new HashSet(parameters.keySet()))
			{
				if (filePathName.equals(name))
				{
					parameters.put(filePathName, escapeForCmd((String) parameters.get(name)));
				}
			}
		}

		ParameterTemplate template = new ParameterTemplate(parameters);

		try
		{
			// The template expands into a list of separate arguments that follow the command; a
			// ParseException becomes an IOException.
			command.addAll(template.expand(getParameters()));
		}
		catch (ParseException e)
		{
			throw new IOException(e.getLocalizedMessage());
		}

		String[] reply = new String[command.size()];
		command.toArray(reply);
		if (log.isDebugEnabled())
		{
			log.debug("command line (" + reply.length + " entries):");
			for (int i = 0; i < reply.length; i++)
			{
				log.debug(i + ": " + reply[i]);
			}
		}

		return reply;
	}

	private static void addToPath(String binPath, ProcessBuilder pb)
	{
		// This is the ProcessBuilder's own environment copy, so changes affect only the child
		// process.
		Map env = pb.environment();

		String PATH = "PATH";
		// The lookup ignores case on Windows, so an existing "Path" entry is found and updated
		// instead of a second entry being added.
		Map.Entry pathEntry = findEnvEntry(PATH, env);
		if (pathEntry == null)
		{
			// was missing
			env.put(PATH, binPath);
			return;
		}

		String oldValue = (String) pathEntry.getValue();

		// check if already contained
		for (String s : (Iterable<String>) Strings.split(oldValue, File.pathSeparator))
		{
			// An exact element match leaves PATH as it is; a variant with a trailing separator
			// would not match.
			if (binPath.equals(s))
			{
				return;
			}
		}

		// prepend binPath
		String newValue = binPath + File.pathSeparator + oldValue;
		Object key = pathEntry.getKey(); // right spelling (e.g. either "PATH" or "Path") if exists
		env.put(key, newValue);
	}

	private static Map.Entry findEnvEntry(String expectedName, Map env)
	{
		for (Iterator iterator = env.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			String name = (String) entry.getKey();

			// compare (ignoring case on Windows)
			if (Platform.isWindows())
			{
				// Only the environment name is uppercased, so expectedName must already be upper
				// case, as "PATH" is.
				name = name.toUpperCase();
			}

			if (expectedName.equals(name))
			{
				return entry;
			}
		}

		return null;
	}

	private static String escapeForCmd(String value)
	{
		String orig = value;
		// A tab is used as a temporary marker for carets, so an input containing a tab fails this
		// check.
		Assertions.check(!value.contains("\t"));

		// replace ^ first!
		value = value.replaceAll("\\^", "\t");

		for (char c : CMD_ESCAPE_CHARS)
		{
			// The pattern is the character escaped as a regex, and the replacement produces "^c";
			// e.g. "a&b" becomes "a^&b".
			value = value.replaceAll("\\" + c, "\\^\\" + c);
		}

		// The replacement "\\^^" yields "^^", so each original caret ends up doubled.
		value = value.replaceAll("\t", "\\^^");

		// Spaces are escaped only when some other character was escaped. "a b" is returned
		// unchanged, while "a&b c" becomes "a^&b^ c".
		if (value.equals(orig))
		{
			return value;
		}

		// also escape white spaces
		value = value.replaceAll(" ", "\\^ ");
		return value;
	}

	public void writeSettings(SettingsWriter out)
	{
		if (out == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		out.writeString("command", command);
		// Writes the raw field, which is null if getParameters was never called.
		out.writeString("parameters", parameters);
	}

	public void readSettings(SettingsReader in) throws SettingsException
	{
		if (in == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		command = in.readString("command", (String) null);
		parameters = in.readString("parameters", (String) null);
	}
}
