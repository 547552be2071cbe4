/*
 * Visitor that works out the TextMode for a path from text and eol attribute entries.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class TextAttributeReader implements AttributeVisitor
{
    @Nullable
    public TextMode getTextAttr()
    {
        return textAttr;
    }

    public boolean visit( AttributeEntry attr )
    {
        String name = attr.getName();
        if ( !"text".equals( name ) && !"eol".equals( name ) )
        {
            return true;
        }

        AttributeValue value = attr.getValue();
        if ( value == AttributeValue.UNSET )
        {
            // An unset attribute turns text handling off.
            textAttr = TextMode.FALSE;
        }
        else if ( value != null )
        {
            if ( "auto".equals( value.getText() ) )
            {
                textAttr = TextMode.AUTO;
            }
            else
            {
                // Any other value counts as text; an eol entry such as eol=crlf also counts,
                // because it sets a line ending.
                textAttr = TextMode.TRUE;
            }
        }

        // Returns false only for eol entries; text entries return true, so a later eol entry can
        // still overwrite the value. For example, visiting text=auto and then eol=crlf gives AUTO
        // and then TRUE.
        return "eol".equals( name );
    }

    private TextMode textAttr;
}
