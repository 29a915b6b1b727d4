/*
 * Maps a stored id to its type, falling back to SCANNER.
 */
package unnamed

fun secretDoorTypeFromId(id: Int): SecretDoorType {
    return SecretDoorType.values().firstOrNull { it.id == id } ?: SecretDoorType.SCANNER
}
