/*
 * Renders the profile page: a fixed six-entry menu and two usage figures, the total cleaned size
 * and the days of use, taken from the activity-scoped ProfileFragmentVM. onCreate starts
 * collecting the view model's uiState for the fragment's whole life, while onViewCreated builds
 * the list and sends two load events into the view model's channel; each AllAppCleanedSize or
 * AppUsedPeriod state that arrives is written into its own text view. Menu taps come back through
 * the adapter callback to onListItemClick, which opens a child fragment or starts an outside
 * activity. Settings shortcuts reported by the activity's ViewModelWithActions also open the
 * settings.
 */
package app.profile

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.DebugLog
import app.livedata.ViewModelWithActions
import app.navigation.ToolShortcut
import app.policy.PrivacyTermsFragment
import app.profile.menu.ProfileMenuAdapter
import app.profile.menu.ProfileMenuId
import app.profile.menu.ProfileMenuItem
import app.settings.SettingsFragment
import app.video.CleanerUtils
import app.video.StoreLinks
import com.zensavan.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Locale

class ProfileFragment : ui.MainFragment() {

    companion object {
        private val TAG: String = ProfileFragment::class.java.simpleName
    }

    private lateinit var viewModel: ProfileFragmentVM
    /**
     * Created with the fragment, before any view exists; rows arrive through setItems in
     * onViewCreated.
     */
    private val adapter = ProfileMenuAdapter(this::onListItemClick)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Taken from the activity's provider, so the view model and its channel outlive this
        // fragment's views, and the same instance is returned to anything else in this activity
        // asking for it.
        viewModel = ViewModelProvider(requireActivity()).get(ProfileFragmentVM::class.java)

        // Collected in the fragment's lifecycle scope; every non-Empty state is written into the
        // current view. A state arriving while there is no view is skipped: a new view reloads both.
        viewModel.uiState.onEach { state ->
            if (view == null) return@onEach
            when (state) {
                    is ProfileFragmentVM.ProfileState.AllAppCleanedSize -> {
                    // Locale.US keeps a dot as the decimal separator; for a value of 1.5 with unit
                    // "Mb", "%.2f %s" gives "1.50 mb" and uppercase then makes "1.50 MB".
                    val size = CleanerUtils.formatSize(state.totalBytes)
                        val text = String
                            .format(Locale.US, "%.2f %s", size.value, size.unit.lowercase(Locale.US))
                        .uppercase(Locale.US)

                    // The color prints as hex with its alpha byte first: opaque 0xFF336699 gives
                    // "ff336699", and substring(2) leaves "336699" for the font tag.
                    val primaryColor =
                        String.format("%x", ResourcesCompat.getColor(resources, R.color.textColor_2, null))
                        .substring(2)

                    // The bold, colored figure is the format argument of profile_total_cleaned;
                    // the finished string is then parsed as legacy-mode HTML into spans.
                    requireView().findViewById<TextView>(R.id.tvAppUsageStatSize)
                        .setText(
                            HtmlCompat.fromHtml(
                                getString(
                                    R.string.profile_total_cleaned,
                                    String.format("<font color=\"#%s\"><b>%s</b></font>", primaryColor, text)
                                ),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            ),
                            TextView.BufferType.SPANNABLE
                        )
                }

                is ProfileFragmentVM.ProfileState.AppUsedPeriod -> {

                        // countDays picks the plural form and also fills its placeholder, so 1
                        // takes the "one" form.
                        val dayText = resources.getQuantityString(R.plurals.days_left, state.countDays, state.countDays)

                    val primaryColor =
                        String.format("%x", ResourcesCompat.getColor(resources, R.color.textColor_2, null))
                        .substring(2)

                        requireView().findViewById<TextView>(R.id.tvAppUsageStatDay)
                        .setText(
                            HtmlCompat.fromHtml(
                                getString(
                                    R.string.profile_you_use_iron_cleaner,
                                        String.format(
                                            "<font color=\"#%s\"><b>%s</b></font>",
                                            primaryColor, dayText
                                        )
                                    ),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ),
                                TextView.BufferType.SPANNABLE
                                )
                }

                // Empty is the flow's starting value; nothing is drawn, so the text views keep
                // what they held.
                ProfileFragmentVM.ProfileState.Empty -> {
                }
            }
        }.launchIn(lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.profile_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val versionView = requireView().findViewById<TextView>(R.id.tvAppVersion)
        versionView.text = "1.0.9"

        val menuList = requireView().findViewById<RecyclerView>(R.id.rvItemsView)
        menuList.layoutManager = LinearLayoutManager(menuList.context, RecyclerView.VERTICAL, false)
        menuList.adapter = adapter
        // The list's own size doesn't change with its contents, so RecyclerView can skip relayout
        // of the list itself on adapter changes.
        menuList.setHasFixedSize(true)

        // Each created view has a new RecyclerView, so adding a decoration here never stacks
        // dividers.
        val dividerDecorator = ProfileItemDecoration(menuList.context)
        menuList.addItemDecoration(dividerDecorator)

        // Sent each time the view is created, so both figures are reloaded for the new view; the
        // channel has unbounded capacity, so trySend is not refused for lack of room.
        viewModel.events.trySend(ProfileFragmentVM.ProfileEvent.LoadCleanedBytes)
        viewModel.events.trySend(ProfileFragmentVM.ProfileEvent.LoadUsedDays)

        // The info notification's Settings shortcut reaches this page as a startup action: open the settings.
        ViewModelProvider(requireActivity()).get(ViewModelWithActions::class.java).actions.observe(viewLifecycleOwner) {
            // Tied to the view's lifecycle, so the observer is removed when the view is destroyed;
            // either shortcut opens SettingsFragment as a child.
            if (it == ToolShortcut.OPEN_SETTINGS || it == ToolShortcut.OPEN_INFO_NOTIFICATION_STYLE_SETTINGS) showFragment(childFragmentManager, SettingsFragment())
        }

        // Row order here is display order; each item's id, not its position, decides what
        // onListItemClick does.
        adapter.setItems(arrayListOf(

                ProfileMenuItem(ProfileMenuId.TERMS_OF_USE_ID,
                        R.drawable.profile_terms_icon,
                        getString(R.string.profile_item_term_of_use)),

                ProfileMenuItem(ProfileMenuId.PRIVACY_POLICY_ID,
                        R.drawable.profile_privacy_icon,
                        getString(R.string.profile_item_privacy)),

                ProfileMenuItem(ProfileMenuId.SHARE_ID,
                        R.drawable.profile_share_icon,
                        getString(R.string.profile_item_share)),

                ProfileMenuItem(ProfileMenuId.RATE_US_ID,
                        R.drawable.profile_rate_icon,
                        getString(R.string.profile_item_rate)),

                ProfileMenuItem(ProfileMenuId.UPDATE_ID,
                        R.drawable.profile_refresh_icon,
                        getString(R.string.profile_item_update)),

                ProfileMenuItem(ProfileMenuId.SETTINGS_ID,
                        R.drawable.profile_settings_icon,
                        getString(R.string.profile_item_settings))))
    }

