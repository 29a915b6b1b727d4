/*
 * Adapts an ItemDelegate to a raw Func2 for MultiTypeAdapter: call casts the parent to ViewGroup
 * and unboxes the view type before delegating to createViewHolder.
 */
package unnamed;

import rx.functions.Func2;
import android.view.ViewGroup;

final class ViewHolderFactory implements Func2 {
    private final MultiTypeAdapter.ItemDelegate delegate;

    private ViewHolderFactory(MultiTypeAdapter.ItemDelegate carrier) {
        this.delegate = carrier;
    }

    public static Func2 create(MultiTypeAdapter.ItemDelegate delegate) {
        return new ViewHolderFactory(delegate);
    }

    @Override
    public Object call(Object parent, Object viewType) {
        return delegate.createViewHolder((ViewGroup) parent, ((Integer) viewType).intValue());
    }
}
