package unnamed

/**
 * Every property is initialized in declaration order the first time any member of this object is
 * touched, so all create calls run together then. If one throws, the JVM reports
 * ExceptionInInitializerError and later access fails with NoClassDefFoundError, which takes down
 * every event here.
 */
object AnalyticsEvents {

    /**
     * The single-argument form relies on create's defaults for sampling, collectors and
     * switchboard control, and most entries use it. The first positional argument is eventName, so
     * create("X") and create(eventName = "X") are the same call.
     */
    val START_ANALYTICS_SESSION = create("START_ANALYTICS_SESSION")

    /**
     * There are only three entries that pass allCollectors: LAUNCH_APP, PIN_OPEN and START_IMPORT.
     * All three also set isSampleEvent.
     */
    val LAUNCH_APP =
        create(
            eventName = "LAUNCH_APP",
            isSampleEvent = true,
            collectors = allCollectors
        )
    val CREATE_PIN = create("CREATE_PIN")
    val CREATE_PIN_MISMATCH = create("CREATE_PIN_MISMATCH")
    val SET_PIN = create("SET_PIN")
    val PIN_OPEN =
        create(
            eventName = "PIN_OPEN",
            isSampleEvent = true,
            collectors = allCollectors
        )
    /**
     * It is sampled like PIN_OPEN but passes no collectors, so it gets create's default set rather
     * than allCollectors.
     */
    val PIN_ERROR =
        create(
            eventName = "PIN_ERROR",
            isSampleEvent = true
        )
    val REQUEST_ACCESS_CODE_RESET = create("REQUEST_ACCESS_CODE_RESET")
    val VERIFY_ACCESS_CODE = create("VERIFY_ACCESS_CODE")
    val ENTER_EMAIL = create("ENTER_EMAIL")
    val ENTER_EMAIL_TO_LOGIN = create("ENTER_EMAIL_TO_LOGIN")
    val WELCOME_CREATE_ACCOUNT = create("WELCOME_CREATE_ACCOUNT")
    val WELCOME_LOG_IN = create("WELCOME_LOG_IN")
    val START_IMPORT =
        create(
            eventName = "START_IMPORT",
            isSampleEvent = true,
            collectors = allCollectors
        )
    val SHARE_IMPORT =
        create(
            eventName = "SHARE_IMPORT",
            isSampleEvent = true
        )
    val EXPORT =
        create(
            eventName = "EXPORT",
            isSampleEvent = true
        )
    val ROTATE_IMAGE =
        create(
            eventName = "ROTATE_IMAGE",
            isSampleEvent = true
        )
    val ENABLED_PIN_TIMEOUT = create("ENABLED_PIN_TIMEOUT")
    /**
     * Only VIEW_IMAGE, VIEW_VIDEO, VIEW_ALBUM_LIST and VIEW_GALLERY combine isSampleEvent with
     * defaultCollectors. The other sampled events take create's default collectors.
     */
    val VIEW_IMAGE =
        create(
            eventName = "VIEW_IMAGE",
            isSampleEvent = true,
            collectors = defaultCollectors
        )
    val VIEW_VIDEO =
        create(
            eventName = "VIEW_VIDEO",
            isSampleEvent = true,
            collectors = defaultCollectors
        )
    /**
     * It omits collectors while VIEW_VIDEO names defaultCollectors. If create's default differs
     * from defaultCollectors, a video's start and end are reported to different collectors.
     */
    val VIEW_VIDEO_END =
        create(
            eventName = "VIEW_VIDEO_END",
            isSampleEvent = true
        )
    /**
     * This event is not sampled and uses basicCollectors. In this object basicCollectors is never
     * combined with isSampleEvent.
     */
    val VIEW_IMAGE_FAILED =
        create("VIEW_IMAGE_FAILED", collectors = basicCollectors)
    val VIEW_ALBUM_LIST =
        create(
            eventName = "VIEW_ALBUM_LIST",
            isSampleEvent = true,
            collectors = defaultCollectors
        )
    val VIEW_GALLERY =
        create(
            eventName = "VIEW_GALLERY",
            isSampleEvent = true,
            collectors = defaultCollectors
        )
    val IMAGE_VIEW_CLOSE = create("IMAGE_VIEW_CLOSE")
    val ACCOUNT_STATE_VERIFIED = create("ACCOUNT_STATE_VERIFIED")
    val ALBUM_RENAME = create("ALBUM_RENAME")
    val ADD_ALBUM = create("ADD_ALBUM")
    val CRASH = create("CRASH")
    val POPUP_AD_VIEW =
        create(
            eventName = "POPUP_AD_VIEW",
            isSampleEvent = true
        )
    val POPUP_AD_CLICK =
        create(
            eventName = "POPUP_AD_CLICK",
            isSampleEvent = true
        )
    val POPUP_AD_ERROR =
        create(
            eventName = "POPUP_AD_ERROR",
            isSampleEvent = true
        )
    val POPUP_AD_LOADED =
        create(
            eventName = "POPUP_AD_LOADED",
            isSampleEvent = true
        )

