/*
 * Exposes whether a license carries any expiry date and whether it is commercial.
 */
package norterex;

public interface LicenseInfo3 {

    boolean hasExpiry();

    boolean isCommercial();

}
