/*
 * Name and badge colour for one album member.
 */
package unnamed

data class SharedAlbumUserModel(
        val username: String,
        val color: Int
)
