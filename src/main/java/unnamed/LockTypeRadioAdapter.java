/*
 * Binds each LockMode row of a radio list, showing the mode's string value as the title and
 * checking only the selected position.
 */
package unnamed;

import com.galtetor.app.base.adapter.RadioAdapter;

public class LockTypeRadioAdapter extends RadioAdapter<LockSettings.LockMode> {
	
	public LockTypeRadioAdapter(final LockSettings.LockMode[] array, final int selectedItemIndex) {
		super(array, selectedItemIndex);
	}

	@Override
	protected void bindView(final int n, final RadioAdapter<LockSettings.LockMode>.ViewHolder viewHolder) {
		LockSettings.LockMode lockMode = this.getItem(n);
		viewHolder.title.setText(lockMode.string);
		// 8 is View.GONE, so the description takes no space in the row.
		viewHolder.description.setVisibility(8);
		viewHolder.radio.setChecked(this.getSelectedPosition() == n);
	}
}
