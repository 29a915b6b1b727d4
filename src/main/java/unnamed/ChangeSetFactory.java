package unnamed;

import com.getkeepsafe.manifests.ChangeSet;

public final class ChangeSetFactory implements dum {
    private static final ChangeSetFactory instance = new ChangeSetFactory();
    private ChangeSetFactory() {}

    public static dum get() {
        return instance;
    }

    /**
     * Returns a new ChangeSet on every call.
     */
    @Override
    public Object call() {
        return new ChangeSet();
    }
}
