package unnamed

/**
 * Base of presenters that follow their screen's lifecycle. The screen forwards each step it goes
 * through; a presenter overrides only the steps it reacts to, and the others do nothing.
 */
abstract class BasePresenter {
    /**
     * The screen became the one shown, before it starts.
     */
    open fun onEnter() {
    }

    open fun onStart() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }

    /**
     * The screen is no longer the one shown.
     */
    open fun onExit() {
    }

    open fun onDestroy() {
    }
}
