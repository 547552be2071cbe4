/*
 * Classifies one text line as an ours, separator or theirs conflict marker.
 */
package norterex;

public interface ConflictMarkerDetector {
    boolean isOursMarker(String line);

    boolean isSeparatorMarker(String line);

    boolean isTheirsMarker(String line);
}
