/*
 * A ConfigMapping under another name, adding no methods of its own.
 */
package norterex;

public interface SettingsRegistry extends ConfigMapping {
}