    //Free Trial Downgrade
    val TRIAL_DOWNGRADE_VIEW = create("TRIAL_DOWNGRADE_VIEW", collectors = defaultCollectors)
    val TRIAL_DOWNGRADE_SELECT_PLAN =
        create("TRIAL_DOWNGRADE_SELECT_PLAN", collectors = defaultCollectors)
    val TRIAL_DOWNGRADE_DOWNGRADE =
        create("TRIAL_DOWNGRADE_DOWNGRADE", collectors = defaultCollectors)
    val TRIAL_DOWNGRADE_CANCEL = create("TRIAL_DOWNGRADE_CANCEL", collectors = defaultCollectors)

    //Free Trial Expired View
    val TRIAL_EXPIRED_VIEW = create("TRIAL_EXPIRED_VIEW", collectors = defaultCollectors)
    val TRIAL_EXPIRED_DOWNGRADE =
        create("TRIAL_EXPIRED_DOWNGRADE", collectors = defaultCollectors)
    val TRIAL_EXPIRED_SELECT_PLAN =
        create("TRIAL_EXPIRED_SELECT_PLAN", collectors = defaultCollectors)

    /**
     * The trial, upsell, premium and upgrade screens from here through UPGRADE_REQUIRED_LATER all
     * pass defaultCollectors and are not sampled. A new paywall event needs the same argument to
     * be reported the same way.
     */
    val TRIAL_DELAY_PAYWALL = create("TRIAL_DELAY_PAYWALL", collectors = defaultCollectors)
    val APP_THEME_SELECTED = create("APP_THEME_SELECTED")

    val UPSELL_DOWNGRADER_VIEW = create("UPSELL_DOWNGRADER_VIEW", collectors = defaultCollectors)
    val UPSELL_DOWNGRADER_DOWNGRADE =
        create("UPSELL_DOWNGRADER_DOWNGRADE", collectors = defaultCollectors)
    val UPSELL_DOWNGRADER_SELECT_PLAN =
        create("UPSELL_DOWNGRADER_SELECT_PLAN", collectors = defaultCollectors)

    val PREMIUM_EXPIRED_VIEW = create("PREMIUM_EXPIRED_VIEW", collectors = defaultCollectors)
    val PREMIUM_EXPIRED_DOWNGRADE =
        create("PREMIUM_EXPIRED_DOWNGRADE", collectors = defaultCollectors)
    val PREMIUM_EXPIRED_SELECT_PLAN =
        create("PREMIUM_EXPIRED_SELECT_PLAN", collectors = defaultCollectors)

    val PREMIUM_DOWNGRADE_VIEW = create("PREMIUM_DOWNGRADE_VIEW", collectors = defaultCollectors)
    val PREMIUM_DOWNGRADE_SELECT_PLAN =
        create("PREMIUM_DOWNGRADE_SELECT_PLAN", collectors = defaultCollectors)
    val PREMIUM_DOWNGRADE_CANCEL =
        create("PREMIUM_DOWNGRADE_CANCEL", collectors = defaultCollectors)

