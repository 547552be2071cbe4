package norterex;

public interface LicenseInfo3 {

    boolean hasExpiry();

}
