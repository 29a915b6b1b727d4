package unnamed;

import com.galtetor.app.R;

/**
 * The app's view ids and styleable arrays under a second name: every constant here is the R
 * constant of the same name.
 */
public final class ViewIds {
    public static final int text = R.id.text;
    public static final int button = R.id.button;

    private ViewIds() {
    }

    public static final class Id {
        public static final int toolbar = R.id.toolbar;
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int recycler_view = R.id.recycler_view;
        public static final int manifest_recycler_view = R.id.manifest_recycler_view;
        public static final int button_all = R.id.button_all;
        public static final int button_valid = R.id.button_valid;
        public static final int button_invalid = R.id.button_invalid;

        private Id() {
        }
    }

    public static final class Styleable {
        public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
        public static final int[] SuccessCircleProgressBar = R.styleable.SuccessCircleProgressBar;
        public static final int[] SquareFrameLayout = R.styleable.SquareFrameLayout;

        private Styleable() {
        }
    }

    public static final class styleable {
        public static final int[] BadgeView = R.styleable.BadgeView;

        private styleable() {
        }
    }
}