    /**
     * This event is the one entry in the paywall run that passes no collectors, so it takes
     * create's default.
     */
    val DOWNGRADE_AD_PREF_VIEW = create("DOWNGRADE_AD_PREF_VIEW")

    val UPGRADE_OVERVIEW_VIEW = create("UPGRADE_OVERVIEW_VIEW", collectors = defaultCollectors)
    val UPGRADE_OVERVIEW_LATER = create("UPGRADE_OVERVIEW_LATER", collectors = defaultCollectors)
    val UPGRADE_OVERVIEW_SELECT_PLAN =
        create("UPGRADE_OVERVIEW_SELECT_PLAN", collectors = defaultCollectors)

    val UPGRADE_REQUIRED_VIEW = create("UPGRADE_REQUIRED_VIEW", collectors = defaultCollectors)
    val UPGRADE_REQUIRED_YES = create("UPGRADE_REQUIRED_YES", collectors = defaultCollectors)
    val UPGRADE_REQUIRED_LATER = create("UPGRADE_REQUIRED_LATER", collectors = defaultCollectors)


    /**
     * The transaction events pass no options, so they all follow create's defaults. None of them
     * is sampled here.
     */
    val TRANSACTION_STARTED = create("TRANSACTION_STARTED")
    val TRANSACTION_ALREADY_OWNED = create("TRANSACTION_ALREADY_OWNED")
    val TRANSACTION_COMPLETED = create("TRANSACTION_COMPLETED")
    val TRANSACTION_VERIFICATION = create("TRANSACTION_VERIFICATION")
    val TRANSACTION_RESTORE_START = create("TRANSACTION_RESTORE_START")
    val TRANSACTION_RESTORED = create("TRANSACTION_RESTORED")
    val TRANSACTION_NOT_RESTORED = create("TRANSACTION_NOT_RESTORED")
    val TRANSACTION_CANCELLED = create("TRANSACTION_CANCELLED")
    val TRANSACTION_FAILED = create("TRANSACTION_FAILED")
    val FRESH_INSTALL = create("FRESH_INSTALL")

    val PIN_SHOW_BREAKIN_TIMEOUT = create("PIN_SHOW_BREAKIN_TIMEOUT")
    val PIN_BREAKIN_CAPTURE_SUCCEED =
        create(
            eventName = "PIN_BREAKIN_CAPTURE_SUCCEED",
            isSampleEvent = true
        )
    val PIN_BREAKIN_CAPTURE_FAIL = create("PIN_BREAKIN_CAPTURE_FAIL")

    val PIN_REMINDER_REQUEST = create("PIN_REMINDER_REQUEST")

    val HELP_FAQ_VIEW = create("HELP_FAQ_VIEW")
    val HELP_FAQ_FEEDBACK = create("HELP_FAQ_FEEDBACK")

    val INSTALL_REFERRER = create("INSTALL_REFERRER")

    val PRODUCT_DETAIL_VIEW_FEATURE = create("PRODUCT_DETAIL_VIEW_FEATURE")
    val VIEW_ACCESS_CODE = create("VIEW_ACCESS_CODE")
    val VIEW_ACCOUNT_ENTER_EMAIL = create("VIEW_ACCOUNT_ENTER_EMAIL")

    /**
     * It is sampled but passes no collectors, while START_IMPORT passes allCollectors. The two
     * import events can reach different collector sets.
     */
    val IMPORT = create(
        eventName = "IMPORT",
        isSampleEvent = true
    )
    val UNHIDE =
        create(
            eventName = "UNHIDE",
            isSampleEvent = true
        )
    val SAFESEND =
        create(
            eventName = "SAFESEND",
            isSampleEvent = true
        )
    val SHARE =
        create(
            eventName = "SHARE",
            isSampleEvent = true
        )
    val VIEW_SETTINGS = create("VIEW_SETTINGS")
    val SETTINGS_PRIVATE_CLOUD_ON = create("SETTINGS_PRIVATE_CLOUD_ON")
    val SETTINGS_PRIVATE_CLOUD_OFF = create("SETTINGS_PRIVATE_CLOUD_OFF")

