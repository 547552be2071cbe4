/*
 * Resolves gitattributes for paths during a directory walk, keeping one DotGitStack level for each
 * directory that has a .gitattributes file. open builds the root level from the repository's
 * info/attributes file. Each enter adds a level whose AttributeNode links to the parent level's
 * node, and leave pops levels back off. getTextAttribute and getEolAttribute find the deepest
 * level that covers a path, put the global file in front of that level's chain and let a visitor
 * read the text or eol value. Every level shares the readEnabled, useUtf8 and global-file settings
 * passed to open.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AttributesStack extends DotGitStack
{
    @NotNull
    public static AttributesStack open( File workDir, boolean readEnabled, boolean useUtf8 ) throws IOException
    {
        // Resolves to <workDir>/<name of Repository4.GIT_DIR>/info/attributes; when that file is
        // missing the global attributes are null rather than an error.
        File globalAttributesFile = new File( new File( workDir, Repository4.GIT_DIR.getName() ), "info/attributes" );
        AttributeFile globalAttributes = readAttributeFile( globalAttributesFile, useUtf8 );
        // The root level has no path and no directory node, so findMostSpecific stops at it for
        // any non-null path.
        return new AttributesStack( null, null, workDir, readEnabled, globalAttributes, null, useUtf8 );
    }

    private AttributesStack( @Nullable FilePath path, AttributeNode attributesFile, @NotNull File workDir, boolean readEnabled, AttributeFile globalAttributes, AttributesStack parent, boolean useUtf8 )
    {
        super( path, workDir, parent );
        this.attributesFile = attributesFile;
        this.readEnabled = readEnabled;
        this.globalAttributes = globalAttributes;
        this.useUtf8 = useUtf8;
    }

    protected AttributesStack createAttributesChild( @NotNull FilePath path, @NotNull AttributesStack parent, @NotNull File workDir ) throws IOException
    {
        // Reads <workDir>/<path>/.gitattributes and links it to the parent level's node chain; the
        // result is null when reading is disabled or no such file exists.
        AttributeNode attrs = loadStack( parent != null ? parent.attributesFile : null, readEnabled, new File( workDir, path.getPath() ), path, useUtf8 );
        // A null result makes enter keep the current level, so a directory without a
        // .gitattributes adds no level.
        return attrs != null ? new AttributesStack( path, attrs, workDir, readEnabled, globalAttributes, parent, useUtf8 ) : null;
    }

    @Nullable
    public TextMode getTextAttribute( @Nullable FilePath path )
    {
        TextAttributeReader visitor = new TextAttributeReader();
        // Null means attributes could not be applied at all, which differs from a visitor that ran
        // but found no text or eol entry.
        return applyAttributes( path, visitor ) ? visitor.getTextAttr() : null;
    }

    @Nullable
    public String getEolAttribute( @Nullable FilePath path )
    {
        EolAttributeReader visitor = new EolAttributeReader();
        return applyAttributes( path, visitor ) ? visitor.getEol() : null;
    }

    private boolean applyAttributes( @Nullable FilePath path, AttributeVisitor visitor )
    {
        if ( !readEnabled )
        {
            return false;
        }

        if ( path == null )
        {
            return false;
        }

        // Walks up from this level to the first level whose directory is the path itself or one of
        // its ancestors.
        AttributesStack stack = findMostSpecific( path );
        AttributeNode node = stack != null ? stack.attributesFile : null;
        if ( globalAttributes != null )
        {
            // The global file gets an empty path and the directory chain as its parent, so it is
            // still used when no .gitattributes file was found.
            node = new AttributeNode( globalAttributes, "", node );
        }

        if ( node == null )
        {
            // Neither a global file nor any directory file applies to this path.
            return false;
        }

        node.apply( Assertions.notNull( path.getPath() ), visitor );
        return true;
    }

    private AttributesStack findMostSpecific( @Nullable FilePath path )
    {
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Requesting most specific file for " + path );
        }

        if ( path == null )
        {
            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( " ... not found (1)" );
            }
            return null;
        }

        FilePath workPath = getPath();
        // A null workPath marks the root, which covers every path. For example, a stack at a/b
        // asked about a/c does not match here, and the call moves on to parent a, which is an
        // ancestor of a/c.
        if ( workPath == null || workPath.isAncestorOrSelf( path ) )
        {
            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( " ... found " + workPath );
            }
            return this;
        }

        AttributesStack parent = (AttributesStack) getParent();
        if ( parent == null )
        {
            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( " ... not found (2)" );
            }
            return null;
        }

        return parent.findMostSpecific( path );
    }

    @Nullable
    private static AttributeNode loadStack( AttributeNode parent, boolean readEnabled, @NotNull File workDir, @NotNull FilePath path, boolean useUtf8 ) throws IOException
    {
        if ( !readEnabled )
        {
            return null;
        }

        File attributesFile = new File( workDir, ".gitattributes" );
        AttributeFile attributes = readAttributeFile( attributesFile, useUtf8 );
        if ( attributes == null )
        {
            return null;
        }

        return new AttributeNode( attributes, path.getPath(), parent );
    }

    @Nullable
    private static AttributeFile readAttributeFile( File attributesFile, boolean useUtf8 ) throws IOException
    {
        if ( !attributesFile.isFile() )
        {
            return null;
        }

        AttributeFile attributes = new AttributeFile();

        // Decodes as UTF-8 only when useUtf8 is set; otherwise it uses Settings.DEFAULT_ENCODING.
        InputStreamReader reader = new InputStreamReader( new FileInputStream( attributesFile ), useUtf8 ? "UTF-8" : Settings.DEFAULT_ENCODING );

        //noinspection TryFinallyCanBeTryWithResources
        try
        {
            attributes.load( new BufferedReader( reader ) );
        }
        finally
        {
            // Closes the stream even when load throws.
            reader.close();
        }

        return attributes;
    }

    @Override
    protected DotGitStack createChild( FilePath path, DotGitStack parent, File workDir ) throws IOException
    {
        // The cast holds because every level of this stack is built by this class.
        return createAttributesChild( path, (AttributesStack) parent, workDir );
    }

    private final boolean readEnabled;
    private final AttributeFile globalAttributes;
    /**
     * Head of this level's chain of parsed .gitattributes nodes; it is null only at the root.
     */
    private final AttributeNode attributesFile;
    private final boolean useUtf8;

    private static final Logger2 LOG = LoggerFactory.getLogger( "norterex.core.statusscanner.attributes" );
}
