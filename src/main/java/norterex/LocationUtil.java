/*
 * Static helpers that convert collections of paths and locations into files, using raw types.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public class LocationUtil {
    /**
     * Resolves each path against the one location, keeping the input order; an element that is not
     * a FilePath throws ClassCastException.
     */
    public static List resolveAll(Collection filePaths, Location location) {
        List ret = new ArrayList();
        Iterator it = filePaths.iterator();

        while(it.hasNext()) {
            FilePath filePath = (FilePath)it.next();
            ret.add(location.resolve(filePath));
        }

        return ret;
    }

    @NotNull
    public static Set getFiles(@NotNull Set locations) {
        // Locations that share the same root file collapse into one entry of the HashSet, so the
        // result can be smaller than the input.
        Set files = new HashSet();
        Iterator it = locations.iterator();

        while(it.hasNext()) {
            Location location = (Location)it.next();
            files.add(location.getFile());
        }

        if(files == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return files;
        }
    }
}