    val SETTINGS_PRIVATE_CLOUD_WIFI_ON = create("SETTINGS_PRIVATE_CLOUD_WIFI_ON")
    val SETTINGS_PRIVATE_CLOUD_WIFI_OFF = create("SETTINGS_PRIVATE_CLOUD_WIFI_OFF")
    val SETTINGS_PRIVATE_CLOUD_DELETE = create("SETTINGS_PRIVATE_CLOUD_DELETE")
    val SETTINGS_PRIVATE_CLOUD_DELETE_LATER = create("SETTINGS_PRIVATE_CLOUD_DELETE_LATER")

    val SETTINGS_HIDE_TOUCHES_ON = create("SETTINGS_HIDE_TOUCHES_ON")
    val SETTINGS_HIDE_TOUCHES_OFF = create("SETTINGS_HIDE_TOUCHES_OFF")

    val SETTINGS_FACEDOWN_LOCK_ON = create("SETTINGS_FACEDOWN_LOCK_ON")
    val SETTINGS_FACEDOWN_LOCK_OFF = create("SETTINGS_FACEDOWN_LOCK_OFF")
    val SETTINGS_FACEDOWN_LOCK_ACTION = create("SETTINGS_FACEDOWN_LOCK_ACTION")

    val SETTINGS_FINGER_PIN_ON = create("SETTINGS_FINGER_PIN_ON")
    val SETTINGS_FINGER_PIN_OFF = create("SETTINGS_FINGER_PIN_OFF")

    val SETTINGS_EMAIL_VIEW = create("SETTINGS_EMAIL_VIEW")

    val ALBUM_SETTINGS_VIEW = create("ALBUM_SETTINGS_VIEW")

    val FEATURE_FACEDOWN_ACTIVATE = create("FEATURE_FACEDOWN_ACTIVATE")

    ////////////////////////////////// SYS events ///////////////////////////////////////////
    val SYS_WRONG_ACCOUNT = create("SYS_WRONG_ACCOUNT")
    /**
     * The SYS prefix does not imply switchboardControlled. SYS_WRONG_ACCOUNT, SYS_ACCOUNT_LOCK and
     * SYS_TRANSACTION leave it at create's default, while SYS_ROOT_DIR_TAMPERED sets it. Check the
     * argument, not the name.
     */
    val SYS_ACCOUNT_LOCK = create("SYS_ACCOUNT_LOCK")
    val SYS_TRANSACTION = create("SYS_TRANSACTION")
    /**
     * No entry in this object passes switchboardControlled together with isSampleEvent or
     * collectors. Those that set the flag rely on create's defaults for everything else.
     */
    val SYS_ROOT_DIR_TAMPERED = create("SYS_ROOT_DIR_TAMPERED", switchboardControlled = true)

    val HINT_ALBUM_VIEW = create("HINT_ALBUM_VIEW")
    val HINT_ALBUM_PRIMARY_ACTION = create("HINT_ALBUM_PRIMARY_ACTION")
    val HINT_ALBUM_SECONDARY_ACTION = create("HINT_ALBUM_SECONDARY_ACTION")

    val PERMANENT_DELETE = create("PERMANENT_DELETE")
    val EMPTY_TRASH = create("EMPTY_TRASH")
    val MOVE_TO_TRASH =
        create(
            eventName = "MOVE_TO_TRASH",
            isSampleEvent = true
        )

    val PURCHASE_QUERY_FAILURE = create("PURCHASE_QUERY_FAILURE")

    //import tutorial
    val IMPORT_TUTORIAL_START = create("IMPORT_TUTORIAL_START")
    val IMPORT_TUTORIAL_VIEW_STEP = create("IMPORT_TUTORIAL_VIEW_STEP")
    val IMPORT_TUTORIAL_COMPLETE = create("IMPORT_TUTORIAL_COMPLETE")

    //document tutorial
    val DOCS_TUTORIAL_START = create("DOCS_TUTORIAL_START")
    val DOCS_TUTORIAL_VIEW_STEP = create("DOCS_TUTORIAL_VIEW_STEP")
    val DOCS_TUTORIAL_COMPLETE = create("DOCS_TUTORIAL_COMPLETE")

