package unnamed;

/**
 * Account features. The server codes are what the account record's feature list holds.
 */
public enum Feature {
    SYNC(1),
    SECRET_DOOR(2),
    FAKE_PIN(3),
    BREAKIN_ALERTS(4),
    SPACE_SAVER(5),
    PIN_THEMES(6),
    FOLDER_LOCK(7),
    FOLDER_ICON(8),
    TRASH(9),
    NO_ADS(10),
    PIN_TIMEOUT(12),
    MESSAGING(13);

    private final int serverCode;

    Feature(int serverCode) {
        this.serverCode = serverCode;
    }

    public int getServerCode() {
        return serverCode;
    }

    public static Optional<Feature> fromServerCode(int code) {
        for (Feature feature : values()) {
            if (feature.serverCode == code) {
                return Optional.of(feature);
            }
        }
        return Optional.absent();
    }
}
