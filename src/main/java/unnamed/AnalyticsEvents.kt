/*
 * Builds the app's catalogue of analytics event descriptors as one Kotlin object, with each field
 * holding the value that AnalyticsEvents2.create returns for a fixed event-name string. A call may
 * also set isSampleEvent, pick one of three collector sets imported from AnalyticsEvents2
 * (allCollectors, defaultCollectors or basicCollectors), or set switchboardControlled; any
 * argument left out takes create's own default. Because this is an object, every create call runs
 * once, in declaration order, when the object is first touched, and all callers then share those
 * same instances. No field here combines switchboardControlled with a collector set or with the
 * sample flag.
 */
package unnamed

import unnamed.AnalyticsEvents2.allCollectors
import unnamed.AnalyticsEvents2.basicCollectors
import unnamed.AnalyticsEvents2.create
import unnamed.AnalyticsEvents2.defaultCollectors

object AnalyticsEvents {

    /**
     * Passes only the event name, so the sample flag, the collectors and the switchboard setting
     * all come from create's defaults; most events in this object use this one-argument form.
     */
    @JvmField val startAnalyticsSession = create("START_ANALYTICS_SESSION")

    /**
     * One of only three events given allCollectors, together with pinOpen and startImport, and all
     * three also set isSampleEvent to true; when changing either argument here, check those two so
     * the group stays alike.
     */
    @JvmField val launchApp =
        create(
            eventName = "LAUNCH_APP",
            isSampleEvent = true,
            collectors = allCollectors
        )
    @JvmField val createPin = create("CREATE_PIN")
    @JvmField val createPinMismatch = create("CREATE_PIN_MISMATCH")
    @JvmField val setPin = create("SET_PIN")
    /**
     * Shares the launchApp settings exactly, with the sample flag and allCollectors, while the
     * other PIN events around it use create's defaults or, for pinError, only the sample flag.
     */
    @JvmField val pinOpen =
        create(
            eventName = "PIN_OPEN",
            isSampleEvent = true,
            collectors = allCollectors
        )
    /**
     * Unlike pinOpen just above, sets only the sample flag and leaves collectors at create's
     * default, so it does not get allCollectors.
     */
    @JvmField val pinError =
        create(
            eventName = "PIN_ERROR",
            isSampleEvent = true
        )
    @JvmField val requestAccessCodeReset = create("REQUEST_ACCESS_CODE_RESET")
    @JvmField val verifyAccessCode = create("VERIFY_ACCESS_CODE")
    @JvmField val enterEmail = create("ENTER_EMAIL")
    @JvmField val enterEmailToLogin = create("ENTER_EMAIL_TO_LOGIN")
    @JvmField val welcomeCreateAccount = create("WELCOME_CREATE_ACCOUNT")
    @JvmField val welcomeLogIn = create("WELCOME_LOG_IN")
    /**
     * Third and last member of the allCollectors group; shareImport below and importEvent further
     * down set the sample flag but keep create's default collectors.
     */
    @JvmField val startImport =
        create(
            eventName = "START_IMPORT",
            isSampleEvent = true,
            collectors = allCollectors
        )
    @JvmField val shareImport =
        create(
            eventName = "SHARE_IMPORT",
            isSampleEvent = true
        )
    /**
     * Export, rotate and the other plain media actions set isSampleEvent with no collector
     * argument, which is the most common two-argument form in this object.
     */
    @JvmField val export =
        create(
            eventName = "EXPORT",
            isSampleEvent = true
        )
    @JvmField val rotateImage =
        create(
            eventName = "ROTATE_IMAGE",
            isSampleEvent = true
        )
    @JvmField val enabledPinTimeout = create("ENABLED_PIN_TIMEOUT")
    /**
     * viewImage, viewVideo, viewAlbumList and viewGallery are the only events that pair
     * isSampleEvent with defaultCollectors.
     */
    @JvmField val viewImage =
        create(
            eventName = "VIEW_IMAGE",
            isSampleEvent = true,
            collectors = defaultCollectors
        )
    @JvmField val viewVideo =
        create(
            eventName = "VIEW_VIDEO",
            isSampleEvent = true,
            collectors = defaultCollectors
        )
    /**
     * Sets the sample flag but keeps create's default collectors, whereas the matching start event
     * viewVideo asks for defaultCollectors, so the two are not configured alike.
     */
    @JvmField val viewVideoEnd =
        create(
            eventName = "VIEW_VIDEO_END",
            isSampleEvent = true
        )
    /**
     * Uses basicCollectors and no sample flag; it is the first of six events here that choose
     * basicCollectors, the others being sysImportCouldntDeleteSource, sysManifestSyncError,
     * sysFullresDownload404 and the two media viewer ad events.
     */
    @JvmField val viewImageFailed =
        create("VIEW_IMAGE_FAILED", collectors = basicCollectors)
    @JvmField val viewAlbumList =
        create(
            eventName = "VIEW_ALBUM_LIST",
            isSampleEvent = true,
            collectors = defaultCollectors
        )
    @JvmField val viewGallery =
        create(
            eventName = "VIEW_GALLERY",
            isSampleEvent = true,
            collectors = defaultCollectors
        )
    @JvmField val imageViewClose = create("IMAGE_VIEW_CLOSE")
    @JvmField val accountStateVerified = create("ACCOUNT_STATE_VERIFIED")
    @JvmField val albumRename = create("ALBUM_RENAME")
    @JvmField val addAlbum = create("ADD_ALBUM")
    @JvmField val crash = create("CRASH")
    /**
     * The four popup ad events all set the sample flag and keep the default collectors; the media
     * viewer ad events near the end take another form, with basicCollectors and lower-case
     * hyphenated names.
     */
    @JvmField val popupAdView =
        create(
            eventName = "POPUP_AD_VIEW",
            isSampleEvent = true
        )
    @JvmField val popupAdClick =
        create(
            eventName = "POPUP_AD_CLICK",
            isSampleEvent = true
        )
    @JvmField val popupAdError =
        create(
            eventName = "POPUP_AD_ERROR",
            isSampleEvent = true
        )
    @JvmField val popupAdLoaded =
        create(
            eventName = "POPUP_AD_LOADED",
            isSampleEvent = true
        )