    //document gallery tutorial
    val DOCS_GALLERY_TUTORIAL_START = create("DOCS_GALLERY_TUTORIAL_START")
    val DOCS_GALLERY_TUTORIAL_VIEW_STEP = create("DOCS_GALLERY_TUTORIAL_VIEW_STEP")
    val DOCS_GALLERY_TUTORIAL_COMPLETE = create("DOCS_GALLERY_TUTORIAL_COMPLETE")

    val DOCS_WELCOME_PAGER_VIEW_PAGE = create("DOCS_WELCOME_PAGER_VIEW_PAGE")
    val DOCS_WELCOME_PAGER_COMPLETE = create("DOCS_WELCOME_PAGER_COMPLETE")

    //////////////////////////////SYS Exceptions ////////////////////////////
    val SYS_UPLOAD_ERROR = create("SYS_UPLOAD_ERROR", switchboardControlled = true)
    val SYS_DOWNLOAD_ERROR = create("SYS_DOWNLOAD_ERROR", switchboardControlled = true)
    /**
     * It sits among the SYS exceptions but does not set switchboardControlled, unlike its upload
     * and download neighbours.
     */
    val SYS_ACCOUNT_API_ERROR = create("SYS_ACCOUNT_API_ERROR")

    val SYS_IMPORT_EXCEPTION = create("SYS_IMPORT_EXCEPTION", switchboardControlled = true)
    val SYS_SHARE_IMPORT_EXCEPTION =
        create("SYS_SHARE_IMPORT_EXCEPTION", switchboardControlled = true)
    /**
     * This event passes basicCollectors instead of switchboardControlled, unlike the SYS
     * exceptions around it. SYS_MANIFEST_SYNC_ERROR and SYS_FULLRES_DOWNLOAD_404 follow the same
     * pattern.
     */
    val SYS_IMPORT_COULDNT_DELETE_SOURCE =
        create(
            eventName = "SYS_IMPORT_COULDNT_DELETE_SOURCE",
            collectors = basicCollectors
        )
    val SYS_EXPORT_EXCEPTION = create("SYS_EXPORT_EXCEPTION", switchboardControlled = true)
    val SYS_RESTORE_FILE = create("SYS_RESTORE_FILE", switchboardControlled = true)

    val SYS_FILE_PROCESSING_UNHEALTHY =
        create("SYS_FILE_PROCESSING_UNHEALTHY", switchboardControlled = true)

    val SYS_KEYMANAGER_EXCEPTION = create("SYS_KEYMANAGER_EXCEPTION", switchboardControlled = true)
    val SYS_KEYMANAGER_KEY_FILE_WRITTEN =
        create("SYS_KEYMANAGER_KEY_FILE_WRITTEN", switchboardControlled = true)
    val SYS_KEY_READER_NO_KEY = create("SYS_KEY_READER_NO_KEY", switchboardControlled = true)
    val SYS_KEY_READER_MIGRATION = create("SYS_KEY_READER_MIGRATION", switchboardControlled = true)
    val SYS_KEY_READER_FOUND_LEGACY_KEY =
        create("SYS_KEY_READER_FOUND_LEGACY_KEY", switchboardControlled = true)
    val SYS_KEY_READER_AUTH_REQUIRED =
        create("SYS_KEY_READER_AUTH_REQUIRED", switchboardControlled = true)
    val SYS_KEY_READER_TYPE_TRANSITION =
        create("SYS_KEY_READER_TYPE_TRANSITION", switchboardControlled = true)

    val SYS_KEY_ENCIPHER_FAILED =
        create("SYS_KEY_ENCIPHER_FAILED", switchboardControlled = true)
    val SYS_KEY_DECIPHER_FAILED =
        create("SYS_KEY_DECIPHER_FAILED", switchboardControlled = true)
    val SYS_KEY_DECIPHER_SUCCESS =
        create("SYS_KEY_DECIPHER_SUCCESS", switchboardControlled = true)

