/*
 * Click listener for the yes button of the feedback overlay. It carries the presenter, context and
 * page key, and passes them with the clicked view to onYesClicked, which tracks and stores the
 * answer.
 */
package unnamed;

import android.content.Context;
import android.view.View;

final class ConsentPromptClickListener implements View.OnClickListener {
    private final ConsentPresenter prompt;
    private final Context context;
    private final String key;

    private ConsentPromptClickListener(ConsentPresenter prompt, Context context, String key) {
        this.prompt = prompt;
        this.context = context;
        this.key = key;
    }

    public static View.OnClickListener create(ConsentPresenter prompt, Context context, String key) {
        return new ConsentPromptClickListener(prompt, context, key);
    }

    @Override
    public void onClick(View v) {
        prompt.onYesClicked(context, key, v);
    }
}
