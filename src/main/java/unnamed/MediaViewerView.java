/*
 * Contract for the viewer screen: loading state, move results, target folder and folder lists,
 * hiding controls, and closing.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface MediaViewerView {
    void showLoading();

    void showMoved(int i, String str);

    void showTargetFolders(Collection<MediaItem> items, List<SharedAlbumModel> albums);

    void showFolders(List<Album> list);

    void hideControls();

    void finishViewer();
}
