/*
 * Abstract type comparable to MediaItem that declares no members of its own.
 */
package unnamed;

public abstract class MediaOrdering implements Comparable<MediaItem> {
}
