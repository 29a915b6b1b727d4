/*
 * A debug screen that lists the records of one manifest, filters them by validity, switches
 * manifests from a drawer and runs maintenance actions from the options menu. The selected
 * manifest lives in `manifests` as a Single. Choosing another manifest replaces that Single,
 * clicks the "all" radio button so the list reloads, and then updates the title and drawer through
 * selectManifest. applyRecordFilter reads records on a computation thread and hands the filtered
 * holders to the primary adapter on the main thread. Menu actions subscribe to the same Single, so
 * they act on whichever manifest is currently chosen.
 */
package com.galtetor.app.debug

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.RadioButton
import android.widget.Toast
import com.getkeepsafe.manifests.ChangeSet
import com.getkeepsafe.manifests.Manifest
import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.app.App
import com.galtetor.app.R
import com.galtetor.core.manifests.storage.StorageManifest
import com.galtetor.core.manifests.storage.media.MediaManifest
import android.support.v7.app.ActionBarDrawerToggle
import unnamed.AdapterItem
import rx.android.schedulers.AndroidSchedulers
import unnamed.flavor
import android.support.v4.content.ContextCompat
import unnamed.DialogHelper
import unnamed.FileRecord
import unnamed.ItemAdapter
import unnamed.LazyString
import unnamed.LockScreenActivity
import unnamed.Logger
import unnamed.ManifestRecordHolder
import unnamed.ManifestType
import unnamed.MediaRecord
import unnamed.MediaVariant
import unnamed.ObservableSubscriptions
import unnamed.RadioOptionHolder
import rx.schedulers.Schedulers
import unnamed.SharingPreferences
import unnamed.ViewIds

class DebugManifestActivity: LockScreenActivity() {
    private var filterIndex = 0
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private val primaryAdapter = ItemAdapter()
    private val manifestAdapter = ItemAdapter()
    /**
     * Starts on the repository's media manifests, and manifestId starts as the current type's id,
     * so the title matches before any drawer choice is made.
     */
    private var manifests: rx.Single<out Manifest> = App.getManifestRepository().mediaManifests
    private var manifestId: String = App.getManifestRepository().currentType.id
    /**
     * Shared by the Primary, Secondary and vault options; ManifestType.fromId must know the id,
     * because the !! throws on a null result.
     */
    private val onManifestSelected = { manifestId: String ->
        manifests = App.getManifestRepository().loadManifest(ManifestType.fromId(manifestId)!!)
        findViewById<RadioButton>(ViewIds.Id.button_all).performClick()
        selectManifest(manifestId)
    }