    val SYS_ORPHAN_FILE_RECOVERY =
        create("SYS_ORPHAN_FILE_RECOVERY", switchboardControlled = true)

    val SYS_UNABLE_TO_PLAY_VIDEO =
        create("SYS_UNABLE_TO_PLAY_VIDEO", switchboardControlled = true)

    val SYS_LOAD_MANIFEST_FAILURE =
        create("SYS_LOAD_MANIFEST_FAILURE", switchboardControlled = true)

    val SYS_MANIFEST_INTERNAL_RECOVERY =
        create("SYS_MANIFEST_INTERNAL_RECOVERY", switchboardControlled = true)
    val SYS_MANIFEST_SYNC_ERROR =
        create(
            eventName = "SYS_MANIFEST_SYNC_ERROR",
            collectors = basicCollectors
        )
    val SYS_FULLRES_DOWNLOAD_404 =
        create("SYS_FULLRES_DOWNLOAD_404", collectors = basicCollectors)

    val ERR_VIDEO_PLAYER_EXTRAS = create("ERR_VIDEO_PLAYER_EXTRAS")

    val VIEW_ERROR_ACTIVITY = create("VIEW_ERROR_ACTIVITY")
    val VIEW_NO_EXTERNAL_STORAGE_ACTIVITY =
        create("VIEW_NO_EXTERNAL_STORAGE_ACTIVITY")
    /**
     * SERVICE_UNAVAILABLE is switchboardControlled without a SYS prefix. A search by prefix misses
     * it.
     */
    val SERVICE_UNAVAILABLE =
        create("SERVICE_UNAVAILABLE", switchboardControlled = true)
    val FORCE_UPDATE_ACTIVITY_VIEW = create("FORCE_UPDATE_ACTIVITY_VIEW")

    val MULTI_EMAIL_ADD = create("MULTI_EMAIL_ADD")
    val MULTI_EMAIL_EDIT = create("MULTI_EMAIL_EDIT")
    val MULTI_EMAIL_REMOVE = create("MULTI_EMAIL_REMOVE")
    val MULTI_EMAIL_MAKE_PRIMARY = create("MULTI_EMAIL_MAKE_PRIMARY")
    val MULTI_EMAIL_RESEND_VERIFICATION = create("MULTI_EMAIL_RESEND_VERIFICATION")

    // Migration
    val MENU_APPLOCK_CLICK = create("MENU_APPLOCK_CLICK")
    val MENU_PHOTOS_CLICK = create("MENU_PHOTOS_CLICK")
    val PRE_MANIFEST_MIGRATION = create("PRE_MANIFEST_MIGRATION")
    val MESSAGEPACK_MIGRATION = create("MESSAGEPACK_MIGRATION")

    // Space Saver
    val SS_ENABLED =
        create(
            eventName = "SS_ENABLED",
            isSampleEvent = true
        )
    val SETTINGS_PRIVATE_CLOUD_SPACE_SAVER_ON =
        create("SETTINGS_PRIVATE_CLOUD_SPACE_SAVER_ON")
    val SETTINGS_PRIVATE_CLOUD_SPACE_SAVER_OFF =
        create("SETTINGS_PRIVATE_CLOUD_SPACE_SAVER_OFF")
    val PRIVATE_CLOUD_DIALOG_SPACE_WARNING =
        create("PRIVATE_CLOUD_DIALOG_SPACE_WARNING")

    // Space Saver Folders
    val SS_ENABLED_FOLDER = create("SS_ENABLED_FOLDER")
    val SS_DISABLED_FOLDER = create("SS_DISABLED_FOLDER")
    /**
     * It is named like the Space Saver events, but unlike its neighbours it is
     * switchboardControlled.
     */
    val SYS_SS_VERIFICATION_FAILED = create(eventName = "SYS_SS_VERIFICATION_FAILED", switchboardControlled = true)

