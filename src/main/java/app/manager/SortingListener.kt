package app.manager

import android.widget.RadioGroup

/**
 * The app manager's sorting selector: a new choice re-sorts the shown list.
 */
class SortingListener(private val fragment: AppManagerFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        fragment.onSortingChanged(checkedId)
    }
}
