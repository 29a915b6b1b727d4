package unnamed;

import com.getkeepsafe.manifests.ChangeSet;
import com.getkeepsafe.manifests.ManifestRecord;

public final class ChangeSetAdder implements duk {
    private static final ChangeSetAdder instance = new ChangeSetAdder();
    private ChangeSetAdder() {}

    public static duk get() {
        return instance;
    }

    /**
     * The first argument is the ChangeSet, the second the record tracked as added.
     */
    @Override
    public void a(final Object p1, final Object p2) {
        ((ChangeSet)p1).trackAddition((ManifestRecord)p2);
    }
}
