/*
 * Viewer contract joining MediaViewerView and ViewerView. It adds grouped albums, empty and
 * progress states, sort order, selection mode, toolbar visibility and item lookup by title.
 */
package unnamed;

import java.util.List;

public interface MediaViewerView2 extends MediaViewerView, ViewerView {
    void showAlbums(List<List<MediaItem>> groups);

    void showEmptyView();

    void showProgress();

    void showSortOrder(StorageTaskQueue.TaskStats order);

    void hideEmptyView();

    void setSelectionMode(boolean enabled);

    void setToolbarVisible(boolean visible);

    List<MediaItem> findItems(String title);
}