    /**
     * The checks run in order and the first match wins, so a valid record never reaches the
     * per-type diagnosis below.
     */
    val onRecordClicked = { record: ManifestRecord ->
        val reason = when {
            StorageManifest.validRecord(record) -> "valid record"
            record is MediaRecord -> {
                when {
                    // Shows only the last colon-separated part of the id, so an id like "m:42" is
                    // reported as "42".
                    record.fileRecord() == null -> "no file record with id ${record.id().split(':').last()}"
                    // Any hash shorter than three characters counts as invalid.
                    record.hash() == null || record.hash()!!.length < 3 -> "invalid hash: '${record.hash()}'"
                    // An uploaded record that has a file record and a usable hash is not checked
                    // for local blobs.
                    record.isUploaded -> "invalid for unknown reason"
                    // Reports missing blobs only when no MediaVariant has a file on disk.
                    MediaVariant.values().none { variant -> record.mipmap().file(variant).isFile } -> "no blobs present"
                    else -> "invalid for unknown reason"
                }
            }
            record is FileRecord -> {
                /**
                 * Names the first blob record if there is one; otherwise it falls back to the last
                 * listed blob id, which prints "null" when that list is null.
                 */
                record.firstBlobRecord?.run { "invalid blob record with id ${id()}" } ?: run {
                    "no blob record with id ${record.blobRecordIds()?.last()}"
                }
            }
            else -> "invalid for unknown reason"
        }
        Toast.makeText(this@DebugManifestActivity, reason, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_manifest_activity)
        // Restores the saved filter index and uses 0 on a fresh start.
        filterIndex = savedInstanceState?.getInt(filterKey) ?: 0

        setSupportActionBar(findViewById(ViewIds.Id.toolbar))
        findViewById<Toolbar>(ViewIds.Id.toolbar).overflowIcon = ContextCompat.getDrawable(this, R.mipmap.ic_dots_vertical_white_24dp)
        // Links the drawer to the toolbar so the navigation icon opens and closes it.
        drawerToggle = ActionBarDrawerToggle(this, findViewById(ViewIds.Id.drawer_layout), findViewById(ViewIds.Id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerToggle.isDrawerIndicatorEnabled = true
        findViewById<DrawerLayout>(ViewIds.Id.drawer_layout).addDrawerListener(drawerToggle)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.mipmap.ic_hamburger)
        }

        findViewById<RecyclerView>(ViewIds.Id.recycler_view).apply {
            adapter = primaryAdapter
            layoutManager = LinearLayoutManager(this@DebugManifestActivity)
            setHasFixedSize(true)
        }

        findViewById<RecyclerView>(ViewIds.Id.manifest_recycler_view).apply {
            adapter = manifestAdapter
            layoutManager = LinearLayoutManager(this@DebugManifestActivity)
            setHasFixedSize(true)
        }

        // Each radio button reloads the list from the current `manifests` with its own predicate,
        // so switching filters always re-reads the records.
        findViewById<RadioButton>(ViewIds.Id.button_all).setOnClickListener({ applyRecordFilter({ true }) })
        findViewById<RadioButton>(ViewIds.Id.button_valid).setOnClickListener({ applyRecordFilter(StorageManifest::validRecord) })
        findViewById<RadioButton>(ViewIds.Id.button_invalid).setOnClickListener({ applyRecordFilter({ !StorageManifest.validRecord(it) }) })

        loadManifestList()
    }

