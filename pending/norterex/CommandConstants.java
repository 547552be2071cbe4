package norterex;

public interface CommandConstants extends CommandProvider {
    public static final Logger2 commandKey = LoggerFactory.getLogger("sg.command");
}