    //Unsupported version
    val CONTACT_SUPPORT_UNSUPPORTED_VERSION_UPDATE =
        create(
            eventName = "CONTACT_SUPPORT_UNSUPPORTED_VERSION_UPDATE"
        )
    val CONTACT_SUPPORT_UNSUPPORTED_VERSION_CANCEL =
        create(
            eventName = "CONTACT_SUPPORT_UNSUPPORTED_VERSION_CANCEL"
        )
    val CONTACT_SUPPORT_UNSUPPORTED_VERSION_VIEW =
        create(
            eventName = "CONTACT_SUPPORT_UNSUPPORTED_VERSION_VIEW"
        )
    val SEND_SUPPORT_REQUEST_FAILED = create("SEND_SUPPORT_REQUEST_FAILED")
    val SEND_SUPPORT_REQUEST = create("SEND_SUPPORT_REQUEST")

    // Invitation code
    val WELCOME_JOIN_VAULT = create("WELCOME_JOIN_VAULT")
    val TEXT_INVITATION_CODE = create("TEXT_INVITATION_CODE")
    val EMAIL_INVITATION_CODE = create("EMAIL_INVITATION_CODE")
    val SKIP_INVITATION_CODE = create("SKIP_INVITATION_CODE")
    val SIDEBAR_ADD_VAULT = create("SIDEBAR_ADD_VAULT")
    val SIDEBAR_JOIN_VAULT = create("SIDEBAR_JOIN_VAULT")

    //Media viewer ads
    val ADS_MEDIAVIEWER_VIEW = create("ads-mediaviewer-view", collectors = basicCollectors)
    /**
     * The two media viewer ads strings are lowercase and hyphenated, unlike every other entry, so
     * their names cannot be derived from the property name. Code matching on the string must use
     * "ads-mediaviewer-view" and "ads-mediaviewer-click" exactly. Renaming any property never
     * changes the string passed to create.
     */
    val ADS_MEDIAVIEWER_CLICK = create("ads-mediaviewer-click", collectors = basicCollectors)

