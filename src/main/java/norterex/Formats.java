package norterex;

import java.text.DateFormat;

/** Shared formats of the user interface. */
final class Formats {
    static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

    private Formats() {
    }
}
