/*
 * Applied after a scan: it builds the collected change list and hands it to the scanner's
 * onScanned hook.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ModifiedFilesResult implements OperationResult {
    final ModifiedFilesScanner scanner;

    ModifiedFilesResult(ModifiedFilesScanner scanner) {
        this.scanner = scanner;
    }

    public void apply(@NotNull OwnerWindow ownerWindow) {
        scanner.onScanned(scanner.collector.toChangeList());
    }
}
