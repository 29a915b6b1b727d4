/*
 * Chooses the visibility set for an album. The TrashMediaAction.isTrashAlbum check runs first, so
 * such an album gets AlbumOnlyVisibility even in the FAMILY_VAULT edition.
 */
package unnamed

object ActionVisibilityFactory {

    @JvmStatic
    fun resolveActions(manifestId: String, albumId: String): ActionVisibility {
        return when {
            TrashMediaAction.isTrashAlbum(albumId) -> AlbumOnlyVisibility
            flavor == AppEdition.FAMILY_VAULT || ManifestType.isKnownId(manifestId) -> ShareOnlyVisibility
            else -> AlbumVisibility
        }
    }

}
