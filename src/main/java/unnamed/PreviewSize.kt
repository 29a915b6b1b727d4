/*
 * Requested preview dimensions that CameraController uses to pick a preview size.
 */
package unnamed

data class PreviewSize(val width: Int, val height: Int) {
    override fun toString(): String = "Size(width=$width, height=$height)"
}
