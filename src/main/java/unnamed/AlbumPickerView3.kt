/*
 * Screen contract that AlbumPickerPresenter2 fills with the album's title, media, cover mode and
 * chosen cover.
 */
package unnamed

interface AlbumPickerView3 : ServiceContextBridge {
    fun setTitle2(title: String)
    fun setItems(items: List<MediaItem>?)
    fun setCoverMode(coverMode: Boolean)
    fun setSelection(position: Int? = null, coverKey: String? = null)
}
