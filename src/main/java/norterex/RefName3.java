/*
 * Reference name wrapping a string, which serves as its id, text, display name and string form.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RefName3 implements IdProvider
{
  private final String text;


  public RefName3 ( @NotNull String text )
  {
    this.text = text;
  }


  @Override
  public boolean equals ( Object o )
  {
    // Requires the exact class, so a subclass instance never equals a RefName3; equality is by
    // text, which matches hashCode.
    if ( ( o==null ) || ( o.getClass() != RefName3.class ) ) {
      return false;
    }

    RefName3 other = (RefName3)o;
    return text.equals ( other.text );
  }


  @Override
  public int hashCode()
  {
    return text.hashCode();
  }


  @NotNull
  @Override
  public String getId()
  {
    return text;
  }


  public String toString()
  {
    return text;
  }


  @NotNull
  public String getText()
  {
    return text;
  }

  @NotNull
  public String getDisplayName()
  {
    return text;
  }
}
