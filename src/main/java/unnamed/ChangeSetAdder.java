/*
 * A shared, stateless two-argument action. It records the second argument, cast to ManifestRecord,
 * as an addition on the first, cast to ChangeSet.
 */
package unnamed;

import com.getkeepsafe.manifests.ChangeSet;
import com.getkeepsafe.manifests.ManifestRecord;
import rx.functions.Action2;

public final class ChangeSetAdder implements Action2 {
    private static final ChangeSetAdder instance = new ChangeSetAdder();
    private ChangeSetAdder() {}

    public static Action2 get() {
        return instance;
    }

    @Override
    public void call(final Object p1, final Object p2) {
        ((ChangeSet)p1).trackAddition((ManifestRecord)p2);
    }
}
