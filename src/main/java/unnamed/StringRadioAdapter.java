/*
 * Binds face-down lock action strings to radio rows, showing each through
 * FaceDownLockActions.getLabel and checking only the selected position.
 */
package unnamed;

import com.galtetor.app.base.adapter.RadioAdapter;

public class StringRadioAdapter extends RadioAdapter<String> {
    public StringRadioAdapter(final String[] array, final int selectedItemIndex) {
        super(array, selectedItemIndex);
    }

    @Override
    protected void bindView(final int position, final RadioAdapter<String>.ViewHolder holder) {
        final String item = this.getItem(position);
        // The label is resolved with the title view's own context, so it uses that view's
        // resources.
        holder.title.setText(FaceDownLockActions.getLabel(holder.title.getContext(), item));
        holder.description.setVisibility(8);
        holder.radio.setChecked(position == this.getSelectedPosition());
    }
}
