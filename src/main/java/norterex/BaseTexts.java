/*
 * Returns a fixed English label for a name field.
 */
package norterex;

public class BaseTexts {

    protected BaseTexts() {
    }

    public static String getNameLabel() {
        return "Name:";
    }
}
