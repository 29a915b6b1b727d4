package unnamed

import java.io.InputStream

/**
 * Reads up to [length] bytes from the stream into a new array of that size,
 * storing them starting at index [offset] of the array, and returns the array.
 */
fun InputStream.readBytes(offset: Int = 0, length: Int): ByteArray {
  val contents = ByteArray(length)
  // read may fill fewer than length bytes. Its count is discarded, and unfilled bytes stay zero.
  read(contents, offset, length - offset)
  return contents
}
