/*
 * Lets a type expose one ref name, which an implementor such as BranchConfig may return as null.
 */
package norterex;

public interface HasRef {
  RefName2 getRef();
}
