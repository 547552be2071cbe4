/*
 * Shared constant for command providers: the "sg.command" logger that operations use for debug
 * traces.
 */
package norterex;

public interface CommandConstants<T> extends CommandProvider<T> {
    public static final Logger2 commandKey = LoggerFactory.getLogger("sg.command");
}