    //Free Trial Downgrade
    @JvmField val trialDowngradeView = create("TRIAL_DOWNGRADE_VIEW", collectors = defaultCollectors)
    /**
     * Like trialDowngradeView above, every subscription screen event from here through
     * upgradeRequiredLater passes defaultCollectors without the sample flag, apart from
     * appThemeSelected and downgradeAdPrefView.
     */
    @JvmField val trialDowngradeSelectPlan =
        create("TRIAL_DOWNGRADE_SELECT_PLAN", collectors = defaultCollectors)
    @JvmField val trialDowngradeDowngrade =
        create("TRIAL_DOWNGRADE_DOWNGRADE", collectors = defaultCollectors)
    @JvmField val trialDowngradeCancel = create("TRIAL_DOWNGRADE_CANCEL", collectors = defaultCollectors)

    //Free Trial Expired View
    @JvmField val trialExpiredView = create("TRIAL_EXPIRED_VIEW", collectors = defaultCollectors)
    @JvmField val trialExpiredDowngrade =
        create("TRIAL_EXPIRED_DOWNGRADE", collectors = defaultCollectors)
    @JvmField val trialExpiredSelectPlan =
        create("TRIAL_EXPIRED_SELECT_PLAN", collectors = defaultCollectors)

    @JvmField val trialDelayPaywall = create("TRIAL_DELAY_PAYWALL", collectors = defaultCollectors)
    /**
     * Sits among the subscription events but uses the bare one-argument form, so it does not get
     * their defaultCollectors setting.
     */
    @JvmField val appThemeSelected = create("APP_THEME_SELECTED")

    @JvmField val upsellDowngraderView = create("UPSELL_DOWNGRADER_VIEW", collectors = defaultCollectors)
    @JvmField val upsellDowngraderDowngrade =
        create("UPSELL_DOWNGRADER_DOWNGRADE", collectors = defaultCollectors)
    @JvmField val upsellDowngraderSelectPlan =
        create("UPSELL_DOWNGRADER_SELECT_PLAN", collectors = defaultCollectors)