    private fun onListItemClick(item: ProfileMenuItem) = when (item.id) {
        ProfileMenuId.TERMS_OF_USE_ID -> {
            DebugLog.forTag(TAG).log("Clicked " + ProfileMenuId.TERMS_OF_USE_ID)
            // Terms and privacy share PrivacyTermsFragment and differ only in the "isPrivacy"
            // argument: false here, true in the next branch.
            val bundle = Bundle().apply { putBoolean("isPrivacy", false) }

            PrivacyTermsFragment().also {
                showFragmentWithArgs(childFragmentManager, it, bundle)
            }
        }

        ProfileMenuId.PRIVACY_POLICY_ID -> {
            DebugLog.forTag(TAG).log("Clicked " + ProfileMenuId.PRIVACY_POLICY_ID)
            val bundle = Bundle().apply { putBoolean("isPrivacy", true) }

            PrivacyTermsFragment().also {
                showFragmentWithArgs(childFragmentManager, it, bundle)
            }
        }

        ProfileMenuId.SHARE_ID -> {
            DebugLog.forTag(TAG).log("Clicked " + ProfileMenuId.SHARE_ID)
            // Plain-text send with the app name as subject and a message embedding
            // StoreLinks.storeUrl.
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, requireContext().getString(R.string.app_name))
                putExtra(Intent.EXTRA_TEXT, requireContext().getString(R.string.shareAppMessage,
                        StoreLinks.storeUrl))
            }
            // A chooser shows the target list on every share instead of using a remembered
            // default.
            requireContext().startActivity(Intent.createChooser(shareIntent,
                    requireContext().getString(R.string.shareAppChooserTitle)))
        }

        ProfileMenuId.RATE_US_ID -> {
            DebugLog.forTag(TAG).log("Clicked " + ProfileMenuId.RATE_US_ID)
            // If no activity handles marketUrl, the fallback opens storeUrl; an exception from
            // that fallback is not caught.
            try {
                requireContext().startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(StoreLinks.marketUrl)))
            } catch (e: ActivityNotFoundException) {
                requireContext().startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(StoreLinks.storeUrl)))
            }
        }

        ProfileMenuId.UPDATE_ID -> {
            DebugLog.forTag(TAG).log("Clicked " + ProfileMenuId.UPDATE_ID)
            // Same target and fallback as the rate entry.
            try {
                requireContext().startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(StoreLinks.marketUrl)))
            } catch (e: ActivityNotFoundException) {
                requireContext().startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(StoreLinks.storeUrl)))
            }
        }

        ProfileMenuId.SETTINGS_ID -> {
            DebugLog.forTag(TAG).log("Clicked " + ProfileMenuId.SETTINGS_ID)
            SettingsFragment().also {
                showFragment(childFragmentManager, it)
            }
        }
    }
}
