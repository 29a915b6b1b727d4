// View accessors for layout activity_vault_settings, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_vault_settings

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.galtetor.app.R

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val Activity.vault_name_container: LinearLayout
    get() = findViewById<LinearLayout>(R.id.vault_name_container)!!

val Activity.vault_name_title: TextView
    get() = findViewById<TextView>(R.id.vault_name_title)!!

val Activity.vault_name: TextView
    get() = findViewById<TextView>(R.id.vault_name)!!

val Activity.vault_info: TextView
    get() = findViewById<TextView>(R.id.vault_info)!!

val Activity.sync_status_container: LinearLayout
    get() = findViewById<LinearLayout>(R.id.sync_status_container)!!

val Activity.sync_status_icon: ViewFlipper
    get() = findViewById<ViewFlipper>(R.id.sync_status_icon)!!

val Activity.sync_status_text: TextView
    get() = findViewById<TextView>(R.id.sync_status_text)!!

val Activity.people_list_description: TextView
    get() = findViewById<TextView>(R.id.people_list_description)!!

val Activity.people_list: RecyclerView
    get() = findViewById<RecyclerView>(R.id.people_list)!!

val Activity.invite_people: Button
    get() = findViewById<Button>(R.id.invite_people)!!
