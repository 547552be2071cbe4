/*
 * Opens a survey in the browser at a configurable base URL with the URL-encoded id appended, after
 * marking it as voted in the preference store.
 */
package norterex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SurveyService {

    private SurveyService() {
    }

    public static void open(@NotNull Survey survey, @NotNull PreferenceStore config, @Nullable Shell shell) {
        final String url = Settings.getString("surveyUrl", "http://www.vendor.example/smartgithg/survey") + "?id="
                + URLEncoder.encode(survey.getId(), StandardCharsets.UTF_8);
        // The flag is set before the browser opens, so it is recorded even if opening fails.
        config.setBoolean("survey." + survey.getId() + ".voted", true);
        Browser.open(url);
    }
}
