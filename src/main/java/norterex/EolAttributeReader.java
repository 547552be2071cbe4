package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Visitor that takes the eol attribute's text from attribute entries.
 */
class EolAttributeReader implements AttributeVisitor
{
    @Nullable
    public String getEol()
    {
        return eol;
    }

    public boolean visit( AttributeEntry attr )
    {
        if ( !"eol".equals( attr.getName() ) )
        {
            return true;
        }

        AttributeValue value = attr.getValue();
        // UNSET clears the value; an entry with a null value leaves the earlier value as it was.
        if ( value == AttributeValue.UNSET )
        {
            eol = null;
        }
        else if ( value != null )
        {
            eol = value.getText();
        }

        // Returns true for entries with any other name, and false once it has handled an eol
        // entry, whatever its value.
        return false;
    }

    private String eol;
}
