package unnamed;

/**
 * The editions the app is built as. Each decides which features and screens that build has;
 * AppFlavorHolder.getFlavor() names the current one.
 */
public enum AppEdition {
    /** The photo vault: primary and fake manifests, shared albums, premium and ads. */
    PHOTOS("photos", true, true, true, true, false, true, true),
    /** The family vault: shared vaults instead of the static manifests, switched in the drawer; no premium, no ads. */
    FAMILY_VAULT("familyvault", false, false, false, false, false, true, true),
    /** The document vault: as PHOTOS, with the document camera. */
    MORPHEUS("morpheus", true, true, true, true, true, true, true);

    private static final String IMPORT_VIDEO_AD_UNIT_ID = "";
    private static final String IMPORT_INTERSTITIAL_AD_UNIT_ID = "";
    private static final String ALBUM_INTERSTITIAL_AD_UNIT_ID = "";
    private static final String MEDIA_VIEWER_AD_UNIT_ID = "";

    private final String flavorName;
    private final boolean staticManifests;
    private final boolean sharedAlbums;
    private final boolean premium;
    private final boolean ads;
    private final boolean docsCamera;
    private final boolean faq;
    private final boolean navDrawer;

    AppEdition(String flavorName, boolean staticManifests, boolean sharedAlbums, boolean premium, boolean ads,
               boolean docsCamera, boolean faq, boolean navDrawer) {
        this.flavorName = flavorName;
        this.staticManifests = staticManifests;
        this.sharedAlbums = sharedAlbums;
        this.premium = premium;
        this.ads = ads;
        this.docsCamera = docsCamera;
        this.faq = faq;
        this.navDrawer = navDrawer;
    }

    /** Whether this edition keeps the primary and fake manifests. */
    public boolean hasStaticManifests() {
        return staticManifests;
    }

    public boolean hasSharedAlbums() {
        return sharedAlbums;
    }

    public boolean canBuyPremium() {
        return premium;
    }

    public boolean canSeeAds() {
        return ads;
    }

    public boolean hasDocsCamera() {
        return docsCamera;
    }

    public boolean hasFaq() {
        return faq;
    }

    public boolean hasNavDrawer() {
        return navDrawer;
    }

    /**
     * The system albums every manifest of this edition holds: the main album and the trash
     * (MediaManifest recreates these two on load as well).
     */
    public java.util.List<SystemFolder> specialAlbums() {
        return java.util.Arrays.asList(SystemFolder.MAIN, SystemFolder.TRASH);
    }

    /**
     * Space saving removes local originals of synced items, which needs the static manifests; the
     * other account features follow the account record alone.
     */
    public boolean canUseFeature(Feature feature) {
        if (feature == Feature.SPACE_SAVER) {
            return staticManifests;
        }
        if (feature == Feature.NO_ADS) {
            return ads;
        }
        return true;
    }

    /** Format for the version header; the single argument is the version code. */
    public String versionHeaderFormat() {
        return "android-" + flavorName + "/%d";
    }

    /** Store page of the app, opened to rate or update it. */
    public String marketUrl() {
        return "market://details?id=com.galtetor.app";
    }

    /** Id of the manifest that ManifestType.PRIMARY names. */
    public String primaryManifestName() {
        return "primary";
    }

    /** Id of the manifest opened when none is chosen: without static manifests, the active vault once there is one. */
    public String defaultManifestId() {
        String activeVault = staticManifests ? null : ActiveVaultPrefs.getActiveVault(com.galtetor.app.App.getInstance());
        return activeVault != null ? activeVault : primaryManifestName();
    }

    /** SKU of the annual premium subscription this edition sells. */
    public String annualProductSku() {
        return "galtetor_premium_annual_59.88";
    }

    /**
     * The annual subscription as known before the store answers; ProductDetails.querySkus
     * replaces it with the store's own entry. 59.88 a year is 4.99 a month.
     */
    public ProductDetails annualProduct() {
        return new ProductDetails(ProductFactory.create(annualProductSku(), "$59.88", "USD", "Example Pro",
                "1 year", true, 59880000L), true);
    }

    /**
     * MoPub ad unit shown around an import or export: the video unit when {@code video}, else the
     * static interstitial. No ad unit ids come with these sources (the ad tester lists its other
     * units as ""), so both are empty and the ad loads fail.
     */
    public String importInterstitialAdUnitId(boolean video) {
        return video ? IMPORT_VIDEO_AD_UNIT_ID : IMPORT_INTERSTITIAL_AD_UNIT_ID;
    }

    /**
     * MoPub interstitial loaded with the private album list and shown when an album is opened.
     * Empty like the import units: no ad unit ids come with these sources.
     */
    public String albumInterstitialAdUnitId() {
        return ALBUM_INTERSTITIAL_AD_UNIT_ID;
    }

    /**
     * MoPub banner shown on the ad pages of the media viewer. Empty like the other units: no ad
     * unit ids come with these sources.
     */
    public String mediaViewerAdUnitId() {
        return MEDIA_VIEWER_AD_UNIT_ID;
    }
}
