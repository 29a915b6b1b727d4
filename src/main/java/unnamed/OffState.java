/*
 * Static off look. It chooses the small picture for mode 0 and the large one for anything else,
 * and sets its bounds to its intrinsic size at the origin.
 */
package unnamed;
import android.support.v4.content.ContextCompat;

class OffState extends StatusIndicatorView.StatusState {
    final StatusIndicatorView indicator;
    
    OffState(StatusIndicatorView indicator) {
        indicator.super();
        this.indicator = indicator;
	}

	@Override
	public void configure(int mode) {
         if (mode == 0) {
        	 drawable = ContextCompat.getDrawable(indicator.getContext(), R.drawable.drawable_icon_off_small);
        } else {
        	 drawable = ContextCompat.getDrawable(indicator.getContext(), R.drawable.drawable_icon_off_large);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        
	}

}
