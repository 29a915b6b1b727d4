// View accessors for layout activity_main_nested, as the Kotlin Android Extensions plugin generates them.

package kotlinx.android.synthetic.main.activity_main_nested

import android.app.Activity
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.galtetor.app.R

val Activity.drawer_layout: DrawerLayout
    get() = findViewById<DrawerLayout>(R.id.drawer_layout)!!

val Activity.coordinator_layout: CoordinatorLayout
    get() = findViewById<CoordinatorLayout>(R.id.coordinator_layout)!!

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val Activity.tab_layout: TabLayout
    get() = findViewById<TabLayout>(R.id.tab_layout)!!

val Activity.view_pager: ViewPager
    get() = findViewById<ViewPager>(R.id.view_pager)!!

val Activity.nav_drawer: RecyclerView
    get() = findViewById<RecyclerView>(R.id.nav_drawer)!!
