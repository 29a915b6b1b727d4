/*
 * A shared predicate that returns each ManifestRecord's syncable flag, so a filter using it keeps
 * only syncable records.
 */
package unnamed;

import rx.functions.Func1;
import com.getkeepsafe.manifests.ManifestRecord;

public final class SyncableFilter implements Func1 {
    private static final SyncableFilter instance = new SyncableFilter();

    private SyncableFilter() {}

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(final Object p1) {
        return ((ManifestRecord)p1).syncable();
    }
}
