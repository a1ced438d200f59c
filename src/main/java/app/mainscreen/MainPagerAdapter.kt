/*
 * Supplies a ViewPager2 with one fragment per page id held in PageIdsViewModel. The view model is
 * read through a weak reference, so the adapter does not keep it alive. The ids also act as stable
 * item ids, which FragmentStateAdapter checks through containsItem to decide which saved fragments
 * to keep.
 */
package app.mainscreen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.home.scan.CleanToolsFragment
import app.profile.ProfileFragment
import app.tools.ToolsFragment
import java.lang.ref.WeakReference

class MainPagerAdapter constructor(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    pageIdsViewModel: PageIdsViewModel
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    var pageIdsRef: WeakReference<PageIdsViewModel> =
        WeakReference(pageIdsViewModel)
        get() {
            return field
        }
        set(value) {
            field = value
        }

    override fun getItemCount() : Int {
        // Once the referenced view model has been collected, the adapter reports zero pages.
        return pageIdsRef.get()?.pageIds?.size ?: 0
    }

    override fun getItemId(position: Int) : Long {
        // Returns -1 when the reference has been cleared.
        return pageIdsRef.get()?.pageIds?.get(position) ?: -1L
    }

    /**
     * Page id 0 is Home, 1 Tools and 2 Profile.
     */
    override fun createFragment(position: Int): Fragment = when (getItemId(position)) {
        // Any other id, including 1 and -1, produces a ToolsFragment.
        0L -> CleanToolsFragment()
        2L -> ProfileFragment()
        else -> ToolsFragment()
    }

    override fun containsItem(itemId: Long) : Boolean {
        return pageIdsRef.get()?.pageIds?.any { it == itemId } ?: false
    }
}
