package unnamed

/**
 * Holds version code, build number and flags as JVM-static fields.
 */
object VersionInfo {
    @JvmStatic
    var versionCode = 291
    @JvmStatic
    var buildNumber = 1
    @JvmStatic
    val flags = 0
    init {
        versionCode = 291
        buildNumber = 1
    }
}
