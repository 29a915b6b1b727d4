/*
 * Returns a new ChangeSet on every call, so each caller fills its own instance even though the
 * factory object is shared.
 */
package unnamed;

import rx.functions.Func0;

import com.getkeepsafe.manifests.ChangeSet;

public final class ChangeSetFactory implements Func0 {
    private static final ChangeSetFactory instance = new ChangeSetFactory();
    private ChangeSetFactory() {}

    public static Func0 get() {
        return instance;
    }

    @Override
    public Object call() {
        return new ChangeSet();
    }
}