    /**
     * The premiumExpired and premiumDowngrade sets follow the same shape as the trial ones: one
     * view event plus one event per choice offered, each with defaultCollectors.
     */
    @JvmField val premiumExpiredView = create("PREMIUM_EXPIRED_VIEW", collectors = defaultCollectors)
    @JvmField val premiumExpiredDowngrade =
        create("PREMIUM_EXPIRED_DOWNGRADE", collectors = defaultCollectors)
    @JvmField val premiumExpiredSelectPlan =
        create("PREMIUM_EXPIRED_SELECT_PLAN", collectors = defaultCollectors)

    @JvmField val premiumDowngradeView = create("PREMIUM_DOWNGRADE_VIEW", collectors = defaultCollectors)
    @JvmField val premiumDowngradeSelectPlan =
        create("PREMIUM_DOWNGRADE_SELECT_PLAN", collectors = defaultCollectors)
    @JvmField val premiumDowngradeCancel =
        create("PREMIUM_DOWNGRADE_CANCEL", collectors = defaultCollectors)

    /**
     * Named like the downgrade screens around it, yet created with only its name, which leaves its
     * collectors at create's default.
     */
    @JvmField val downgradeAdPrefView = create("DOWNGRADE_AD_PREF_VIEW")

    @JvmField val upgradeOverviewView = create("UPGRADE_OVERVIEW_VIEW", collectors = defaultCollectors)
    @JvmField val upgradeOverviewLater = create("UPGRADE_OVERVIEW_LATER", collectors = defaultCollectors)
    @JvmField val upgradeOverviewSelectPlan =
        create("UPGRADE_OVERVIEW_SELECT_PLAN", collectors = defaultCollectors)

    /**
     * upgradeRequiredView, upgradeRequiredYes and upgradeRequiredLater end the run of
     * defaultCollectors events; every later event that names a collector set uses basicCollectors.
     */
    @JvmField val upgradeRequiredView = create("UPGRADE_REQUIRED_VIEW", collectors = defaultCollectors)
    @JvmField val upgradeRequiredYes = create("UPGRADE_REQUIRED_YES", collectors = defaultCollectors)
    @JvmField val upgradeRequiredLater = create("UPGRADE_REQUIRED_LATER", collectors = defaultCollectors)


    /**
     * The purchase-flow events in this block pass only their names, so none of them sets the
     * sample flag or a collector set here.
     */
    @JvmField val transactionStarted = create("TRANSACTION_STARTED")
    @JvmField val transactionAlreadyOwned = create("TRANSACTION_ALREADY_OWNED")
    @JvmField val transactionCompleted = create("TRANSACTION_COMPLETED")
    @JvmField val transactionVerification = create("TRANSACTION_VERIFICATION")
    @JvmField val transactionRestoreStart = create("TRANSACTION_RESTORE_START")
    @JvmField val transactionRestored = create("TRANSACTION_RESTORED")
    @JvmField val transactionNotRestored = create("TRANSACTION_NOT_RESTORED")
    @JvmField val transactionCancelled = create("TRANSACTION_CANCELLED")
    @JvmField val transactionFailed = create("TRANSACTION_FAILED")
    @JvmField val freshInstall = create("FRESH_INSTALL")

    @JvmField val pinShowBreakinTimeout = create("PIN_SHOW_BREAKIN_TIMEOUT")
    /**
     * The only one of the three break-in events that sets the sample flag; pinShowBreakinTimeout
     * and pinBreakinCaptureFail take create's defaults.
     */
    @JvmField val pinBreakinCaptureSucceed =
        create(
            eventName = "PIN_BREAKIN_CAPTURE_SUCCEED",
            isSampleEvent = true
        )
    @JvmField val pinBreakinCaptureFail = create("PIN_BREAKIN_CAPTURE_FAIL")

    @JvmField val pinReminderRequest = create("PIN_REMINDER_REQUEST")

    @JvmField val helpFaqView = create("HELP_FAQ_VIEW")
    @JvmField val helpFaqFeedback = create("HELP_FAQ_FEEDBACK")

    @JvmField val installReferrer = create("INSTALL_REFERRER")

