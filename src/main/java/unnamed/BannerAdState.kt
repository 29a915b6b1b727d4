package unnamed

/**
 * Whether the user dismissed the bottom banner. BannerAdPresenter records it when the banner
 * reports onAdDismissed and checks it before showing or refreshing a banner, so once dismissed no
 * screen shows the banner again while the process lives. Presenters come and go with their
 * screens, so the flag is kept here rather than in one of them.
 */
object BannerAdState {
    @Volatile
    private var dismissed = false

    @JvmStatic
    fun isDismissed(): Boolean = dismissed

    @JvmStatic
    fun setDismissed(dismissed: Boolean) {
        this.dismissed = dismissed
    }
}
