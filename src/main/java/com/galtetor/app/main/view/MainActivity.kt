/*
 * Runs the app's main screen: a toolbar, a tab strip tied to a view pager of album list fragments,
 * a floating action menu, an optional drawer listing vaults, a banner ad and a one-time import
 * tutorial. The VaultSettingsPresenter drives it through the AlbumPickerView2 callbacks;
 * showEmptyState and finishView fill the pager, and setLoading and showMessage show sync status.
 * onCreate builds the views, onResume binds the presenter, and onResumeFragments sets the resumed
 * flag and wakes the selected fragment. onPause clears that flag and saves the tab. While
 * importTutorial is non-null, back-press closing of the menu, native ads and the banner are all
 * held back.
 */
package com.galtetor.app.main.view

import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import com.galtetor.app.App
import com.galtetor.app.R
import com.galtetor.app.ads.NativeAds
import com.galtetor.app.base.widget.FloatingActionMenu
import com.galtetor.app.familyvault.settings.view.CreateVaultActivity
import com.galtetor.app.intro.view.IntroActivity

import kotlinx.android.synthetic.main.activity_main_nested.*

import unnamed.AppEdition
import unnamed.ActiveVaultPrefs
import unnamed.ActivityUtils
import unnamed.AnalyticsEvents
import unnamed.BannerAdFactory
import unnamed.BannerAdHost
import unnamed.BannerAdPresenter
import unnamed.BannerAdView
import unnamed.BaseActivity2
import unnamed.BasePresenterActivity
import unnamed.DisplayUtils
import unnamed.DialogHelper
import unnamed.flavor
import unnamed.ProgressSnackbarController
import unnamed.ImportTutorial
import unnamed.ImportTutorialPresenter
import unnamed.IntroController
import unnamed.LockScreenActivity
import unnamed.PageSelectionListener
import unnamed.LayoutUtil
import unnamed.VaultSettingsPresenter
import unnamed.AlbumPickerView2
import unnamed.AlbumListFragment
import unnamed.NavDrawerAdapter
import unnamed.NavDrawerHeader
import unnamed.NavDrawerItem
import unnamed.PremiumCache
import unnamed.NativeAdPresenter
import unnamed.SharingPreferences
import unnamed.StatusIndicatorView
import unnamed.PopoverStepHandler
import unnamed.SharedAlbumsPresenterBase
import unnamed.ActivityFragment
import unnamed.FragmentTabAdapter
import unnamed.ManifestType
import unnamed.VaultSwitcher
import unnamed.bindActivityExtraWithDefault