    @JvmField val productDetailViewFeature = create("PRODUCT_DETAIL_VIEW_FEATURE")
    @JvmField val viewAccessCode = create("VIEW_ACCESS_CODE")
    @JvmField val viewAccountEnterEmail = create("VIEW_ACCOUNT_ENTER_EMAIL")

    /**
     * The field is called importEvent while its string is IMPORT; code refers to the field and
     * only the string reaches create, so renaming one never changes the other.
     */
    @JvmField val importEvent = create(
        eventName = "IMPORT",
        isSampleEvent = true
    )
    @JvmField val unhide =
        create(
            eventName = "UNHIDE",
            isSampleEvent = true
        )
    @JvmField val safesend =
        create(
            eventName = "SAFESEND",
            isSampleEvent = true
        )
    @JvmField val share =
        create(
            eventName = "SHARE",
            isSampleEvent = true
        )
    @JvmField val viewSettings = create("VIEW_SETTINGS")
    /**
     * Each on/off setting is recorded as two separate events with their own names rather than one
     * event carrying a value, since these calls pass nothing but the name.
     */
    @JvmField val settingsPrivateCloudOn = create("SETTINGS_PRIVATE_CLOUD_ON")
    @JvmField val settingsPrivateCloudOff = create("SETTINGS_PRIVATE_CLOUD_OFF")

    @JvmField val settingsPrivateCloudWifiOn = create("SETTINGS_PRIVATE_CLOUD_WIFI_ON")
    @JvmField val settingsPrivateCloudWifiOff = create("SETTINGS_PRIVATE_CLOUD_WIFI_OFF")
    @JvmField val settingsPrivateCloudDelete = create("SETTINGS_PRIVATE_CLOUD_DELETE")
    @JvmField val settingsPrivateCloudDeleteLater = create("SETTINGS_PRIVATE_CLOUD_DELETE_LATER")

    @JvmField val settingsHideTouchesOn = create("SETTINGS_HIDE_TOUCHES_ON")
    @JvmField val settingsHideTouchesOff = create("SETTINGS_HIDE_TOUCHES_OFF")

    @JvmField val settingsFacedownLockOn = create("SETTINGS_FACEDOWN_LOCK_ON")
    @JvmField val settingsFacedownLockOff = create("SETTINGS_FACEDOWN_LOCK_OFF")
    @JvmField val settingsFacedownLockAction = create("SETTINGS_FACEDOWN_LOCK_ACTION")

    @JvmField val settingsFingerPinOn = create("SETTINGS_FINGER_PIN_ON")
    @JvmField val settingsFingerPinOff = create("SETTINGS_FINGER_PIN_OFF")

    @JvmField val settingsEmailView = create("SETTINGS_EMAIL_VIEW")

    @JvmField val albumSettingsView = create("ALBUM_SETTINGS_VIEW")

    @JvmField val featureFacedownActivate = create("FEATURE_FACEDOWN_ACTIVATE")

    ////////////////////////////////// SYS events ///////////////////////////////////////////
    @JvmField val sysWrongAccount = create("SYS_WRONG_ACCOUNT")
    @JvmField val sysAccountLock = create("SYS_ACCOUNT_LOCK")
    @JvmField val sysTransaction = create("SYS_TRANSACTION")
    /**
     * Among the SYS events in this group, only this one sets switchboardControlled;
     * sysWrongAccount, sysAccountLock and sysTransaction keep create's default for it.
     */
    @JvmField val sysRootDirTampered = create("SYS_ROOT_DIR_TAMPERED", switchboardControlled = true)

    @JvmField val hintAlbumView = create("HINT_ALBUM_VIEW")
    @JvmField val hintAlbumPrimaryAction = create("HINT_ALBUM_PRIMARY_ACTION")
    @JvmField val hintAlbumSecondaryAction = create("HINT_ALBUM_SECONDARY_ACTION")

    @JvmField val permanentDelete = create("PERMANENT_DELETE")
    @JvmField val emptyTrash = create("EMPTY_TRASH")
    /**
     * moveToTrash sets the sample flag while permanentDelete and emptyTrash, just above, do not.
     */
    @JvmField val moveToTrash =
        create(
            eventName = "MOVE_TO_TRASH",
            isSampleEvent = true
        )

