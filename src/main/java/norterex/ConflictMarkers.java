/*
 * Recognizes conflict marker lines: ours by a "<<<<<<< " prefix, the separator by a "======="
 * suffix, theirs by ">>>>>>> " anywhere.
 */
package norterex;

final class ConflictMarkers implements ConflictMarkerDetector {
    public boolean isOursMarker(String line) {
        return line.startsWith("<<<<<<< ");
    }

    public boolean isSeparatorMarker(String line) {
        return line.endsWith("=======");
    }

    public boolean isTheirsMarker(String line) {
        return line.contains(">>>>>>> ");
    }
}
