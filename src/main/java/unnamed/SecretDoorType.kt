/*
 * Lists the disguises the secret door offers. Each has the id stored in preferences, title and
 * icon resources, the launcher alias class enabled for it, and a launcher label. Lookups go by id,
 * so ids must stay unique and stable.
 */
package unnamed

enum class SecretDoorType(val id: Int,
                          val title: Int,
                          val icon: Int,
                          val alias: String,
                          val launcherName: String) {
    SCANNER(0,
            R.string.secret_door_title_virus_scan,
            R.drawable.ic_launcher_virus_scan,
            "com.getkeepsafe.familyvault.SecretDoor-Virusscan",
            "K-Scanner"),

    CALCULATOR(1,
            R.string.secret_door_title_calculator,
            R.drawable.ic_launcher_calculator,
            "com.getkeepsafe.familyvault.SecretDoor-Calculator",
            "Kalculator");
}
