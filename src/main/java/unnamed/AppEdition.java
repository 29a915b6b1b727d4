package unnamed;

/**
 * The editions the app is built as. Each decides which features and screens that build has;
 * AppFlavorHolder.getFlavor() names the current one.
 */
public enum AppEdition {
    /** The photo vault: primary and fake manifests, shared albums, premium and ads. */
    PHOTOS("photos", true, true, true, true, false, true, true),
    /** The family vault: shared vaults instead of the static manifests; no premium, no ads. */
    FAMILY_VAULT("familyvault", false, false, false, false, false, true, false),
    /** The document vault: as PHOTOS, with the document camera. */
    MORPHEUS("morpheus", true, true, true, true, true, true, true);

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

    /** Id of the manifest that ManifestType.PRIMARY names. */
    public String primaryManifestName() {
        return "primary";
    }

    /** Id of the manifest opened when none is chosen. */
    public String defaultManifestId() {
        return primaryManifestName();
    }
}
