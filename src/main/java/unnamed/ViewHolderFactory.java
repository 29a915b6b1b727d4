package unnamed;

import android.view.ViewGroup;

/**
 * Builds view holders through the delegate it was created with. The arguments must be a ViewGroup
 * and an Integer.
 */
final class ViewHolderFactory implements duo {
    private final MultiTypeAdapter.ItemDelegate delegate;

    private ViewHolderFactory(MultiTypeAdapter.ItemDelegate carrier) {
        this.delegate = carrier;
    }

    public static duo create(MultiTypeAdapter.ItemDelegate delegate) {
        return new ViewHolderFactory(delegate);
    }

    @Override
    public Object a(Object parent, Object viewType) {
        return delegate.createViewHolder((ViewGroup) parent, ((Integer) viewType).intValue());
    }
}