    override fun onResume() {
        super.onResume()
        // performClick runs the "all" listener and reloads the list; setting isChecked keeps the
        // radio group showing that choice.
        findViewById<RadioButton>(ViewIds.Id.button_all).performClick()
        findViewById<RadioButton>(ViewIds.Id.button_all).isChecked = true
        updateTitle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(filterKey, filterIndex)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item ids 1 to 6 are matched in onOptionsItemSelected; only "log" is always shown as an
        // action.
        menu.add(0, 1, 1, "log").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 2, 2, "sync")
        menu.add(0, 3, 3, "non-incremental sync")
        menu.add(0, 4, 4, "full sync")
        menu.add(0, 5, 5, "install special albums")
        menu.add(0, 6, 6, "delete invalid records")
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Logs the records in the list as it is now; LazyString defers toString until the
            // logger formats the message.
            1 -> primaryAdapter.getItems().forEach { Logger.d("%s", LazyString { (it as ManifestRecordHolder).record.toString() }) }
            // Sync runs on whatever thread the Single emits on, since no scheduler is set here.
            2 -> manifests.subscribe { (it as Manifest).sync() }
            3 -> manifests.subscribe { (it as Manifest).nonIncrementalSync() }
            // Full sync: every syncable record is tracked as an addition in one change set
            4 -> manifests.subscribe {
                if (it is Manifest) {
                    it.records()
                            .filter { it.syncable() }
                            .collect({ ChangeSet().apply { setReasonCode(10031) } }) { cs, rec -> cs.trackAddition(rec) }
                            .subscribeOn(Schedulers.computation())
                            .subscribe { cs -> it.sync(cs) }
                }
            }
            5 -> manifests.subscribe {
                when (it) {
                    is MediaManifest -> it.performUpdates(10000) {
                        for (album in flavor.specialAlbums())
                            it.addSpecialAlbum(album)
                    }
                    else -> Toast.makeText(this, "Not a media manifest", Toast.LENGTH_SHORT).show()
                }
            }
            6 -> manifests.subscribe { manifest ->
                when (manifest) {
                    is StorageManifest -> {
                        // The !! throws if the helper returns no dialog; deletion starts only when
                        // the positive button is pressed.
                        val dialog = DialogHelper.showStringDialog(this, "Are you sure you want to delete all invalid records?")!!
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                            var totalDeleted = 0

                            // Deletes each invalid record and counts it; the toast shows the count
                            // reached by the time performUpdates returns.
                            manifest.performUpdates(10_000) {
                                manifest.recordsIncludingInvalid()
                                        .filter { !StorageManifest.validRecord(it) }
                                        .subscribe { record ->
                                            Logger.d("%s", LazyString { "Deleted invalid record $record" })
                                            manifest.removeRecord(record)
                                            ++totalDeleted
                                        }
                            }

                            Toast.makeText(this, "Deleted $totalDeleted records", Toast.LENGTH_SHORT).show()
                            // Setting a custom listener on the positive button replaces its
                            // default handling, so the dialog is dismissed here.
                            dialog.dismiss()
                        }
                    }
                    else -> Toast.makeText(this, "Not a media manifest", Toast.LENGTH_SHORT).show()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the drawer options. Primary and Secondary appear only for flavors with static
     * manifests, Accounts always appears, and each available vault gets one more option.
     */
    fun loadManifestList() {
        val manifestIds = arrayListOf<AdapterItem<*>>()
        if (flavor.hasStaticManifests()) {
            manifestIds += RadioOptionHolder("Primary", ManifestType.PRIMARY.id,
                    App.getManifestRepository().currentType == ManifestType.PRIMARY, onManifestSelected)
            manifestIds += RadioOptionHolder("Secondary", ManifestType.FAKE.id, App.getManifestRepository().currentType == ManifestType.FAKE, onManifestSelected)
        }
        // Accounts has its own handler because its manifest comes from getAccountManifestSingle
        // rather than loadManifest; it is never preselected.
        manifestIds += RadioOptionHolder("Accounts", ManifestType.ACCOUNTS.id, false) {
            manifests = App.getManifestRepository().getAccountManifestSingle()
            findViewById<RadioButton>(ViewIds.Id.button_all).performClick()
            selectManifest(ManifestType.ACCOUNTS.id)
        }
        SharingPreferences.getAvailableVaults().forEach {
            val vaultName = SharingPreferences.getVaultName(it)
            // Each vault is labelled "name (id)" and is preselected when its id equals the current
            // manifest type's id.
            manifestIds += RadioOptionHolder("$vaultName ($it)", it, App.getManifestRepository().currentType.id == it, onManifestSelected)
        }
        manifestAdapter.setItems(manifestIds)
    }

    // Shows the chosen manifest in the title and deselects every other manifest option
    fun selectManifest(manifestId: String) {
        this.manifestId = manifestId
        updateTitle()
        // Only the other options are cleared and redrawn; the tapped option keeps its own selected
        // state.
        manifestAdapter.getItems().forEach {
            if (it is RadioOptionHolder && it.manifestId != manifestId) {
                it.selected = false
                manifestAdapter.notifyChangedItem(it)
            }
        }
    }

    fun updateTitle() = findViewById<Toolbar>(ViewIds.Id.toolbar).setTitle("Manifest: $manifestId")

    fun applyRecordFilter(filter: (ManifestRecord) -> Boolean) {
        // bindTo ties the stream to this activity. Storage manifests include invalid records so
        // the invalid filter can match them, while other manifests use records(). toList gathers
        // every match before a single setItems.
        ObservableSubscriptions.bindTo(manifests.subscribeOn(Schedulers.computation())
                .flatMapObservable { if (it is StorageManifest) it.recordsIncludingInvalid() else (it as Manifest).records() }, this)
                .filter(filter)
                .map { ManifestRecordHolder(it, onRecordClicked) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { primaryAdapter.setItems(it) }
    }

    companion object {
        /**
         * Bundle key under which filterIndex is saved and restored.
         */
        val filterKey = "FILTER"
    }
}