    @JvmField val purchaseQueryFailure = create("PURCHASE_QUERY_FAILURE")

    //import tutorial
    @JvmField val importTutorialStart = create("IMPORT_TUTORIAL_START")
    /**
     * Each tutorial records its start, a per-step view and its completion as three separate
     * events; every step shares one step-event name, and nothing in this object tells one step
     * from another.
     */
    @JvmField val importTutorialViewStep = create("IMPORT_TUTORIAL_VIEW_STEP")
    @JvmField val importTutorialComplete = create("IMPORT_TUTORIAL_COMPLETE")

    //document tutorial
    @JvmField val docsTutorialStart = create("DOCS_TUTORIAL_START")
    @JvmField val docsTutorialViewStep = create("DOCS_TUTORIAL_VIEW_STEP")
    @JvmField val docsTutorialComplete = create("DOCS_TUTORIAL_COMPLETE")

    //document gallery tutorial
    @JvmField val docsGalleryTutorialStart = create("DOCS_GALLERY_TUTORIAL_START")
    @JvmField val docsGalleryTutorialViewStep = create("DOCS_GALLERY_TUTORIAL_VIEW_STEP")
    @JvmField val docsGalleryTutorialComplete = create("DOCS_GALLERY_TUTORIAL_COMPLETE")

    @JvmField val docsWelcomePagerViewPage = create("DOCS_WELCOME_PAGER_VIEW_PAGE")
    @JvmField val docsWelcomePagerComplete = create("DOCS_WELCOME_PAGER_COMPLETE")

    //////////////////////////////SYS Exceptions ////////////////////////////
    @JvmField val sysUploadError = create("SYS_UPLOAD_ERROR", switchboardControlled = true)
    /**
     * Most SYS error and exception events from here on set switchboardControlled to true; in this
     * section the exceptions are sysAccountApiError, which uses the defaults, and
     * sysImportCouldntDeleteSource, sysManifestSyncError and sysFullresDownload404, which take
     * basicCollectors.
     */
    @JvmField val sysDownloadError = create("SYS_DOWNLOAD_ERROR", switchboardControlled = true)
    @JvmField val sysAccountApiError = create("SYS_ACCOUNT_API_ERROR")

    @JvmField val sysImportException = create("SYS_IMPORT_EXCEPTION", switchboardControlled = true)
    @JvmField val sysShareImportException =
        create("SYS_SHARE_IMPORT_EXCEPTION", switchboardControlled = true)
    /**
     * Takes basicCollectors instead of the switchboard flag that its import and share-import
     * neighbours set.
     */
    @JvmField val sysImportCouldntDeleteSource =
        create(
            eventName = "SYS_IMPORT_COULDNT_DELETE_SOURCE",
            collectors = basicCollectors
        )
    @JvmField val sysExportException = create("SYS_EXPORT_EXCEPTION", switchboardControlled = true)
    @JvmField val sysRestoreFile = create("SYS_RESTORE_FILE", switchboardControlled = true)

    @JvmField val sysFileProcessingUnhealthy =
        create("SYS_FILE_PROCESSING_UNHEALTHY", switchboardControlled = true)

    /**
     * All key manager and key reader events are switchboardControlled, including success outcomes
     * such as sysKeymanagerKeyFileWritten and sysKeyDecipherSuccess, so the flag is not kept only
     * for failures.
     */
    @JvmField val sysKeymanagerException = create("SYS_KEYMANAGER_EXCEPTION", switchboardControlled = true)
    @JvmField val sysKeymanagerKeyFileWritten =
        create("SYS_KEYMANAGER_KEY_FILE_WRITTEN", switchboardControlled = true)
    @JvmField val sysKeyReaderNoKey = create("SYS_KEY_READER_NO_KEY", switchboardControlled = true)
    @JvmField val sysKeyReaderMigration = create("SYS_KEY_READER_MIGRATION", switchboardControlled = true)
    @JvmField val sysKeyReaderFoundLegacyKey =
        create("SYS_KEY_READER_FOUND_LEGACY_KEY", switchboardControlled = true)
    @JvmField val sysKeyReaderAuthRequired =
        create("SYS_KEY_READER_AUTH_REQUIRED", switchboardControlled = true)
    @JvmField val sysKeyReaderTypeTransition =
        create("SYS_KEY_READER_TYPE_TRANSITION", switchboardControlled = true)

