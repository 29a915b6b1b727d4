/*
 * Base dialog fragment that builds an Arguments object in onCreate, saves its values into outState
 * in onSaveInstanceState, and returns required values by key through getArgument.
 */
package unnamed;

import android.os.Bundle;

import com.galtetor.app.base.utilities.Arguments;

public abstract class ArgumentsBaseFragment extends com.trello.rxlifecycle.components.RxDialogFragment {
	protected Arguments arguments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned only here, so onSaveInstanceState and getArgument depend on onCreate having run
		// first.
		arguments = new Arguments(this, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		arguments.putAllInto(outState);
	}

	public <T> T getArgument(String key) {
		return arguments.<T>getRequiredArgument(key);
	}
}
