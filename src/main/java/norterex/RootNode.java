package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;

/**
 * Stands in as the tree's root: it has no control or label, and addChild and addNode store and
 * draw nothing. Both still reject a null builder or attribute provider. toString returns a fixed
 * text, since getLabel gives null.
 */
class RootNode implements NodeView2
{
	public com.miratra.common.gui.ViewControl getControl()
	{
		return null;
	}

	public void addChild( NodeView2 rowNode, int i, StyledTextBuilder builder, AttributeProvider attributeProvider )
	{
		if ( builder == null )
		{
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
		}
		if ( attributeProvider == null )
		{
			throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );
		}
	}

	public void addNode( StyledTextBuilder builder, AttributeProvider attributeProvider )
	{
		if ( builder == null )
		{
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( attributeProvider == null )
		{
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
		}
	}

	public String getLabel()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return "<root>";
	}
}