    @JvmField val sysKeyEncipherFailed =
        create("SYS_KEY_ENCIPHER_FAILED", switchboardControlled = true)
    @JvmField val sysKeyDecipherFailed =
        create("SYS_KEY_DECIPHER_FAILED", switchboardControlled = true)
    @JvmField val sysKeyDecipherSuccess =
        create("SYS_KEY_DECIPHER_SUCCESS", switchboardControlled = true)

    @JvmField val sysOrphanFileRecovery =
        create("SYS_ORPHAN_FILE_RECOVERY", switchboardControlled = true)

    @JvmField val sysUnableToPlayVideo =
        create("SYS_UNABLE_TO_PLAY_VIDEO", switchboardControlled = true)

    @JvmField val sysLoadManifestFailure =
        create("SYS_LOAD_MANIFEST_FAILURE", switchboardControlled = true)

    @JvmField val sysManifestInternalRecovery =
        create("SYS_MANIFEST_INTERNAL_RECOVERY", switchboardControlled = true)
    /**
     * Shares its subject with sysLoadManifestFailure and sysManifestInternalRecovery above but
     * takes basicCollectors and no switchboard flag.
     */
    @JvmField val sysManifestSyncError =
        create(
            eventName = "SYS_MANIFEST_SYNC_ERROR",
            collectors = basicCollectors
        )
    /**
     * Last event with a SYS prefix to choose basicCollectors; it sets neither the sample flag nor
     * switchboardControlled.
     */
    @JvmField val sysFullresDownload404 =
        create("SYS_FULLRES_DOWNLOAD_404", collectors = basicCollectors)

    @JvmField val errVideoPlayerExtras = create("ERR_VIDEO_PLAYER_EXTRAS")

    @JvmField val viewErrorActivity = create("VIEW_ERROR_ACTIVITY")
    @JvmField val viewNoExternalStorageActivity =
        create("VIEW_NO_EXTERNAL_STORAGE_ACTIVITY")
    /**
     * The only event whose name lacks the SYS prefix yet still sets switchboardControlled.
     */
    @JvmField val serviceUnavailable =
        create("SERVICE_UNAVAILABLE", switchboardControlled = true)
    @JvmField val forceUpdateActivityView = create("FORCE_UPDATE_ACTIVITY_VIEW")

    @JvmField val multiEmailAdd = create("MULTI_EMAIL_ADD")
    @JvmField val multiEmailEdit = create("MULTI_EMAIL_EDIT")
    @JvmField val multiEmailRemove = create("MULTI_EMAIL_REMOVE")
    @JvmField val multiEmailMakePrimary = create("MULTI_EMAIL_MAKE_PRIMARY")
    @JvmField val multiEmailResendVerification = create("MULTI_EMAIL_RESEND_VERIFICATION")

    // Migration
    @JvmField val menuApplockClick = create("MENU_APPLOCK_CLICK")
    @JvmField val menuPhotosClick = create("MENU_PHOTOS_CLICK")
    /**
     * The migration events pass only their names and set no flags.
     */
    @JvmField val preManifestMigration = create("PRE_MANIFEST_MIGRATION")
    @JvmField val messagepackMigration = create("MESSAGEPACK_MIGRATION")

    // Space Saver
    @JvmField val ssEnabled =
        create(
            eventName = "SS_ENABLED",
            isSampleEvent = true
        )
    /**
     * In the space saver group only ssEnabled sets the sample flag; the cloud setting toggles and
     * the warning dialog use the bare form.
     */
    @JvmField val settingsPrivateCloudSpaceSaverOn =
        create("SETTINGS_PRIVATE_CLOUD_SPACE_SAVER_ON")
    @JvmField val settingsPrivateCloudSpaceSaverOff =
        create("SETTINGS_PRIVATE_CLOUD_SPACE_SAVER_OFF")
    @JvmField val privateCloudDialogSpaceWarning =
        create("PRIVATE_CLOUD_DIALOG_SPACE_WARNING")

