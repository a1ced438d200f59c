/*
 * Shows a five-column grid of flag buttons for choosing the app language and asks for confirmation
 * before switching. createFunctionView refills the languages list and builds the grid.
 * LanguageAdapter makes one LinearLayout cell per entry and binds its flag icon, and
 * LanguageViewHolder reads the same list by position when a cell is tapped. Tapping a language
 * other than the stored current one opens a dialog, and its positive button passes the chosen
 * option on. The item has no action view.
 */
package app.settings

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.video.CleanerUtils
import com.zensavan.R
import java.util.Locale

class LanguageSettingItem(context: Context, prefKey: String, title: String,
                          summary: String) : SettingItem<View, View>(context, prefKey, title, summary) {
    companion object {
        const val VIEW_TYPE = 0
    }

    /**
     * One grid entry: a language code, compared with the stored current language, and the drawable
     * shown as its flag.
     */
    class LanguageOption(var code: String, var iconRes: Int)

    /**
     * Shared by the adapter and every view holder. Its index is the grid position, so it must be
     * filled before the grid binds.
     */
    val languages = mutableListOf<LanguageOption>()

    inner class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val flagView: ImageView

        init {
            val ctx = view.context
            // The flag is 40dp high and as wide as its cell, and FIT_XY stretches the image to
            // fill that box over a bordered background.
            val imageHeight = CleanerUtils.dpToPx(40f, ctx).toInt()
            var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight)
            params.gravity = Gravity.CENTER
            flagView = ImageView(view.context).apply {
                layoutParams = params
                background = ContextCompat.getDrawable(view.context, R.drawable.flag_icon_border)
                scaleType = ImageView.ScaleType.FIT_XY
            }
            (view as LinearLayout).addView(flagView)
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The holder's adapter position at click time picks the option from the shared list.
            val idx = bindingAdapterPosition
            val language = languages[idx]
            val ctx = getContext()
            if (ctx != null) {
                val languageCode = language.code
                val defaultLanguage = Locale.getDefault().language
                val preferences = PreferenceManager.getDefaultSharedPreferences(ctx)
                // With nothing stored, the device language counts as current, so tapping its flag
                // does nothing. For example, on a device set to French with no stored value,
                // tapping the French flag opens no dialog.
                val currentLanguage = preferences.getString("currentLanguagePref", defaultLanguage) ?: defaultLanguage
                // Only ask for confirmation when a different language was picked
                if (languageCode != currentLanguage) {
                    val builder = AlertDialog.Builder(ctx)
                    val alert = builder.setTitle(R.string.languageAlertTitle)
                            .setMessage(R.string.languageAlertMessage)
                            .setCancelable(true)
                            .setPositiveButton(R.string.languageAlertButtonOK, LanguageChangeListener(ctx, language))
                            .setNegativeButton(R.string.languageAlertButtonNO, DismissClickListener.instance)
                            .create()
                    alert.show()
                }
            }
        }
    }

    inner class LanguageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return languages.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as LanguageViewHolder
            val idx = holder.bindingAdapterPosition
            val drawable = languages[idx].iconRes
            holder.flagView.setImageResource(drawable)
        }

        /**
         * Each cell is a LinearLayout with 6dp of padding on every side, and LanguageViewHolder
         * adds the flag image to it.
         */
        override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val ctx = container.context
            val padding = CleanerUtils.dpToPx(6f, ctx).toInt()
            val optionView = LinearLayout(container.context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(padding, padding, padding, padding)
            }

            return LanguageViewHolder(optionView)
        }
    }

    override fun createActionView(): View? {
        return null
    }

    /**
     * Options are refilled into the shared list on each call, and grid positions index that list, so
     * the order here is the order of flags on screen.
     */
    override fun createFunctionView(): View? {
        val ctx = getContext()
        var flagRecyclerView: RecyclerView? = null
        if (ctx != null) {
            val languageAdapter = LanguageAdapter()
            // Cleared first so that repeated calls do not append a second set of fifteen options.
            languages.clear()
            val enLang = Locale.ENGLISH.language
            languages.add(LanguageOption(enLang, R.drawable.united_kingdom_icon))
            val ruLang = "ru"
            languages.add(LanguageOption(ruLang, R.drawable.russia_icon))
            languages.add(LanguageOption("es", R.drawable.spain_icon))
            languages.add(LanguageOption(Locale.FRANCE.language, R.drawable.france_icon))
            languages.add(LanguageOption(Locale.GERMANY.language, R.drawable.germany_icon))
            languages.add(LanguageOption(Locale.KOREA.language, R.drawable.korea_icon))
            languages.add(LanguageOption(Locale.JAPANESE.language, R.drawable.japanese_icon))
            languages.add(LanguageOption("th", R.drawable.thai_icon))
            languages.add(LanguageOption("pt", R.drawable.portugal_icon))
            languages.add(LanguageOption("id", R.drawable.indonesia_icon))
            languages.add(LanguageOption("tr", R.drawable.turkey_icon))
            languages.add(LanguageOption("vi", R.drawable.vietnam_icon))
            languages.add(LanguageOption("hi", R.drawable.india_icon))
            languages.add(LanguageOption("ms", R.drawable.malaysia_icon))
            languages.add(LanguageOption("ar", R.drawable.arabian_icon))
            // Five spans per row with every item one span wide, so the fifteen flags fill three
            // rows.
            val layoutManager = GridLayoutManager(ctx, 5)
            layoutManager.spanSizeLookup = SingleSpanSizeLookup()
            val densityDpi = ctx.resources.displayMetrics.densityDpi
            // Divides 10 by the screen's density factor. For example, densityDpi 480 gives 10 / 3
            // = 3.33, which truncates to 3 pixels. SettingsAdapter later replaces this padding
            // when it adds the grid to the row.
            val padding = 10f / (densityDpi / 160f)
            val paddingInt = padding.toInt()
            flagRecyclerView = RecyclerView(ctx, null).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(paddingInt, paddingInt, paddingInt, paddingInt)
                addItemDecoration(TopSpacingItemDecoration())
                this.layoutManager = layoutManager
                adapter = languageAdapter
            }

        }

        // Null when the context has been collected, and then the row shows no grid.
        return flagRecyclerView
    }
}