class MainActivity : BasePresenterActivity<AlbumPickerView2, VaultSettingsPresenter>(), TabLayout.OnTabSelectedListener, BannerAdHost,
        PageSelectionListener, AlbumPickerView2 {

    /**
     * Created once, on the first onResume that starts the tutorial, anchored to the fab, and
     * reused after that.
     */
    private var importTutorialPresenter: PopoverStepHandler? = null
    /**
     * Present only between setLoading(true) and setLoading(false); it lives inside the toolbar.
     */
    private var syncStatusView: StatusIndicatorView? = null
    /**
     * Built at most once by onFirstPageInstantiated(listener) and destroyed in onDestroy.
     */
    private var interstitialAd: BannerAdView? = null
    /**
     * True from onResumeFragments until onPause; onFirstPageInstantiated checks it to decide
     * whether a fresh page gets onReady now or waits for onResumeFragments.
     */
    private var resumed: Boolean = false
    /**
     * Kept as a single instance so that the same object showProgress registers is the one onStop
     * removes.
     */
    private val sharedAlbumsTabListener = SharedAlbumsTabListener()
    private val bannerAdPresenter by lazy { BannerAdPresenter(this, this, App.getAccountManager()) }
    private val fragmentAdapter: FragmentTabAdapter<ActivityFragment> by lazy { FragmentTabAdapter<ActivityFragment>(supportFragmentManager, this) }
    /**
     * Lazy because coordinator_layout is looked up in the content view, so the first use must come
     * after setContentView.
     */
    private val progressAdapter by lazy { ProgressSnackbarController(coordinator_layout) }
    /**
     * Read from the launching intent's ARG_DEFAULT_TAB extra, or 0 when the extra is missing.
     */
    private val defaultTab by bindActivityExtraWithDefault(ARG_DEFAULT_TAB_KEY, 0)
    private val navDrawerAdapter = NavDrawerAdapter()
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Non-null while the import tutorial is running; several callbacks check it to stay out of the
     * tutorial's way.
     */
    private var importTutorial: SharedAlbumsPresenterBase? = null

    override fun createPresenter() = VaultSettingsPresenter(progressAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_nested)
        // Pops every fragment back-stack entry, since the name is null and the flag is inclusive.
        supportFragmentManager.popBackStack(null, 1)
        // The tab strip mirrors the pager, while this activity also listens for selections to move
        // the fab and clear indicators.
        tab_layout.setupWithViewPager(view_pager)
        tab_layout.addOnTabSelectedListener(this)
        fab.setClosedOnTouchOutside(true)

        setSupportActionBar(toolbar)
        toolbar.overflowIcon = ContextCompat.getDrawable(this, R.drawable.general_ico_options)

        setupNavDrawer()
        // The adapter is attached only after the drawer setup, which may already have called
        // loadAd.
        view_pager.adapter = fragmentAdapter
    }

    private fun setupNavDrawer() {
        // Without a drawer, the home button is removed, the drawer is locked closed and its list
        // is hidden.
        if (!flavor.hasNavDrawer()) {
            // Disable homeAsUp
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(false)

            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            nav_drawer.visibility = View.GONE

        } else {
            // The toggle syncs the toolbar icon with the drawer state; it needs syncState in
            // onPostCreate and onConfigurationChanged to stay correct.
            drawerToggle = ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.nav_drawer_open,
                    R.string.nav_drawer_close).apply {
                isDrawerIndicatorEnabled = true
            }
            // drawerToggle was assigned just above, so it is non-null here.
            drawer_layout.addDrawerListener(drawerToggle!!)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.general_ico_menu)

            nav_drawer.setHasFixedSize(true)
            nav_drawer.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // Fills the drawer list before the adapter is attached.
            loadAd()
            nav_drawer.adapter = navDrawerAdapter
        }
    }

    /**
     * Builds the drawer contents in this order: a header, one row per known vault sorted by its
     * natural order, then a Create row and a Join row. For example, with vaults [b, a] and a
     * active, the list is header, a (selected), b, Create, Join.
     */
    override fun loadAd() {
        val items = mutableListOf<Any>()
        items.add(NavDrawerHeader(R.string.settings_title))
        val activeVault = ActiveVaultPrefs.getActiveVault(this)
        val availableVaults = SharingPreferences.getAvailableVaults(this).sorted()
        for (vault in availableVaults) {
            var vaultName = SharingPreferences.getVaultName(vault, this)
            // A vault without a stored name falls back to the generic unknown-vault label.
            if (vaultName == null) {
                vaultName = getString(R.string.settings_sharing_unknown_fvault)
            }
            val isSelected = vault == activeVault
            items.add(NavDrawerItem(vaultName!!, isSelected, null, View.OnClickListener {
                // Tapping the active vault does nothing. Tapping another vault switches the loaded
                // vault, starts a fresh task through restartAppIntent and finishes this activity.
                if (vault != activeVault) {
                    VaultSwitcher.changeLoadedVault(vault)
                    startActivityUnlocked(restartAppIntent(this))
                    finish()
                }
            }))
        }
        items.add(NavDrawerItem(getString(R.string.fv_create_vault), false, R.drawable.ico_vault_add, View.OnClickListener {
            // Each drawer action is tracked in analytics before the create or join screen opens.
            App.getAnalytics().track(AnalyticsEvents.sidebarAddVault)
            startActivityUnlocked(CreateVaultActivity.intent(this, CreateVaultActivity.Action.CREATE))
        }))
        items.add(NavDrawerItem(getString(R.string.fv_join_vault), false, R.drawable.ico_group, View.OnClickListener {
            App.getAnalytics().track(AnalyticsEvents.sidebarJoinVault)
            startActivityUnlocked(CreateVaultActivity.intent(this, CreateVaultActivity.Action.JOIN))
        }))
        navDrawerAdapter.setItems(items)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after state restore so the toggle icon matches whether the drawer came back open.
        drawerToggle?.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        // For the docs-camera flavor, the first-run flag sends the user to the intro instead, and
        // the presenter is not bound on that pass.
        if (flavor.hasDocsCamera() && ActivityUtils.getAppInstallNeeded(this, "docs-welcome-needed")) {
            startActivityUnlocked(IntroActivity.newIntent(this))
        } else {
            // The tutorial is created once per activity and only while its install flag still
            // reports it as needed.
            if (importTutorial == null && ActivityUtils.getAppInstallNeeded(this, "import-tutorial-needed")) {
                if (importTutorialPresenter == null) {
                    importTutorialPresenter = PopoverStepHandler(this, fab)
                }
                // The docs-camera flavor gets ImportTutorial with two resources; every other
                // flavor gets ImportTutorialPresenter with one.
                importTutorial = when (flavor.hasDocsCamera()) {
                    true -> ImportTutorial(importTutorialPresenter!!, 2131755015, 2131755014)
                    else -> ImportTutorialPresenter(importTutorialPresenter!!, 2131755015)
                }
                // onEnter runs only when the tutorial is created, while onResume below runs on
                // every resume as long as it exists.
                importTutorial!!.onEnter()
            }
            if (importTutorial != null) {
                // While the tutorial runs, the banner is taken out and the progress snackbar
                // dismissed so neither covers it.
                removeAdView()
                progressAdapter.dismiss()
                importTutorial!!.onResume()
            }
            // The menu is closed without animation before the presenter binds, so each resume
            // starts with it collapsed.
            fab.close(false)
            presenter.bindView()
        }
    }

    /**
     * Hands the fab to the page's fragment. It calls onReady only if fragments are already
     * resumed; otherwise onResumeFragments does it.
     */
    override fun onFirstPageInstantiated(position: Int) {
        tab_layout.getTabAt(position)?.let {
            showTabIndicator(it)
            if (resumed) {
                fragmentAdapter.getFragment(position)?.onReady()
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        resumed = true
        presenter.checkPremium()
        bannerAdPresenter.refresh()
        // The selected fragment gets onReady and then onStopped each time fragments resume.
        fragmentAdapter.getFragment(tab_layout.selectedTabPosition)?.apply {
            onReady()
            onStopped()
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        importTutorial?.onPause()
        fab.close(false)
        presenter.refreshProgress()
        bannerAdPresenter.release()
        // The saved tab is what newIntent and restartAppIntent use by default, clamped to the two
        // tabs.
        ActivityUtils.saveLastTab(this, tab_layout.selectedTabPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
    }

    override fun onStop() {
        super.onStop()
        // Removes the hint listener that showProgress adds.
        tab_layout.removeOnTabSelectedListener(sharedAlbumsTabListener)
    }

    override fun onBackPressed() {
        // Back only collapses an open menu when no lock screen is showing and no tutorial is
        // running; otherwise it does the normal back and clears any pending lock request.
        if (fab.isOpened && !LockScreenActivity.isLockScreenShowing() && importTutorial == null) {
            fab.close(true)
        } else {
            super.onBackPressed()
            LockScreenActivity.clearLockRequest()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The family vault flavor uses its own menu; other flavors hide "delete all" when the
        // current manifest is FAKE.
        when (flavor) {
            AppEdition.FAMILY_VAULT -> menuInflater.inflate(R.menu.menu_main_family_vault, menu)
            else -> {
                menuInflater.inflate(R.menu.menu_main_app, menu)
                if (App.getManifestRepository().currentType === ManifestType.FAKE) {
                    menu.findItem(R.id.action_delete_all).isVisible = false
                }
            }
        }
        // These four items are hidden and disabled in whichever menu was inflated.
        intArrayOf(R.id.action_delete_files, R.id.action_reset_all, R.id.action_logout, R.id.action_import).forEach {
            menu.findItem(it).apply {
                isVisible = false
                isEnabled = false
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The drawer toggle consumes the home button first. Every other item is passed to the
            // presenter and then to the default handling.
            drawerToggle?.onOptionsItemSelected(item) == true -> true
            else -> {
                presenter.onMenuItemClick(item) // don't consume!
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * The text goes into the toolbar title, not into a toast.
     */
    override fun showToast(text: String?) {
        toolbar.title = text
    }

    override fun setTitleRes(titleRes: Int) {
        toolbar.setTitle(titleRes)
    }

    /**
     * The first true creates one status view at the toolbar's end with 12dp side margins; a tap on
     * it opens the private cloud. Repeated true calls reuse that view.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            if (syncStatusView == null) {
                syncStatusView = StatusIndicatorView(this, 0)
                toolbar.addView(syncStatusView)
                syncStatusView!!.setOnClickListener {
                    presenter.openPrivateCloud()
                }
                // The cast works because the view was added to the toolbar just above, which gives
                // it Toolbar layout params.
                syncStatusView!!.layoutParams = (syncStatusView!!.layoutParams as Toolbar.LayoutParams).apply {
                    gravity = Gravity.END
                    leftMargin = DisplayUtils.dpToPx(12)
                    rightMargin = DisplayUtils.dpToPx(12)
                }
            }
        } else {
            // Clearing the field lets the next setLoading(true) build a fresh view.
            syncStatusView?.let { toolbar.removeView(it) }
            syncStatusView = null
        }
    }

    override fun showMessage(status: StatusIndicatorView.Status) {
        // Ignored when no status view is showing.
        syncStatusView?.setState(status)
    }

    /**
     * Acts only when the live premium status differs from the cached one, then updates the cache.
     * For example, cached false and live true stores true. Then, if no tutorial runs and native
     * ads are allowed, an ad loads, with its text chosen by the refreshing flag.
     */
    override fun setRefreshing(refreshing: Boolean) {
        val premium = IntroController.premiumStatus.get()
        if (PremiumCache.get() != premium) {
            PremiumCache.set(premium)
            if ((importTutorial == null) && NativeAds.shouldShowNativeAd(this, App.getNetworkStatusMonitor().latestStatus(), App.getAccountManager())) {
                NativeAdPresenter(this, if (refreshing) R.string.premium_banner_and_nag_screen_text_premium else R.string.premium_banner_and_nag_screen_text, refreshing).loadAds()
            }
        }
    }

    /**
     * Shows or hides the tabs. With tabs, the toolbar scrolls away and re-enters on any scroll
     * back; without them, flags 0 pin it. Reassigning layoutParams applies the change.
     */
    override fun setEnabled(enabled: Boolean) {
        tab_layout.visibility = if (enabled) View.VISIBLE else View.GONE
        (toolbar.layoutParams as AppBarLayout.LayoutParams).let {
            if (enabled) {
                it.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            } else {
                it.scrollFlags = 0
            }
            toolbar.layoutParams = it
        }
    }

    /**
     * Only with shared albums enabled: it marks the first tab while the album hint is undismissed
     * and the second while the tab hint is undismissed. It then listens for tab picks to record
     * dismissals.
     */
    override fun showProgress() {
        if (flavor.hasSharedAlbums() && SharingPreferences.getSharingEnabled()) {
            if (!SharingPreferences.getSharingAlbumHintDismissed()) {
                selectTabIndicator(TAB_FIRST)
            }
            if (!SharingPreferences.getSharingTabHintDismissed()) {
                hideProgress()
            }
            tab_layout.addOnTabSelectedListener(sharedAlbumsTabListener)
        }
    }

    override fun hideProgress() {
        selectTabIndicator(TAB_SECOND)
    }

    /**
     * Does nothing for the tab already shown. Otherwise it inflates tab_item into the tab when no
     * indicator exists yet and makes the indicator visible.
     */
    private fun selectTabIndicator(position: Int) {
        if (view_pager.currentItem != position) {
            val pager = tab_layout.getTabAt(position)
            var tabIndicator = pager?.customView?.findViewById<ImageView>(R.id.indicator)
            if (tabIndicator == null) {
                pager?.setCustomView(R.layout.tab_item)
                tabIndicator = pager?.customView?.findViewById(R.id.indicator)
            }
            tabIndicator?.visibility = View.VISIBLE
        }
    }

    /**
     * Adds the first tab only to an empty adapter, so repeated calls never duplicate it. It then
     * jumps to defaultTab if that index exists; for example, defaultTab 1 with one tab stays on 0.
     */
    override fun showEmptyState() {
        val adapter = fragmentAdapter
        if (adapter.items.isEmpty()) {
            adapter.addFragments(
                    Pair(getStringResource(R.string.tab_photo_gallery)) {
                        AlbumListFragment.newInstance(false, defaultTab == TAB_FIRST)
                    }
            )
        }
        if (defaultTab > 0 && adapter.items.size > defaultTab) {
            view_pager.currentItem = defaultTab
        }
    }

    /**
     * Makes sure the first tab exists, then adds the second only at exactly one item. With
     * defaultTab 1 and two items, the pager moves to 1.
     */
    override fun finishView() {
        val adapter = fragmentAdapter
        if (adapter.items.isEmpty()) {
            showEmptyState()
        }
        if (adapter.items.size == 1) {
            adapter.addFragments(
                    Pair(getStringResource(R.string.tab_app_fvault)) {
                        AlbumListFragment.newInstance(true, defaultTab == TAB_SECOND)
                    }
            )
        }
        if (defaultTab > 0 && adapter.items.size > defaultTab) {
            view_pager.currentItem = defaultTab
        }
    }

    /**
     * Moves the pager, tells the now-selected fragment onStopped, gives it the fab and hides the
     * tab's indicator as seen.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        view_pager.currentItem = tab.position
        with(fragmentAdapter.getFragment(tab_layout.selectedTabPosition)) {
            this?.onStopped()
        }
        showTabIndicator(tab)
        tab.customView?.findViewById<ImageView>(R.id.indicator)?.visibility = View.GONE
    }

    /**
     * Despite the name, this only hands the fab to the fragment at the tab's position, if that
     * fragment exists yet.
     */
    private fun showTabIndicator(tab: TabLayout.Tab) {
        fragmentAdapter.getFragment(tab.position)?.apply {
            setFloatingActionMenu(fab)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Nothing
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Nothing
    }

    /**
     * Builds the banner only once; adding and loading wait until the coordinator is laid out and
     * are skipped if the activity is finishing.
     */
    override fun onFirstPageInstantiated(listener: BannerAdView.BannerListener?) {
        if (interstitialAd == null) {
            interstitialAd = BannerAdFactory.create(coordinator_layout, view_pager, listener)
            if (interstitialAd != null && !isFinishing) {
                LayoutUtil.whenLaidOut(coordinator_layout) {
                    coordinator_layout.addView(interstitialAd)
                    interstitialAd!!.loadAd()
                }
            }
        }
    }

    /**
     * Removal also waits for layout and swallows any error. The field stays set, so the banner is
     * not rebuilt later.
     */
    override fun removeAdView() {
        if (interstitialAd != null) {
            LayoutUtil.whenLaidOut(coordinator_layout) {
                try {
                    coordinator_layout.removeView(interstitialAd)
                } catch (t: Throwable) {
                    // no-op
                }
            }
        }
    }

    override fun showDialog(dialog: DialogFragment, tag: String) {
        DialogHelper.showFragment(this, dialog, tag)
    }

    fun selectTab(position: Int) {
        // Positions outside the adapter's range are ignored.
        if (position >= 0 && position < fragmentAdapter.count) {
            view_pager.currentItem = position
        }
    }

    /**
     * Runs the block at once with this activity.
     */
    override fun <R> runOnActivity(block: (BaseActivity2) -> R) = block(this)

    /**
     * A nested, not inner, class, so it holds no reference to the activity. It only records state
     * when sharing is enabled: picking the second tab dismisses the sharing tab hint, and picking
     * the first dismisses the private tab hint.
     */
    class SharedAlbumsTabListener : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (SharingPreferences.getSharingEnabled()) {
                when (tab?.position) {
                    TAB_SECOND -> SharingPreferences.setSharingTabHintDismissed(true)
                    TAB_FIRST -> SharingPreferences.setPrivateTabHintDismissed(true)
                }
            }
        }
    }

    companion object {
        /**
         * Pager indices for the private albums tab (0) and the shared vault tab (1).
         */
        const val TAB_FIRST = 0
        const val TAB_SECOND = 1
        /** The one-time step (ActivityUtils.getAppInstallNeeded) of showing the import tutorial. */
        const val importTutorialNeededFlag = "import-tutorial-needed"
        /**
         * Intent extra key read by defaultTab.
         */
        private const val ARG_DEFAULT_TAB_KEY = "ARG_DEFAULT_TAB"

        @JvmStatic
        @JvmOverloads
        fun newIntent(context: Context, defaultTab: Int = ActivityUtils.getLastTab(context).coerceIn(TAB_FIRST, TAB_SECOND)) =
                Intent(context, MainActivity::class.java).apply {
                    putExtra(ARG_DEFAULT_TAB_KEY, Math.max(0, defaultTab))
                }

        @JvmStatic
        @JvmOverloads
        fun restartAppIntent(context: Context, defaultTab: Int = ActivityUtils.getLastTab(context).coerceIn(TAB_FIRST, TAB_SECOND)) =
                newIntent(context, defaultTab).apply {
                    // Clears the existing task so this activity becomes its new root, which loads
                    // the switched vault from scratch.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
    }
}