    // Space Saver Folders
    @JvmField val ssEnabledFolder = create("SS_ENABLED_FOLDER")
    @JvmField val ssDisabledFolder = create("SS_DISABLED_FOLDER")
    /**
     * Written with a named eventName argument, it is the only space saver event given
     * switchboardControlled.
     */
    @JvmField val sysSsVerificationFailed = create(eventName = "SYS_SS_VERIFICATION_FAILED", switchboardControlled = true)

    //Unsupported version
    @JvmField val contactSupportUnsupportedVersionUpdate =
        create(
            eventName = "CONTACT_SUPPORT_UNSUPPORTED_VERSION_UPDATE"
        )
    /**
     * The contact-support events name the eventName argument but pass nothing else, leaving every
     * other argument at create's defaults.
     */
    @JvmField val contactSupportUnsupportedVersionCancel =
        create(
            eventName = "CONTACT_SUPPORT_UNSUPPORTED_VERSION_CANCEL"
        )
    @JvmField val contactSupportUnsupportedVersionView =
        create(
            eventName = "CONTACT_SUPPORT_UNSUPPORTED_VERSION_VIEW"
        )
    @JvmField val sendSupportRequestFailed = create("SEND_SUPPORT_REQUEST_FAILED")
    @JvmField val sendSupportRequest = create("SEND_SUPPORT_REQUEST")

    // Invitation code
    @JvmField val welcomeJoinVault = create("WELCOME_JOIN_VAULT")
    /**
     * The invitation and vault events pass only their names and set no flags.
     */
    @JvmField val textInvitationCode = create("TEXT_INVITATION_CODE")
    @JvmField val emailInvitationCode = create("EMAIL_INVITATION_CODE")
    @JvmField val skipInvitationCode = create("SKIP_INVITATION_CODE")
    @JvmField val sidebarAddVault = create("SIDEBAR_ADD_VAULT")
    @JvmField val sidebarJoinVault = create("SIDEBAR_JOIN_VAULT")

    //Media viewer ads
    @JvmField val adsMediaviewerView = create("ads-mediaviewer-view", collectors = basicCollectors)
    /**
     * These two names are lower case with hyphens, unlike every other name in this object, which
     * is upper snake case; the string is handed to create exactly as written.
     */
    @JvmField val adsMediaviewerClick = create("ads-mediaviewer-click", collectors = basicCollectors)

