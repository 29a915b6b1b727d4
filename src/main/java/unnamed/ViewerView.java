package unnamed;

/**
 * Controls of the full-screen viewer base screen: current page, the auto-hiding app bar and
 * action buttons, the toolbar's zoom read-out, the progress bar and its messages.
 */
public interface ViewerView {
    void setToolbarCustomViewVisible(boolean visible);

    void setCurrentPage(int position);

    void toggleControls();

    void showControls();

    void hideControls();

    void setProgressVisible(boolean visible);

    void showSnackbar();

    void showMessage(int quantity, String message);

    void setZoomLevel(float zoomLevel);
}
