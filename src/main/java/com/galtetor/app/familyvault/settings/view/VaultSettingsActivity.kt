/*
 * Shows one vault's members, its name, its sync status and a leave or delete action, driven by a
 * VaultMembersPresenter built from the manifest id passed in intent(). The presenter pushes data
 * in through the VaultMembersView methods: setOwnerInfo stores the owner and current member ids
 * that decide isOwner, and the member methods build list rows that each carry the owner id current
 * at build time. isOwner then gates renaming, the explanation text and whether the leave or delete
 * menu item is visible. Most labels switch between a FAMILY_VAULT text and a shared album text,
 * and sync status is only shown for FAMILY_VAULT.
 */
package com.galtetor.app.familyvault.settings.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.galtetor.app.R
import java.text.NumberFormat
import kotlinx.android.synthetic.main.activity_vault_settings.*
import unnamed.AppEdition
import unnamed.flavor
import unnamed.BasePresenterActivity
import unnamed.DialogHelper
import unnamed.DisplayUtils
import unnamed.Logger
import unnamed.ItemAdapter
import unnamed.VaultMemberItem
import unnamed.VaultMembersPresenter
import unnamed.VaultMembersView
import unnamed.getTrimmedText

class VaultSettingsActivity : BasePresenterActivity<VaultMembersView, VaultMembersPresenter>(), VaultMembersView {
    /**
     * Rows are assumed to be VaultMemberItem everywhere. removeMember and replaceMember
     * cast without checking.
     */
    private val adapter = ItemAdapter()
    /**
     * Holds the dialog from the last setProgressVisible(true) so a later false call can dismiss
     * it.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Both ids are filled only by setOwnerInfo; member rows are built with whatever ownerMemberId
     * holds at that moment.
     */
    private var ownerMemberId = ""
    private var myMemberId = ""
    private val isOwner: Boolean
        get() = myMemberId == ownerMemberId

    override fun presenterView(): VaultSettingsActivity = this

    override fun createPresenter(): VaultMembersPresenter {
        // Read with the same key intent() writes, so this screen must be started through intent().
        val manifestId = getArgument<String>(ARG_MANIFEST_ID)
        return VaultMembersPresenter(manifestId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_vault_settings)

        val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Lets the list size itself to its content instead of filling the available height.
        llm.setAutoMeasureEnabled(true)
        people_list.layoutManager = llm
        people_list.adapter = adapter

        // Only the owner may rename the vault.
        vault_name_container.setOnClickListener {
            if (isOwner) {
                val dialog = DialogHelper.showPromptDialog(this, R.string.settings__vault_rename_title, -1)
                dialog?.let {
                    (dialog.findViewById<View>(R.id.edit_text) as? EditText)?.let { editText ->
                        editText.setText(vault_name.text)
                        // Places the cursor after the current name so typing appends to it.
                        editText.setSelection(vault_name.text.length)
                        // Setting the button's own listener replaces the dialog's default click
                        // handling, so the dialog no longer closes itself and dismiss is called
                        // after the trimmed name is sent.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                            presenter.renameVault(editText.getTrimmedText())
                            dialog.dismiss()
                        }
                    }
                }
            }
        }

        setupToolbar(toolbar)
        toolbar.inflateMenu(R.menu.menu_vault_settings)
        val item = toolbar.getMenu().findItem(R.id.menu_leave_delete)
        item.setTitle(if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__delete_vault else R.string.settings__remove_shared_album)
        // Returns false while the activity is finishing so no dialog is shown on a closing window,
        // and true once the confirmation dialog has been handled.
        item.setOnMenuItemClickListener { _ ->
            if (isFinishing) {
                false
            } else {
                val builder = AlertDialog.Builder(this)
                if (flavor == AppEdition.FAMILY_VAULT) {
                    builder.setTitle(R.string.settings__delete_vault_confirmation_title)
                    builder.setMessage(R.string.settings__delete_vault_confirmation_text)
                } else {
                    builder.setTitle(R.string.settings__remove_shared_album_confirmation_title)
                    builder.setMessage(R.string.settings__remove_shared_album_confirmation_text)
                }
                // In both editions the confirm button calls presenter.leaveVault.
                builder.setPositiveButton(R.string.settings__delete_vault_confirmation_ok, confirmListener)
                builder.setNegativeButton(R.string.cancel, dismissListener)
                // show can throw BadTokenException when the window is no longer valid; the error
                // is logged and the click still counts as handled.
                try {
                    val dialog = builder.create()
                    dialog.show()
                    DialogHelper.tintButtons(dialog, this)
                } catch (bte: WindowManager.BadTokenException) {
                    Logger.error(bte, "error showing dialog")
                }
                true
            }
        }

        people_list_description
                .setText(if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__family_vault_people_in_vault else R.string.settings__remove_shared_album_people_in_vault)
        sync_status_container.setVisibility(
                if (flavor == AppEdition.FAMILY_VAULT) View.VISIBLE else View.GONE)

        vault_info
                .setText(if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__family_vault_explanation else R.string.settings__remove_shared_album_explanation)
        vault_name_title
                .setText(if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__vault_name_title else R.string.settings__shared_album_name_title)

