/*
 * License panel built on LicenseBasePanel. The base receives the paths, license, client factory,
 * owner and a fixed US-locale year-month-day date format. The overrides supply the icon, summary
 * line, help path, credits, column widths, version info and detail form. For unlicensed states,
 * both formatLicense and fillDetails append extra text through LicenseDetails.appendDetails using
 * the stored LicenseFormatter. The edition is set once at construction from AppEdition.current().
 */
package norterex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.miratra.richtext.gui.Widgets;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LicensePanel extends LicenseBasePanel {
  /**
   * Used only to append extra details when the license is unlicensed.
   */
  private final LicenseFormatter licenseInfo;

  public LicensePanel(@NotNull AppPaths appPaths, @NotNull LicenseInfo2 license, @NotNull LicenseFormatter formatter,
                      @NotNull ClientFactory clientFactory, @NotNull OwnerWindow owner) {
    // Java requires the super call first, so the base constructor receives the arguments before
    // the null checks below run.
    super(appPaths, license, clientFactory, new SimpleDateFormat("yyyy-MM-dd", Locale.US), owner);
    if (appPaths == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (license == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (formatter == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (clientFactory == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    if (owner == null)
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    licenseInfo = formatter;
    setEdition(AppEdition.current());
  }

  @Override
  protected Image getIcon() {
    return Icons.getSplashIcon();
  }

  /**
   * Branches are tried in order, so a personalized demo takes precedence over a plain demo, and
   * any demo over a custom or registered license. Example: a registered, non-custom license with 3
   * users gives "License: Registered (3 users)", and with 1 user it gives "License: Registered
   * (single user)".
   */
  @Override
  protected String formatLicense(LicenseInfo2 license, DateFormat dateFormat) {
    StringBuilder licenseText = new StringBuilder();
    licenseText.append("License: ");
    if (license.isPersonalizedDemo()) {
      licenseText.append("Personalized Demo until ");
      licenseText.append(dateFormat.format(license.getDemoEnd()));
    } else if (license.isDemo()) {
      licenseText.append("Demo until ");
      licenseText.append(dateFormat.format(license.getDemoEnd()));
    } else if (license.isCustomLicense()) {
      licenseText.append(license.getLicenseTypeName(false));

      // A custom license with a count of 0 omits the count; with 5 users it ends in " (5 Users)".
      if (license.getUserCount() > 0) {
        licenseText.append(" (");
        licenseText.append(license.getUserCount());
        licenseText.append(" Users)");
      }
    } else if (license.isRegistered()) {
      licenseText.append("Registered (");
      // A count of 1 or less prints "single user" instead of a number.
      if (license.getUserCount() > 1) {
        licenseText.append(license.getUserCount());
        licenseText.append(" users");
      } else
        licenseText.append("single user");

      licenseText.append(")");
    } else {
      licenseText.append("Unlicensed");
      LicenseDetails.appendDetails(license, licenseInfo, licenseText);
    }
    return licenseText.toString();
  }

  @Override
  protected String getHelpPath() {
    return "/norterex/license.html";
  }

  @Override
  protected List getCredits() {
    List<String> credits = new ArrayList<String>();
    credits.add("Powered by:");
    if (Platform.hasNativeFileWatcher()) {
      credits.add("   IntelliJ IDEA (fsNotifier), © by JetBrains s.r.o.");
    }
    credits.add("   JGit, © by Alex Sample and others");
    credits.add("   JNA, © by Robin Example");
    credits.add("   SWT, © by eclipse.org");
    credits.add("   Trilead SSH, © by Trilead AG");
    return credits;
  }

  @Override
  protected int[] getTableColumns() {
    return new int[]{16, 1, 15};
  }

  @Nullable
  @Override
  protected VersionInfo getPanelInfo() {
    return ProductVersion.getInstance();
  }

  /**
   * Builds the name, address and e-mail rows, then adds optional rows. Each optional row is
   * preceded by nextRow so it starts on a new line.
   */
  @Override
  protected void fillDetails(LicenseInfo2 license, DateFormat dateFormat, Composite area) {
    final Composite composite = Widgets.createComposite(area);
    StringBuilder nameText = new StringBuilder();
    if (!license.isUnlicensed())
      nameText.append(license.getLicenseeName());
    else {
      nameText.append("Unlicensed");
      LicenseDetails.appendDetails(license, licenseInfo, nameText);
    }
    String addressText = license.getAddress();
    String emailText = license.getEmail();
    LabeledField nameItem = LabeledFields.createField("Name", nameText.toString(), composite);
    LabeledField addressItem = LabeledFields.createField("Address", addressText, composite);
    LabeledField emailItem = LabeledFields.createField("E-Mail", emailText, composite);
    FormBuilder builder = new FormBuilder(composite);
    // The label width is read once before initLayout and passed to every field.
    int maxLabelWidth = builder.getMaxLabelWidth();
    builder.initLayout();
    builder.startContent();
    builder.addField(nameItem, builder.getIndent(), maxLabelWidth);
    builder.nextRow();
    builder.addField(addressItem, builder.getIndent(), maxLabelWidth);
    builder.nextRow();
    builder.addField(emailItem, builder.getIndent(), maxLabelWidth);
    // User Count appears for registered non-demo licenses, except custom licenses whose count is
    // 0. For example, a custom license with 10 users shows the row, while one with 0 users does
    // not.
    if (license.isRegistered() && !license.isDemo() && (!license.isCustomLicense() || license.getUserCount() != 0)) {
      builder.nextRow();
      String userText = String.valueOf(license.getUserCount());
      LabeledField userItem = LabeledFields.createField("User Count", userText, composite);
      builder.addField(userItem, builder.getIndent(), maxLabelWidth);
    }
    Date freeUpdatesUntil = license.getFreeUpdatesUntil();
    Date demoUntil = license.getDemoEnd();
    // Free-updates and support dates appear only when a free-updates date exists. The demo end is
    // a fallback, shown only when there is no free-updates date.
    if (freeUpdatesUntil != null) {
      builder.nextRow();
      LabeledField updatesItem = LabeledFields.createField("Free Updates Until", dateFormat.format(freeUpdatesUntil), composite);
      builder.addField(updatesItem, builder.getIndent(), maxLabelWidth);
      Date supportUntil = license.getSupportUntil();
      if (supportUntil != null) {
        builder.nextRow();
        LabeledField supportItem = LabeledFields.createField("Support Until", dateFormat.format(supportUntil), composite);
        builder.addField(supportItem, builder.getIndent(), maxLabelWidth);
      }
    } else if (demoUntil != null) {
      builder.nextRow();
      LabeledField demoItem = LabeledFields.createField("Demo Until", dateFormat.format(demoUntil), composite);
      builder.addField(demoItem, builder.getIndent(), maxLabelWidth);
    }
  }
}