    // Sharing
    @JvmField val sharingGlobalEnabled = create("SHARING_GLOBAL_ENABLED")
    /**
     * Every sharing event passes only its name, so none is sampled, switchboardControlled or given
     * a collector set here.
     */
    @JvmField val sharingJoinAlbumView = create("SHARING_JOIN_ALBUM_VIEW")
    @JvmField val sharingJoinAlbumJoin = create("SHARING_JOIN_ALBUM_JOIN")
    @JvmField val sharingCreateAlbumView = create("SHARING_CREATE_ALBUM_VIEW")
    @JvmField val sharingCreateAlbumCreate = create("SHARING_CREATE_ALBUM_CREATE")
    @JvmField val sharingAlbumListView = create("SHARING_ALBUM_LIST_VIEW")
    @JvmField val sharingAlbumListLearnMore = create("SHARING_ALBUM_LIST_LEARN_MORE")
    @JvmField val sharingAlbumListLeave = create("SHARING_ALBUM_LIST_LEAVE")
    @JvmField val sharingGalleryView = create("SHARING_GALLERY_VIEW")
    @JvmField val sharingImageView = create("SHARING_IMAGE_VIEW")
    @JvmField val sharingImageViewClose = create("SHARING_IMAGE_VIEW_CLOSE")
    @JvmField val sharingAlbumSettingsLeave = create("SHARING_ALBUM_SETTINGS_LEAVE")
    @JvmField val sharingEnterNameView = create("SHARING_ENTER_NAME_VIEW")
    @JvmField val sharingEnterNameSubmit = create("SHARING_ENTER_NAME_SUBMIT")
    @JvmField val sharingInviteTextCode = create("SHARING_INVITE_TEXT_CODE")
    @JvmField val sharingInviteAskNotify = create("SHARING_INVITE_ASK_NOTIFY")
    @JvmField val sharingInviteAskNotifyYes = create("SHARING_INVITE_ASK_NOTIFY_YES")
    @JvmField val sharingInviteAskNotifyNo = create("SHARING_INVITE_ASK_NOTIFY_NO")
    @JvmField val sharingAttributionInvited = create("SHARING_ATTRIBUTION_INVITED")
    @JvmField val sharingAttributionCodeExpired = create("SHARING_ATTRIBUTION_CODE_EXPIRED")
    /**
     * The edu hint events come in threes per prompt, as view, close and continue, for both the
     * exist and invited paths; tap-target events come in threes as view, click and cancel.
     */
    @JvmField val sharingEduExistTabHintView =
        create("SHARING_EDU_EXIST_TAB_HINT_VIEW")
    @JvmField val sharingEduExistTabHintClose =
        create("SHARING_EDU_EXIST_TAB_HINT_CLOSE")
    @JvmField val sharingEduExistTabHintContinue =
        create("SHARING_EDU_EXIST_TAB_HINT_CONTINUE")
    @JvmField val sharingEduExistAlbumHintView =
        create("SHARING_EDU_EXIST_ALBUM_HINT_VIEW")
    @JvmField val sharingEduExistAlbumHintClose =
        create("SHARING_EDU_EXIST_ALBUM_HINT_CLOSE")
    @JvmField val sharingEduExistAlbumHintContinue =
        create("SHARING_EDU_EXIST_ALBUM_HINT_CONTINUE")
    @JvmField val sharingEduExistTapTargetView =
        create("SHARING_EDU_EXIST_TAP_TARGET_VIEW")
    @JvmField val sharingEduExistTapTargetClick =
        create("SHARING_EDU_EXIST_TAP_TARGET_CLICK")
    @JvmField val sharingEduExistTapTargetCancel =
        create("SHARING_EDU_EXIST_TAP_TARGET_CANCEL")
    @JvmField val sharingEduInvitedTabHintView =
        create("SHARING_EDU_INVITED_TAB_HINT_VIEW")
    @JvmField val sharingEduInvitedTabHintClose =
        create("SHARING_EDU_INVITED_TAB_HINT_CLOSE")
    @JvmField val sharingEduInvitedTabHintContinue =
        create("SHARING_EDU_INVITED_TAB_HINT_CONTINUE")
    @JvmField val sharingEduInvitedAlbumHintView =
        create("SHARING_EDU_INVITED_ALBUM_HINT_VIEW")
    @JvmField val sharingEduInvitedAlbumHintClose =
        create("SHARING_EDU_INVITED_ALBUM_HINT_CLOSE")
    @JvmField val sharingEduInvitedAlbumHintContinue =
        create("SHARING_EDU_INVITED_ALBUM_HINT_CONTINUE")
    @JvmField val sharingEduInvitedTapTargetView =
        create("SHARING_EDU_INVITED_TAP_TARGET_VIEW")
    @JvmField val sharingEduInvitedTapTargetClick =
        create("SHARING_EDU_INVITED_TAP_TARGET_CLICK")
    @JvmField val sharingEduInvitedTapTargetCancel =
        create("SHARING_EDU_INVITED_TAP_TARGET_CANCEL")
    /**
     * Only the invited path has a gallery tap-target set; the exist path has no gallery
     * counterpart in this object.
     */
    @JvmField val sharingEduInvitedGalleryTapTargetView =
        create("SHARING_EDU_INVITED_GALLERY_TAP_TARGET_VIEW")
    @JvmField val sharingEduInvitedGalleryTapTargetClick =
        create("SHARING_EDU_INVITED_GALLERY_TAP_TARGET_CLICK")
    @JvmField val sharingEduInvitedGalleryTapTargetCancel =
        create("SHARING_EDU_INVITED_GALLERY_TAP_TARGET_CANCEL")

    // Share
    @JvmField val shareSafesend =
        create("SHARE_SAFESEND")
    /**
     * The share destination events at the end pass only their names, unlike the earlier share and
     * safesend events, which set isSampleEvent.
     */
    @JvmField val shareToApp =
        create("SHARE_TO_APP")
    @JvmField val shareToAlbum =
        create("SHARE_TO_ALBUM")

}