        vault_info
                .setText(if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__family_vault_explanation else R.string.settings__remove_shared_album_explanation)
    }

    val confirmListener = DialogInterface.OnClickListener { _, _ -> presenter.leaveVault() }

    val dismissListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

    /**
     * The click listener is attached only when the button is made visible; hiding it leaves any
     * earlier listener in place.
     */
    fun setInviteVisible(visible: Boolean) {
        val btn = invite_people
        if (visible) {
            btn.visibility = View.VISIBLE
            btn.setOnClickListener { presenter.invite() }
        } else {
            btn.visibility = View.GONE
        }
    }

    override fun startActivityUnlockedWith(block: (Context) -> Intent) {
        startActivityUnlocked(block(this))
    }

    /**
     * The invite button is always made visible here. Existing rows are refreshed with
     * notifyDataSetChanged but not rebuilt, so rows made before this call keep the owner id they
     * were built with.
     */
    override fun setOwnerInfo(ownerId: String, myId: String) {
        this.ownerMemberId = ownerId
        this.myMemberId = myId
        setInviteVisible(true)
        adapter.notifyDataSetChanged()
        vault_info.setText(
                if (isOwner)
                    if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__family_vault_explanation_owner else R.string.settings__remove_shared_album_explanation_owner
                else
                    if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__family_vault_explanation else R.string.settings__remove_shared_album_explanation
        )

        // A non-owner always sees the item. An owner never sees it in FAMILY_VAULT; in other
        // editions the owner sees it only when the list has at most one row, for example 1 row
        // shows it and 3 rows hide it. The count is whatever the adapter holds when this runs.
        toolbar.getMenu().findItem(R.id.menu_leave_delete).isVisible = !isOwner || (flavor != AppEdition.FAMILY_VAULT && adapter.itemCount <= 1)
    }

    override fun setMembers(members: List<VaultMembersView.VaultMember>) {
        // Replaces every row, wrapping each member with the owner id stored at this moment.
        adapter.setItems(members.map { VaultMemberItem(it, ownerMemberId) })
    }

    override fun removeMember(memberId: String) {
        // Finds the first row whose member id matches; -1 means no row matched and nothing is
        // removed.
        val idx = adapter.indexOfFirst { it as VaultMemberItem
            it.member.id == memberId
        }
        if (idx > -1) {
            adapter.removeAt(idx)
        }
    }

    /**
     * Replaces a matching row at the same position, so the list order is kept. For example,
     * updating the member at index 2 removes row 2 and inserts the new row at 2, while an unknown
     * id is appended as a new row at the end.
     */
    override fun updateMember(memberId: String, newMember: VaultMembersView.VaultMember) {
        val idx = adapter.indexOfFirst { it as VaultMemberItem
            it.member.id == memberId
        }
        if (idx > -1) {
            adapter.removeAt(idx)
            adapter.insertItem(idx, VaultMemberItem(newMember, ownerMemberId))
        } else {
            adapter.addItem(VaultMemberItem(newMember, ownerMemberId))
        }
    }

    override fun addMember(newMember: VaultMembersView.VaultMember) {
        adapter.addItem(VaultMemberItem(newMember, ownerMemberId))
    }

    override fun setVaultName(name: String) {
        toolbar.setTitle(name)
        vault_name.text = name
    }

    override fun showNoProgress() {
        sync_status_text.setText(R.string.status__no_photos_awaiting_sync)
        // Child 0 of the status icon goes with the no-progress text; showProgress uses child 1 and
        // setOfflineBanner child 2.
        sync_status_icon.setDisplayedChild(0)
    }

    override fun showProgress(hasMediaToUpload: Boolean, count: Int) {
        // The raw count picks the plural form and the locale-formatted string is shown, so 1200
        // may appear as "1,200" under a grouping locale.
        val formattedCount = NumberFormat.getNumberInstance().format(count.toLong())
        val text = if (hasMediaToUpload) R.plurals.member__photos_queued else R.plurals.member__syncing
        sync_status_text.text = DisplayUtils.getQuantityText(this, text, count, formattedCount)
        sync_status_icon.setDisplayedChild(1)
    }

    override fun setOfflineBanner(paused: Boolean) {
        sync_status_text.setText(if (paused) R.string.paused else R.string.member__problem)
        sync_status_icon.setDisplayedChild(2)
    }

    override fun showLeaveError() {
        val title = if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__vault_change_owner_error else R.string.settings__shared_album_change_owner_error
        val message = if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__vault_change_owner_error_desc else R.string.settings__shared_album_change_owner_error_desc
        DialogHelper.showAlertDialog(this, title, message)
    }

    /**
     * Hiding dismisses the stored dialog but keeps the reference; showing creates a new dialog and
     * stores it in place of the old one.
     */
    override fun setProgressVisible(visible: Boolean) {
        if (!visible) {
            progressDialog?.dismiss()
        } else {
            progressDialog = DialogHelper.showTextResDialog(this, if (flavor == AppEdition.FAMILY_VAULT) R.string.settings__vault_change_owner_saving else R.string.settings__shared_album_change_owner_saving)
        }
    }

    companion object {
        /**
         * Shared by intent() and createPresenter, which must use the same key.
         */
        private val ARG_MANIFEST_ID = "ARG_MANIFEST_ID"

        fun intent(context: Context, manifestId: String): Intent =
                Intent(context, VaultSettingsActivity::class.java).apply {
                    putExtra(ARG_MANIFEST_ID, manifestId)
                }
    }
}
