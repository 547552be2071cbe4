/*
 * Builds a SHA-1 fingerprint of a repository's git directory from the path and modification time
 * of each listed file. Two equal fingerprints mean the same files were listed in the same order
 * with the same timestamps.
 */
package norterex;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.Constants;

public class ScanFingerprint
{
    public static ScanFingerprint of( Repository4 repositoryHandle )
    {
        File gitDir = repositoryHandle.getDirectory();
        List files = ContentComparator.listFiles( gitDir, true );
        File fetchHead = new File( gitDir, "FETCH_HEAD" );
        MessageDigest digest = Constants.newMessageDigest();

        for ( Object oFile : files )
        {
            File file = (File) oFile;
            // Path bytes use the platform's default charset.
            digest.update( file.getAbsolutePath().getBytes() );
            if ( file.equals( fetchHead ) )
            {
                // FETCH_HEAD adds only its path, so a fetch that rewrites just that file does not
                // change the fingerprint.
                continue;
            }
            // The timestamp is hashed as its ASCII decimal text.
            digest.update( Constants.encodeASCII( file.lastModified() ) );
        }

        return new ScanFingerprint( digest.digest() );
    }

    private ScanFingerprint( byte[] digest )
    {
        this.digest = digest;
    }

    public boolean equals( Object obj )
    {
        // Equal only for the same class and byte-for-byte identical digests.
        return ( obj != null ) && ( obj.getClass() == getClass() ) && Arrays.equals( digest, ( (ScanFingerprint) obj ).digest );
    }

    public int hashCode()
    {
        return Arrays.hashCode( digest );
    }

    private final byte[] digest;
}
