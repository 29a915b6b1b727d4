/*
 * Five lookup arrays turn an AdLocation ordinal into a small case number for switch dispatch. Any
 * slot that is never assigned keeps the int default 0. The first four tables give BANNER 1,
 * MEDIA_VIEWER 2 and ALBUM_INTERSTITIAL 3.
 */
package unnamed;

public final class AdPlacementSwitchMap {
    /**
     * Each array is sized from the current AdLocation.values(), so a newly added constant gets a
     * slot automatically but reads 0 until it is assigned here.
     */
    public static final int[] $SwitchMap$unnamed$AdPlacement = new int[AdLocation.values().length];
    public static final int[] $SwitchMap$unnamed$AdPlacement$;
    public static final int[] $SwitchMap$unnamed$AdPlacement$$;
    public static final int[] $SwitchMap$unnamed$AdPlacement$$$;
    public static final int[] $SwitchMap$unnamed$AdPlacement$$$$;

    static {
        $SwitchMap$unnamed$AdPlacement[AdLocation.BANNER.ordinal()] = 1;
        $SwitchMap$unnamed$AdPlacement[AdLocation.MEDIA_VIEWER.ordinal()] = 2;
        $SwitchMap$unnamed$AdPlacement[AdLocation.ALBUM_INTERSTITIAL.ordinal()] = 3;
        $SwitchMap$unnamed$AdPlacement$ = new int[AdLocation.values().length];
        $SwitchMap$unnamed$AdPlacement$[AdLocation.BANNER.ordinal()] = 1;
        $SwitchMap$unnamed$AdPlacement$[AdLocation.MEDIA_VIEWER.ordinal()] = 2;
        $SwitchMap$unnamed$AdPlacement$[AdLocation.ALBUM_INTERSTITIAL.ordinal()] = 3;
        $SwitchMap$unnamed$AdPlacement$$ = new int[AdLocation.values().length];
        $SwitchMap$unnamed$AdPlacement$$[AdLocation.BANNER.ordinal()] = 1;
        $SwitchMap$unnamed$AdPlacement$$[AdLocation.MEDIA_VIEWER.ordinal()] = 2;
        $SwitchMap$unnamed$AdPlacement$$[AdLocation.ALBUM_INTERSTITIAL.ordinal()] = 3;
        $SwitchMap$unnamed$AdPlacement$$$ = new int[AdLocation.values().length];
        $SwitchMap$unnamed$AdPlacement$$$[AdLocation.BANNER.ordinal()] = 1;
        $SwitchMap$unnamed$AdPlacement$$$[AdLocation.MEDIA_VIEWER.ordinal()] = 2;
        $SwitchMap$unnamed$AdPlacement$$$[AdLocation.ALBUM_INTERSTITIAL.ordinal()] = 3;
        $SwitchMap$unnamed$AdPlacement$$$$ = new int[AdLocation.values().length];
        // This table leaves BANNER out, so BANNER's slot stays 0 while MEDIA_VIEWER maps to 1 and
        // ALBUM_INTERSTITIAL to 2.
        $SwitchMap$unnamed$AdPlacement$$$$[AdLocation.MEDIA_VIEWER.ordinal()] = 1;
        $SwitchMap$unnamed$AdPlacement$$$$[AdLocation.ALBUM_INTERSTITIAL.ordinal()] = 2;
    }
}
