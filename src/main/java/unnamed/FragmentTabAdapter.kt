/*
 * Pager adapter that builds each tab's fragment from a stored factory and caches the fragments
 * currently instantiated by position, so callers can reach live pages and the listener hears when
 * the first one exists.
 */
package unnamed

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import java.util.TreeMap

class FragmentTabAdapter<T : Fragment>(fm: FragmentManager, private val listener: PageSelectionListener?) : FragmentPagerAdapter(fm) {
    private val fragments = arrayListOf<() -> T>()
    private val titles = arrayListOf<String>()
    private val fragmentCache = TreeMap<Int, T>()

    override fun getPageTitle(position: Int): CharSequence = getTitle(position)

    fun getFragment(position: Int) = fragmentCache[position]

    val items: List<String> = titles

    fun getTitle(position: Int) = titles[position]

    /**
     * Calls the factory every time; the pager asks only when it finds no fragment already made for
     * this position.
     */
    override fun getItem(position: Int): Fragment = fragments[position]()

    override fun getCount(): Int = fragments.size

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val frag = super.instantiateItem(container, position) as T
        fragmentCache[position] = frag
        // Fires whenever the cache holds exactly one entry after this put, so it can fire again
        // once pages are destroyed and re-created.
        if (fragmentCache.size == 1) {
            listener?.onFirstPageInstantiated(position)
        }

        return frag
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
        fragmentCache.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun addFragments(vararg fragments: Pair<String, () -> T>) {
        fragments.forEach {
            titles.add(it.first)
            this.fragments.add(it.second)
        }

        notifyDataSetChanged()
    }
}
