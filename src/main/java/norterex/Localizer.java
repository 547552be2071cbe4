/*
 * Declares a key lookup with a caller-supplied default, and the locale's name.
 */
package norterex;

public interface Localizer {

    String translate(String key, String defval);

    String getLocaleName();

}
