/*
 * Single-method interface through which callers obtain a DeltaFactory.
 */
package norterex;

public abstract interface ConfigProvider
{
  public abstract DeltaFactory getConfig();
}
