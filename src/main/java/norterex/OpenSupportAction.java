package norterex;

import org.jetbrains.annotations.NotNull;

// Opens the support contact (a web page or a mail address) in the browser or mail program.
final class OpenSupportAction extends ContentComponent {

  @NotNull
  private final String contactInfo;

  OpenSupportAction(@NotNull String contactInfo) {
    super(SupportTexts.getLabel());
    this.contactInfo = contactInfo;
    setDescription(SupportTexts.getDescription());
  }

  @Override
  protected void execute() {
    final String target = contactInfo.contains("@") && !contactInfo.contains(":") ? "mailto:" + contactInfo : contactInfo;
    if (!Browser.open(target)) {
      Dialogs.showError(SupportTexts.getLabel(), "Could not open your browser.", "Please contact the support at " + contactInfo, false, null);
    }
  }
}
