/*
 * Pairs each item state with a numeric code used in storage, and converts stored codes back to
 * states.
 */
package unnamed;

import static unnamed.Optional.absent;
import static unnamed.Optional.of;

public enum ItemState {
    LOCAL(0), MANAGED(1);
    private final long code;

    private ItemState(long code){
        this.code = code;
    }

    public long code(){
        return code;
    }

    /**
     * Scans every value in turn, so any code other than 0 or 1 yields absent.
     */
    public static Optional<ItemState> fromCode(long code) {
        for(ItemState state : values()) {
            if(state.code() == code) return of(state);
        }
        return absent();
    }
}
