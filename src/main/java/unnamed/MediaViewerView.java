package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * View contract for the viewer: loading state, titles, media, albums, controls and closing.
 */
public interface MediaViewerView {
    void showLoading();

    void showTitle(int i, String str);

    void showMedia(Collection<MediaItem> items, List<AlbumModel> albums);

    void showAlbums(List<Album> list);

    void hideControls();

    void finishViewer();
}
