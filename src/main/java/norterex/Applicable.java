/*
 * Declares one yes/no check that implementers answer through isApplicable.
 */
package norterex;

public abstract interface Applicable
{
  public abstract boolean isApplicable();
}
