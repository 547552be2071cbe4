/*
 * A Project that passes null to its superclass constructor.
 */
package norterex;

public final class HgProject extends Project {
    public HgProject() {
        super(null);
    }
}
