/*
 * Viewer callbacks that extend the space-saver listener contract.
 */
package unnamed;

public interface MediaViewerListener extends SpaceSaverListener {
    void showSource(int currentItem, Album source);
    
    void setTitle2(String title);

    void setDownloading(boolean downloading);
}
