/*
 * Capture modes: PHOTO imports each shot, while CARD and DOC collect pages.
 */
package unnamed

enum class CaptureMode {
    PHOTO,
    CARD,
    DOC,
}
