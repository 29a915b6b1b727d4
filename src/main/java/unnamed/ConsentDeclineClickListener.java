package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Records a no for one key and passes along the context needed to mark it answered.
 */
final class ConsentDeclineClickListener implements View.OnClickListener {
    private final ConsentPresenter prompt;
    private final Context context;
    private final String key;

    private ConsentDeclineClickListener(ConsentPresenter prompt, Context context, String key) {
        this.prompt = prompt;
        this.context = context;
        this.key = key;
    }

    public static View.OnClickListener create(ConsentPresenter prompt, Context context, String key) {
        return new ConsentDeclineClickListener(prompt, context, key);
    }

    @Override
    public void onClick(View v) {
        prompt.onNoClicked(context, key, v);
    }
}
