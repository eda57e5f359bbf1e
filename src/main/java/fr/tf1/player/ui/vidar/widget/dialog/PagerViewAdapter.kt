/*
 * Feeds pages to a ViewPager. The page count and titles come from listItems, while the page views
 * are built on demand by the callback. Each page view also serves as the key object for its
 * position.
 */
package fr.tf1.player.ui.vidar.widget.dialog

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class PagerViewAdapter(var callback: Callback?) : PagerAdapter() {

    var listItems: List<PageView> = mutableListOf()

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {

        // something went wrong here, to avoid crashing the application
        // return an empty object
        val page = callback?.onInstantiatedPage(position)

        // A page that is still attached elsewhere is detached first, because adding a view that
        // already has a parent fails.
        if (collection.parent != null) {
            val parent: ViewGroup? = page?.parent as ViewGroup?
            parent?.removeView(page)
        }

        if (page != null) collection.addView(page)

        // With no callback, or after removeCallBack, a plain placeholder object is returned, and
        // no view matches it in isViewFromObject.
        return page ?: Any()
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int = listItems.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getPageTitle(position: Int): CharSequence? {
        // The position must be inside listItems; getCount limits the pager to that range.
        return listItems[position].title
    }

    fun removeCallBack() {
        callback = null
    }

    interface Callback {
        fun onInstantiatedPage(position: Int) : View
    }

    data class PageView (val title : String)
}
