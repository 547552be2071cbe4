/*
 * Supplies the empty Accelerators instance that the settings reader fills; createSerializer
 * registers it under "AllAccelerators".
 */
package norterex;

final class AcceleratorsFactory implements PersistableFactory {
    public Persistable create() {
        return new Accelerators();
    }
}
