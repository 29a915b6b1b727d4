package unnamed;

import com.galtetor.app.R;

/**
 * The app's resource ids under a second name: every constant here is the R constant of the same
 * name.
 */
public final class R2 {
    private R2() {
    }

    public static final class id {
        private id() {
        }

        public static final int account_status = R.id.account_status;
        public static final int backup_button = R.id.backup_button;
        public static final int backup_toggle_button = R.id.backup_toggle_button;
        public static final int delete_cloud_button = R.id.delete_cloud_button;
        public static final int pc_action_label_body_text = R.id.pc_action_label_body_text;
        public static final int pc_action_label_image = R.id.pc_action_label_image;
        public static final int pc_action_label_layout = R.id.pc_action_label_layout;
        public static final int pc_action_label_text = R.id.pc_action_label_text;
        public static final int pc_backup_label_body_text = R.id.pc_backup_label_body_text;
        public static final int pc_buttons_switcher = R.id.pc_buttons_switcher;
        public static final int pc_collapsing_layout = R.id.pc_collapsing_layout;
        public static final int pc_expand_button = R.id.pc_expand_button;
        public static final int pc_expand_button_icon = R.id.pc_expand_button_icon;
        public static final int pc_learn_more_button = R.id.pc_learn_more_button;
        public static final int pc_learn_more_spacer = R.id.pc_learn_more_spacer;
        public static final int space_saved = R.id.space_saved;
        public static final int space_used_progress = R.id.space_used_progress;
        public static final int space_used_value = R.id.space_used_value;
        public static final int ss_collapsing_layout = R.id.ss_collapsing_layout;
        public static final int ss_expand_button = R.id.ss_expand_button;
        public static final int ss_expand_button_icon = R.id.ss_expand_button_icon;
        public static final int ss_learn_more_button = R.id.ss_learn_more_button;
        public static final int ss_learn_more_spacer = R.id.ss_learn_more_spacer;
        public static final int ss_toggle_button = R.id.ss_toggle_button;
        public static final int ss_toggle_toggle_button = R.id.ss_toggle_toggle_button;
        public static final int toolbar = R.id.toolbar;
        public static final int upsell_button = R.id.upsell_button;
        public static final int wifi_button = R.id.wifi_button;
        public static final int wifi_toggle_button = R.id.wifi_toggle_button;
    }
}
