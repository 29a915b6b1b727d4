package unnamed

import java.io.File

/**
 * The name of the file up to its last '.', or an empty string if the name has no '.'.
 */
val File.nameWithoutExtension: String
  get() = name.substringBeforeLast('.', "")
