package norterex;

final class IdentityObjectFilter implements ObjectFilter {
  /**
   * Returns the given target unchanged.
   */
  public FilterTarget apply(String name, FilterTarget target) {
    return target;
  }
}
