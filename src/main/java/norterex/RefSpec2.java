/*
 * Names a ref and marks it as local or remote; the instances are created only through the two
 * factories.
 */
package norterex;

public final class RefSpec2 {

    private final String name;
    private final boolean remote;

    public static RefSpec2 ofLocal(String name) {
        return new RefSpec2(name, false);
    }

    public static RefSpec2 ofRemote(String name) {
        return new RefSpec2(name, true);
    }

    private RefSpec2(String name,
            boolean remote) {
        this.name = name;
        this.remote = remote;
    }

    @Override
    public boolean equals(Object o) {
        // Only RefSpec2 instances can be equal, and they must match in both name and remote flag.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }

        RefSpec2 other = (RefSpec2) o;
        return name.equals(other.getName()) && remote == other.isRemote();
    }

    @Override
    public int hashCode() {
        // The hash uses the name alone, which stays consistent with equals. A local and a remote
        // ref with the same name share a hash but are not equal.
        return name.hashCode();
    }

    public String getName() {
        return name;
    }

    public boolean isRemote() {
        return remote;
    }
}
