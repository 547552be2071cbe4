/*
 * Base class for launching helper scripts. It fills a child process environment with its random
 * id, temp directory, port, logging flag, Java home, and a classpath built from the jars or
 * directories of the classes the child needs. It can also put the script directory at the front of
 * PATH. applyOptions lets the subclass add its entries through configure before writing the shared
 * ones, so the shared keys win on a clash. onResult passes results to the subclass's run, while
 * requestFrom and onBytesRead do nothing here beyond the null check.
 */
package norterex;

import com.trilead.ssh2.Connection;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.PropertyConfigurator;

public abstract class ScriptLauncher implements ScriptRunner {
    private final static Random random = new Random();

    private final File tempDir;
    private final long id;
    private final int port;
    private final Class launcherClass;
    private final AppPaths environment;

    /**
     * Picks the platform's script file name: "helper" becomes "helper.cmd" on Windows and
     * "helper.sh" elsewhere.
     */
    public static String scriptName(String baseName) {
        if (Platform.isWindows()) {
            return baseName + ".cmd";
        } else {
            return baseName + ".sh";
        }
    }

    /**
     * Puts the script directory at the front of PATH unless it is already one of its entries.
     * Example on Unix with PATH "/usr/bin" and script directory "/opt/app/lib": the result is
     * "/opt/app/lib:/usr/bin".
     */
    public static void addToPath(Map env, AppPaths environment) {
        String scriptPath = getScriptPath(environment);

        // On Windows the existing key may be spelled "Path", so the real key is found ignoring
        // case; the entry is then updated rather than duplicated.
        String pathKey = findKeyIgnoreCase("PATH", env);

        String pathValue = (String) env.get(pathKey);
        for (String element : (Iterable<String>) Strings.split(pathValue, File.pathSeparator)) {
            // This is an exact string match, so the same directory written another way, such as
            // with a trailing separator, is not recognised and gets prepended again.
            if (Objects.equals(element, scriptPath)) {
                return;
            }
        }
        env.put(pathKey, scriptPath + File.pathSeparatorChar + pathValue);
    }

    protected ScriptLauncher(File tempDir, int port, Class launcherClass, AppPaths environment) {
        this.tempDir = tempDir;
        this.port = port;

        if (launcherClass == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.launcherClass = launcherClass;
        this.environment = environment;

        // The static Random is shared by all launchers, so it is used under its own lock.
        synchronized (random) {
            // Math.abs makes the id non-negative except for Long.MIN_VALUE, which it leaves
            // unchanged.
            id = Math.abs(random.nextLong());
        }
    }

    protected abstract void configure(String id, Map env);

    @Override
    public final void applyOptions(Map env) {
        if (env == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The id is passed as a decimal string. Any entries configure puts under the keys below
        // are overwritten.
        configure(String.valueOf(id), env);

        env.put("NORTEREX_JAVA_HOME", Settings.getProperty("java.home"));
        // norterex.tempDir and norterex.port are the names that InjectorConfig reads through
        // getEnv in the child process.
        env.put("norterex.tempDir", tempDir.getAbsolutePath());
        env.put("norterex.port", String.valueOf(port));
        env.put("norterex.logging", DebugUtil.enabled ? "true" : "false");
        // The classpath is recomputed on every call.
        env.put("NORTEREX_CLASSPATH", buildClasspath());
    }

    protected abstract void run(ScriptResult result);

    @Override
    public final void onResult(ScriptResult result) {
        if (result == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        run(result);
    }

    @Override
    public void requestFrom(List writables, CompletionCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void onBytesRead() {
    }

    protected final long getId() {
        return id;
    }

    protected final void addPathTo(Map env) {
        addToPath(env, environment);
    }

    /**
     * A set removes duplicates when several classes come from the same jar or directory. HashSet
     * order is unspecified, so the order of classpath entries can vary.
     */
    private String buildClasspath() {
        Set<File> classpath = new HashSet<File>();
        classpath.add(ClassLocator.locate(com.trilead.ssh2.Connection.class));
        classpath.add(ClassLocator.locate(PropertyConfigurator.class));
        classpath.add(ClassLocator.locate(ProcessMonitor.class));
        classpath.add(ClassLocator.locate(LoggerFactory.class));
        classpath.add(ClassLocator.locate(XmlUtils.class));
        classpath.add(ClassLocator.locate(ClassLocator.class));
        classpath.add(ClassLocator.locate(Url.class));
        classpath.add(ClassLocator.locate(ScriptRunner.class));
        classpath.add(ClassLocator.locate(ServerClient.class));
        classpath.add(ClassLocator.locate(launcherClass));

        StringBuilder buf = new StringBuilder();
        for (File element : classpath) {
            if (buf.length() > 0) {
                buf.append(File.pathSeparatorChar);
            }
            buf.append(element.getAbsolutePath());
        }
        return buf.toString();
    }

    /**
     * Resolution order: the scriptPath setting if it is set, else Contents/MacOS under the bundle
     * directory, else lib under the install directory.
     */
    private static String getScriptPath(AppPaths environment) {
        String custom = Settings.findProperty("scriptPath");
        if (custom != null) {
            return custom;
        }

        File bundleDir = environment.getBundleDir();
        if (bundleDir != null) {
            return new File(bundleDir, "Contents/MacOS").getAbsolutePath();
        }

        File installDir = environment.getInstallDir();
        return new File(installDir, "lib").getAbsolutePath();
    }

    /**
     * Outside Windows the given name is returned as is, so keys are matched exactly.
     */
    private static String findKeyIgnoreCase(String localName, Map env) {
        if (Platform.isWindows()) {
            Set<String> keys = env.keySet();
            for (String element : keys) {
                if (localName.equalsIgnoreCase(element)) {
                    return element;
                }
            }
        }

        return localName;
    }
}
