/*
 * Signals an invalid, incomplete or unverifiable license file, with a default message.
 */
package norterex;

public class LicenseException extends Exception {

    public LicenseException() {
        super("The license file is invalid.");
    }

    public LicenseException(String message) {
        super(message);
    }
}