    // Sharing
    val SHARING_GLOBAL_ENABLED = create("SHARING_GLOBAL_ENABLED")
    val SHARING_JOIN_ALBUM_VIEW = create("SHARING_JOIN_ALBUM_VIEW")
    val SHARING_JOIN_ALBUM_JOIN = create("SHARING_JOIN_ALBUM_JOIN")
    val SHARING_CREATE_ALBUM_VIEW = create("SHARING_CREATE_ALBUM_VIEW")
    val SHARING_CREATE_ALBUM_CREATE = create("SHARING_CREATE_ALBUM_CREATE")
    val SHARING_ALBUM_LIST_VIEW = create("SHARING_ALBUM_LIST_VIEW")
    val SHARING_ALBUM_LIST_LEARN_MORE = create("SHARING_ALBUM_LIST_LEARN_MORE")
    val SHARING_ALBUM_LIST_LEAVE = create("SHARING_ALBUM_LIST_LEAVE")
    val SHARING_GALLERY_VIEW = create("SHARING_GALLERY_VIEW")
    val SHARING_IMAGE_VIEW = create("SHARING_IMAGE_VIEW")
    val SHARING_IMAGE_VIEW_CLOSE = create("SHARING_IMAGE_VIEW_CLOSE")
    val SHARING_ALBUM_SETTINGS_LEAVE = create("SHARING_ALBUM_SETTINGS_LEAVE")
    val SHARING_ENTER_NAME_VIEW = create("SHARING_ENTER_NAME_VIEW")
    val SHARING_ENTER_NAME_SUBMIT = create("SHARING_ENTER_NAME_SUBMIT")
    val SHARING_INVITE_TEXT_CODE = create("SHARING_INVITE_TEXT_CODE")
    val SHARING_INVITE_ASK_NOTIFY = create("SHARING_INVITE_ASK_NOTIFY")
    val SHARING_INVITE_ASK_NOTIFY_YES = create("SHARING_INVITE_ASK_NOTIFY_YES")
    val SHARING_INVITE_ASK_NOTIFY_NO = create("SHARING_INVITE_ASK_NOTIFY_NO")
    val SHARING_ATTRIBUTION_INVITED = create("SHARING_ATTRIBUTION_INVITED")
    val SHARING_ATTRIBUTION_CODE_EXPIRED = create("SHARING_ATTRIBUTION_CODE_EXPIRED")
    val SHARING_EDU_EXIST_TAB_HINT_VIEW =
        create("SHARING_EDU_EXIST_TAB_HINT_VIEW")
    val SHARING_EDU_EXIST_TAB_HINT_CLOSE =
        create("SHARING_EDU_EXIST_TAB_HINT_CLOSE")
    val SHARING_EDU_EXIST_TAB_HINT_CONTINUE =
        create("SHARING_EDU_EXIST_TAB_HINT_CONTINUE")
    val SHARING_EDU_EXIST_ALBUM_HINT_VIEW =
        create("SHARING_EDU_EXIST_ALBUM_HINT_VIEW")
    val SHARING_EDU_EXIST_ALBUM_HINT_CLOSE =
        create("SHARING_EDU_EXIST_ALBUM_HINT_CLOSE")
    val SHARING_EDU_EXIST_ALBUM_HINT_CONTINUE =
        create("SHARING_EDU_EXIST_ALBUM_HINT_CONTINUE")
    val SHARING_EDU_EXIST_TAP_TARGET_VIEW =
        create("SHARING_EDU_EXIST_TAP_TARGET_VIEW")
    val SHARING_EDU_EXIST_TAP_TARGET_CLICK =
        create("SHARING_EDU_EXIST_TAP_TARGET_CLICK")
    val SHARING_EDU_EXIST_TAP_TARGET_CANCEL =
        create("SHARING_EDU_EXIST_TAP_TARGET_CANCEL")
    val SHARING_EDU_INVITED_TAB_HINT_VIEW =
        create("SHARING_EDU_INVITED_TAB_HINT_VIEW")
    val SHARING_EDU_INVITED_TAB_HINT_CLOSE =
        create("SHARING_EDU_INVITED_TAB_HINT_CLOSE")
    val SHARING_EDU_INVITED_TAB_HINT_CONTINUE =
        create("SHARING_EDU_INVITED_TAB_HINT_CONTINUE")
    val SHARING_EDU_INVITED_ALBUM_HINT_VIEW =
        create("SHARING_EDU_INVITED_ALBUM_HINT_VIEW")
    val SHARING_EDU_INVITED_ALBUM_HINT_CLOSE =
        create("SHARING_EDU_INVITED_ALBUM_HINT_CLOSE")
    val SHARING_EDU_INVITED_ALBUM_HINT_CONTINUE =
        create("SHARING_EDU_INVITED_ALBUM_HINT_CONTINUE")
    val SHARING_EDU_INVITED_TAP_TARGET_VIEW =
        create("SHARING_EDU_INVITED_TAP_TARGET_VIEW")
    val SHARING_EDU_INVITED_TAP_TARGET_CLICK =
        create("SHARING_EDU_INVITED_TAP_TARGET_CLICK")
    val SHARING_EDU_INVITED_TAP_TARGET_CANCEL =
        create("SHARING_EDU_INVITED_TAP_TARGET_CANCEL")
    val SHARING_EDU_INVITED_GALLERY_TAP_TARGET_VIEW =
        create("SHARING_EDU_INVITED_GALLERY_TAP_TARGET_VIEW")
    val SHARING_EDU_INVITED_GALLERY_TAP_TARGET_CLICK =
        create("SHARING_EDU_INVITED_GALLERY_TAP_TARGET_CLICK")
    val SHARING_EDU_INVITED_GALLERY_TAP_TARGET_CANCEL =
        create("SHARING_EDU_INVITED_GALLERY_TAP_TARGET_CANCEL")

    // Share
    val SHARE_SAFESEND =
        create("SHARE_SAFESEND")
    val SHARE_TO_APP =
        create("SHARE_TO_APP")
    /**
     * Every string passed to create in this object appears once. SHARE, SHARE_IMPORT,
     * SHARE_SAFESEND and SAFESEND, for example, are four separate names. Nothing here rejects a
     * repeated string, so a new entry must pick a name not already used.
     */
    val SHARE_TO_ALBUM =
        create("SHARE_TO_ALBUM")

}
