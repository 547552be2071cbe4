package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Model representing directory to scan in upcoming {@link StatusScanner#scan(ScanScope, StatusHandler)}.
 */
class ScanEntry
{
    final FilePath path;
    @Nullable
    private final ScanDepth initialState;
    final GitIgnoreFile excludeRules;
    final AttributesStack attributes;
    final boolean inherited;
    // Flag indicating whether the status of 'path' itself has to be reported,
    // because its parent directory is scanned with ScanDepth.IMMEDIATES.
    final boolean descend;
    final boolean listFiles;

    ScanEntry(FilePath path, ScanDepth initialState, GitIgnoreFile excludeRule, AttributesStack attributes, boolean inherited, boolean descend, boolean listFiles) {
        this.path = path;
        this.initialState = initialState;
        this.excludeRules = excludeRule;
        this.attributes = attributes;
        this.inherited = inherited;
        this.descend = descend;
        this.listFiles = listFiles;
    }

    @Override
    public String toString() {
        return this.path + " (" + this.initialState + ")";
    }
}
