/*
 * Signals a status scan that stopped early; the scanned and remaining target sets become the
 * detail text passed to StatusException.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PartialScanException extends StatusException {
  public PartialScanException(String message, @NotNull Set<ScanTarget> scanned, @NotNull Set<ScanTarget> remaining) {
    super(message, "Scan incomplete", "Scanned: " + scanned + ", remaining: " + remaining);
  }
}
