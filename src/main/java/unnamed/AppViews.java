package unnamed;

import com.galtetor.app.R;

/**
 * View ids looked up by the app's screens, under a second name: every constant in Id is the
 * R.id constant of the same name.
 */
public final class AppViews {
    private AppViews() {
    }

    public static final class Id {
        private Id() {
        }

        public static final int after_app_name = R.id.after_app_name;
        public static final int before_app_name = R.id.before_app_name;
        public static final int cancel = R.id.cancel;
        public static final int chage_secret_door = R.id.chage_secret_door;
        public static final int dialog_message = R.id.dialog_message;
        public static final int dialog_title = R.id.dialog_title;
        public static final int feature_button = R.id.feature_button;
        public static final int next = R.id.next;
        public static final int progress_bar = R.id.progress_bar;
        public static final int secret_door_type = R.id.secret_door_type;
        public static final int secret_door_type_icon = R.id.secret_door_type_icon;
    }
}
