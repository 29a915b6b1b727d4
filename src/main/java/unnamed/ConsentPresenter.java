/*
 * Shows a help page and, while its key has no stored answer, a yes/no feedback overlay whose
 * answer goes to analytics. Each construction tracks one view of the page. Each answer tracks the
 * page key and the device language, calls the view's onFinished and marks the key as answered, so
 * the overlay is not created for it again.
 */
package unnamed;

import static unnamed.Checks.checkNotNull;

import android.content.Context;
import android.view.View;

import com.galtetor.app.App;

import java.util.HashMap;
import java.util.Map;

public class ConsentPresenter extends TitlePresenter {
    private final ScreenLoadCallback view;
    /**
     * Page key used for analytics and to remember whether feedback was given.
     */
    private final String key;
    /**
     * Language code taken from the context configuration, such as "en", and sent with each answer.
     */
    private final String locale;
    private ConfirmOverlay overlay;

    public ConsentPresenter(Context context, ScreenLoadCallback view, String title, String htmlLocation, String key) {
        super(view, htmlLocation);

        this.view = checkNotNull(view, "view");
        checkNotNull(title, "title");
        checkNotNull(htmlLocation, "url");
        this.key = checkNotNull(key, "key");
        checkNotNull(context);
        this.locale = context.getResources().getConfiguration().locale.getLanguage();

        App.getAnalytics().track(AnalyticsEvents.helpFaqView, "file", key);
        // The overlay is only built when this key has no stored answer. Otherwise overlay stays
        // null and onDestroy skips it.
        if (!ActivityUtils.hasAnsweredFaq(context, key)) {
            overlay = ConfirmOverlay.create(context,
                    ConsentPromptClickListener.create(this, context, key),
                    ConsentDeclineClickListener.create(this, context, key));
            overlay.show();
        }
    }

    /**
     * Removes the feedback prompt, if one was shown, when the screen goes away unanswered.
     */
    public void onDestroy() {
        if (overlay != null) {
            overlay.dismiss();
        }
    }

    /**
     * The answer is tracked before the key is marked as answered.
     */
    void onYesClicked(Context context, String key, View v) {
        recordYes();
        ActivityUtils.markFaqAnswered(context, key);
    }

    void onNoClicked(Context context, String key, View v) {
        recordNo();
        ActivityUtils.markFaqAnswered(context, key);
    }

    public void recordYes() {
        Map<String, String> values = buildParams();
        values.put("val", "yes");

        App.getAnalytics().track(AnalyticsEvents.helpFaqFeedback, values);
        view.onFinished();
    }

    public void recordNo() {
        Map<String, String> values = buildParams();
        values.put("val", "no");

        App.getAnalytics().track(AnalyticsEvents.helpFaqFeedback, values);
        view.onFinished();
    }

    /**
     * A new map is built on each call because each answer adds its own val entry.
     */
    private Map<String, String> buildParams() {
        Map<String, String> values = new HashMap<>();
        values.put("file", key);
        values.put("locale", locale);

        return values;
    }
}
