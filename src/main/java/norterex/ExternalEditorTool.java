/*
 * Holds the persisted settings of one external editor: a display name, keystroke, file pattern,
 * file-or-directory restriction, "use for open" flag and the ExternalTool that starts it.
 * setFilePattern keeps the transient matcher in step with the pattern string, and readSettings
 * goes through it so a loaded tool can match again. matches needs both a matcher and a stored
 * starter. getFileStarter creates a starter on demand whose parameters are the FILE_PATH display
 * name.
 */
package norterex;

import com.miratra.common.gui.FilePatterns;
import com.miratra.richtext.gui.KeyStroke;

/**
 * Describes configuration for an external editor.
 */
public final class ExternalEditorTool implements Persistable
{
	/**
	 * ExternalTool.resolveFilePath looks up FILE_PATH by its name as a key in the variable map,
	 * while starters reference it in their parameters by its display name.
	 */
	public static final NamedItem FILE_PATH = new NamedItem("filePath", "File or Directory Path");
	public static final NamedItem FILE_URI = new NamedItem("fileUri", "File or Directory URI");
	public static final NamedItem ENCODING = new NamedItem("encoding", "Encoding");

	private String name;
	private String filePattern; // all=*; specific=...,...; none=null
	private Boolean forFilesNotDirectories;
	private ExternalTool fileStarter;
	/**
	 * Not persisted and null until setFilePattern runs, so a freshly constructed tool matches
	 * nothing.
	 */
	private transient PatternMatcher filePatternMatcher;
	private boolean useForOpen;
	private KeyStroke keystroke;

	public ExternalEditorTool()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public KeyStroke getKeystroke()
	{
		return keystroke;
	}

	public void setKeystroke(KeyStroke keystroke)
	{
		this.keystroke = keystroke;
	}

	/**
	 * @return all='*'; specific=comma-separated list; none=null
	 */
	public String getFilePattern()
	{
		return filePattern;
	}

	public void setFilePattern(String filePattern)
	{
		// A null pattern is stored as "*", so after any setFilePattern call the field holds a
		// string.
		if (filePattern == null)
		{
			filePattern = "*";
		}
		this.filePattern = filePattern;
		// Rebuilt on every set so matches() always reflects the current pattern; the pattern text
		// is split at commas.
		filePatternMatcher = new CommaSeparatedMatcher(FilePatterns.compile(filePattern), ',');
	}

	public ExternalTool getFileStarter()
	{
		// The starter is created lazily, so getDescription and readSettings can create it as a
		// side effect; its command stays unset until someone sets it.
		if (fileStarter == null)
		{
			fileStarter = new ExternalTool();
			fileStarter.setParameters(FILE_PATH.getDisplayName());
		}
		return fileStarter;
	}

	/**
	 * @return null = do not care; true = for files; false = for directories
	 */
	public Boolean getForFilesNotDirectories()
	{
		return forFilesNotDirectories;
	}

	public void setForFilesNotDirectories(Boolean forFilesNotDirectories)
	{
		this.forFilesNotDirectories = forFilesNotDirectories;
	}

	public boolean isUseForOpen()
	{
		return useForOpen;
	}

	public void setUseForOpen(boolean useForOpen)
	{
		this.useForOpen = useForOpen;
	}

	public String getDescription()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getFileStarter().getCommand());

		String parameters = getFileStarter().getParameters();
		// getParameters turns null into "", so the length check cannot fail on a starter without
		// parameters.
		if (parameters.length() > 0)
		{
			sb.append(" ");
			sb.append(parameters);
		}

		return sb.toString();
	}

	public boolean matches(String name, boolean isFile)
	{
		// Checks the pattern first, then requires a stored starter. It reads the field rather than
		// the getter so that no starter is created. For example, with forFilesNotDirectories TRUE,
		// a matching directory (isFile false) gives false, and with null either kind passes.
		if (filePatternMatcher != null && filePatternMatcher.matches(name))
		{
			if (fileStarter == null)
			{
				return false;
			}
			return forFilesNotDirectories == null || forFilesNotDirectories.booleanValue() == isFile;
		}
		return false;
	}

	public String getLabel()
	{
		StringBuilder sb = new StringBuilder();

		// A leading "*" marks the tool used for open, e.g. name "Viewer" becomes "*Viewer".
		if (useForOpen)
		{
			sb.append("*");
		}

		sb.append(name);

		return sb.toString();
	}

	public String getFilePatternDescription()
	{
		StringBuilder sb = new StringBuilder();
		if ("*".equals(filePattern))
		{
			sb.append("All");
		}
		else
		{
			sb.append(filePattern);
		}
		// Examples: pattern "*" with null gives "All"; "*.txt,*.md" with FALSE gives "*.txt,*.md
		// directories".
		if (forFilesNotDirectories != null)
		{
			sb.append(' ');
			sb.append(forFilesNotDirectories ? "files" : "directories");
		}
		return sb.toString();
	}

	public void writeSettings(SettingsWriter out) throws SettingsException
	{
		if (out == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// Each value is stored under its own key, and readSettings reads back by the same keys.
		out.writeString("name", name);
		KeyStroke.write("keystroke", keystroke, out);
		out.writeBoolean("useForOpen", useForOpen);
		out.writeString("filePattern", filePattern);
		out.writeObject("fileStarter", fileStarter);
		out.writeNullableBoolean("forFilesNotDirectories", forFilesNotDirectories);
	}

	public void readSettings(SettingsReader in) throws SettingsException
	{
		if (in == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		name = in.readString("name", (String) null);
		keystroke = KeyStroke.read("keystroke", in);
		// A missing useForOpen defaults to true, and a missing forFilesNotDirectories (below)
		// defaults to TRUE, meaning files only.
		useForOpen = in.readBoolean("useForOpen", true);
		// Goes through setFilePattern so the transient matcher is rebuilt and a missing pattern
		// becomes "*".
		setFilePattern(in.readString("filePattern", (String) null));
		fileStarter = (ExternalTool) in.readObject("fileStarter", null);
		if (fileStarter == null)
		{
			// no stored file starter: derive one from the system open/edit flags
			if (in.readBoolean("systemOpenOrEdit", false))
			{
				// getFileStarter supplies a starter whose parameters hold the FILE_PATH display
				// name. "edit" keeps those parameters, while openWithSystem replaces both command
				// and parameters.
				ExternalTool tool = getFileStarter();
				if (in.readBoolean("systemEdit", false))
				{
					tool.setCommand("edit");
				}
				else
				{
					tool.openWithSystem();
				}
			}
		}
		forFilesNotDirectories = in.readNullableBoolean("forFilesNotDirectories", Boolean.TRUE);
	}
}
