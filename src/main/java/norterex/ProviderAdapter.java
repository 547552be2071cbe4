/*
 * Exposes the holder's config field as a ConfigProvider, reading the field on every call and
 * throwing IllegalStateException while it is still null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ProviderAdapter implements ConfigProvider {
  final LineEndingCorrector holder;

  ProviderAdapter(LineEndingCorrector holder) {
    this.holder = holder;
  }

  @NotNull
  public DeltaFactory getConfig() {
    @NotNull DeltaFactory config = holder.config;
    if (config == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return config;
    }
  }
}
