/*
 * Hosts the app's three-tab main screen, a ViewPager2 kept in step with a bottom navigation bar,
 * and runs one-time start-up work in onCreate. onCreate loads stored install-referrer and
 * deep-link values into InstallReferrerStore and fetches the deferred app link when either link
 * value is missing. It then builds the pager and menu, and wires several ViewModels whose LiveData
 * and flow updates drive dialogs and tab changes. Incoming intents, at creation and through
 * onNewIntent, go through handleIntentAction, which picks a tab and hands a ToolShortcut to the
 * ViewModel of the page that should act on it. The referrer listener reports an affiliate id and
 * records that in default preferences, so later launches skip the referrer connection.
 */
package com.zensavan.ui.main_screen

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.os.RemoteException
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.video.CleanerUtils
import app.video.LocaleHelper
import androidx.preference.PreferenceManager
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.facebook.applinks.AppLinkData
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.zensavan.R
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.infoNotification.ServiceAction
import com.yandex.metrica.YandexMetrica
import app.livedata.CounterViewModel as ExitViewModel
import app.livedata.EventViewModel as MainFragmentStartupActViewModel
import app.livedata.ToolsFragmentStartupActViewModel
import app.livedata.ToolsViewModel as FileAccessViewModel
import app.livedata.ViewModelWithActions as ProfileFragmentStartupActViewModel
import app.mainscreen.FileAccessObserver
import app.mainscreen.MainActivityObserver
import app.mainscreen.NavigationControlViewModel as NavigationControlVM
import app.mainscreen.NavigationControlViewModel.NavigationState
import app.mainscreen.NotificationCleanerObserver
import app.mainscreen.PageIdsViewModel as NavigationFragmentsViewModel
import app.mainscreen.MainPagerAdapter
import app.mainscreen.UncaughtExceptionLogger
import app.dispatch2.MultiTypeHandler
import app.navigation.ToolShortcut
import ui.LocaleActivity
import logging.DebugLog
import referrer.InstallReferrerStore
import styling.BackgroundStyler
import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import np.Notice
import applinks.FacebookAppLinkCallback
import app.oops.OopsExitFragment
import ui.dialog.OopsFileAccessDialog

/**
 * Every ViewModelProvider(this) call below scopes its ViewModel to this activity, so the same
 * instances survive configuration changes for as long as the activity's ViewModelStore lives.
 */
class MainActivity : LocaleActivity() {

    /**
     * Non-null only after onCreate built a client for the referrer query; the listener reconnects
     * with it after a disconnect, and onDestroy ends its connection.
     */
    private var installReferrerClient: InstallReferrerClient? = null

    /**
     * Assigned in onCreate before handleIntentAction or any navigation state runs, so reading it
     * earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var bottomNavigationView: BottomNavigationView
    /**
     * Each of these three startup models receives ToolShortcut values for one tab in
     * handleIntentAction, so all must be fetched in onCreate before handleIntentAction(intent) is
     * called there.
     */
    private lateinit var profileFragmentStartupActionModel: ProfileFragmentStartupActViewModel
    private lateinit var toolsFragmentStartupActionModel: ToolsFragmentStartupActViewModel
    private lateinit var mainFragmentStartupActionModel: MainFragmentStartupActViewModel
    /**
     * Passed to MainPagerAdapter as its constructor argument, so the adapter and the activity
     * share one activity-scoped instance.
     */
    private lateinit var navigationFragmentsVM: NavigationFragmentsViewModel
    /**
     * Holds the id of the menu item last matched to a swiped page; it is created in onCreate, so
     * the ?. in onPageSelected does nothing before then.
     */
    private var selectedMenuItemId: AtomicInteger? = null
    private val flag = AtomicBoolean(false)
    private lateinit var pager: ViewPager2

    /** The file-access modal while it is shown (MainActivityObserver). */
    @JvmField
    var oopsFileAccessDialog: OopsFileAccessDialog? = null

    /** The last "not fully optimized" modal (NotificationCleanerObserver). */
    @JvmField
    var oopsExitFragment: OopsExitFragment? = null
    //синхронизирует нижнее меню со свайпом по страницам
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Maps the page's item id, not its position, to a menu item: id 1 selects Tools, 2 selects
        // Profile, and any other id, including 0, falls back to Home. For example, swiping to a
        // page whose getItemId returns 2 checks menuProfile and stores its id in
        // selectedMenuItemId. Setting isChecked only changes the highlight and does not go through
        // the navigation listener the way setSelectedItemId does, so a swipe does not feed back
        // into MultiTypeHandler.
        override fun onPageSelected(position: Int) {
            if (pager.adapter != null) {
                // The !! holds because the check above reads the same adapter on the same thread;
                // the Long id is narrowed to Int before matching.
                val pageId: Int = pager.adapter!!.getItemId(position).toInt()
                var itemId = R.id.menuHome
                when (pageId) {
                    1 -> itemId = R.id.menuTools
                    2 -> itemId = R.id.menuProfile
                }

                // The result of findItem is used without a null check, so each of the three ids
                // must exist in the bottom menu.
                val item = bottomNavigationView.getMenu().findItem(itemId)
                selectedMenuItemId?.set(item.itemId)
                item.isChecked = true
            }
        }
    }

    /**
     * Runs when the existing activity receives a new intent; the intent is routed before it is
     * logged, and since setIntent is not called, getIntent() still returns the launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntentAction(intent)
        DebugLog.forTag("MainActivity").log("onNewIntent: %s", intent)
    }

    /**
     * Android calls this two-argument overload only for activities using persistable mode; when it
     * runs, everything the superclass wrote into outState, fragment and view state included, is
     * dropped, so a recreated activity starts from a fresh layout.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.clear()
    }

    /**
     * Steps depend on order: the uncaught-exception handler unwraps an existing
     * UncaughtExceptionLogger so repeated onCreate calls don't nest loggers; the content view is
     * set before any findViewById; the menu listener and page callback are attached before
     * handleIntentAction selects a tab; and the startup ViewModels are fetched before it writes to
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Notice.show()
        LocaleHelper.loadLanguageContext(this)
        super.onCreate(savedInstanceState)

        //перехватываем все необработанные исключения
        Thread.setDefaultUncaughtExceptionHandler(
            UncaughtExceptionLogger(
                this, Thread.getDefaultUncaughtExceptionHandler().let { if (it is UncaughtExceptionLogger) it.defaultHandler else it }
            )
        )

        BackgroundStyler().style()
        //хранилище данных install referrer
        val referrerStore: InstallReferrerStore = InstallReferrerStore.instance
        //Firebase analytic
        val firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)

        //получаем ссылки
        referrerStore.preferences = applicationContext.getSharedPreferences(applicationContext.packageName + INSTALL_REFERRER_PREF, MODE_PRIVATE)
        // The preferences file opened just above is named after the package plus
        // INSTALL_REFERRER_PREF; a missing key yields null, which is what parse receives on a
        // first launch.
        referrerStore.installReferrer = referrerStore.parse(referrerStore.preferences?.getString(KEY_INSTALL_REFERRER, null))
        referrerStore.facebookRef = referrerStore.preferences?.getString(KEY_FACEBOOK_REF, null)
        referrerStore.facebookUri = referrerStore.preferences?.getString(KEY_FACEBOOK_URI, null)
        val refString = referrerStore.facebookRef
        val uriString = referrerStore.facebookUri
        // The deferred app link is fetched only while either Facebook value is null or empty; once
        // both are non-empty in preferences, later launches skip the fetch.
        if (refString.isNullOrEmpty() || uriString.isNullOrEmpty()) {
            val appLinkCallback: AppLinkData.CompletionHandler =
                FacebookAppLinkCallback(referrerStore, firebaseAnalytics, this)
            // The fetch is asynchronous and reports through FacebookAppLinkCallback, which is
            // given the store, the analytics instance and this activity.
            AppLinkData.fetchDeferredAppLinkData(applicationContext, appLinkCallback)
        }

        setContentView(R.layout.main_activity)
        // включаем векторные ресурсы в AppCompat
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The activity-scoped instance survives rotation and is the same one handed to the adapter
        // on the next line.
        navigationFragmentsVM = ViewModelProvider(this)[NavigationFragmentsViewModel::class.java]
        pager = findViewById(R.id.vpMain)
        // The adapter is built on supportFragmentManager and the activity lifecycle, so page
        // fragments are owned by this activity rather than by a parent fragment.
        pager.setAdapter(MainPagerAdapter(supportFragmentManager, lifecycle, navigationFragmentsVM))

        // "mRecyclerView" (ViewPager2) and "mTouchSlop" (RecyclerView) must exist in the bundled
        // library; otherwise getDeclaredField throws out of onCreate, since nothing here catches
        // it.
        val recyclerViewField =
            ViewPager2::class.java.getDeclaredField("mRecyclerView") // get a reference to the pagerRecycler field
        recyclerViewField.setAccessible(true) // ensure the reference can be accessed
        val recyclerView =
            recyclerViewField[pager] as RecyclerView // get the current pagerRecycler instance from the ViewPager2 object
        val touchSlopField: Field =
            RecyclerView::class.java.getDeclaredField("mTouchSlop") // get a reference to the mTouchSlop field
        touchSlopField.setAccessible(true) // ensure the reference can be accessed
        // The touch slop is scaled in place, so with TOUCH_SLOP_MULTIPLIER = 2 a value of 8
        // becomes 16. Each onCreate inflates a new RecyclerView, so the scaling is applied once
        // per view.
        touchSlopField.set(
            recyclerView,
            touchSlopField.get(recyclerView) as Int * TOUCH_SLOP_MULTIPLIER
        ) // multiply the value of the field by the specified scaling factor

        //будем сохранять нажатые айдишники
        selectedMenuItemId = AtomicInteger(R.id.menuHome)
        // MultiTypeHandler receives every bottom-menu selection, including those caused by the
        // setSelectedItemId calls in this class, because setSelectedItemId goes through the
        // listener as a tap would.
        bottomNavigationView = findViewById(R.id.bnvAppNavigation)
        bottomNavigationView.setOnNavigationItemSelectedListener(MultiTypeHandler(this))
        //листенер ViewPager ов
        pager.registerOnPageChangeCallback(pageChangeCallback)
        // Sent on every onCreate, so a recreation after a configuration change reports OpenApp
        // again.
        YandexMetrica.reportEvent("OpenApp")

        // get returns the instance already stored for this activity when one exists, so values set
        // before a recreation are still present.
        mainFragmentStartupActionModel = ViewModelProvider(this).get(MainFragmentStartupActViewModel::class.java)
        toolsFragmentStartupActionModel = ViewModelProvider(this).get(ToolsFragmentStartupActViewModel::class.java)
        profileFragmentStartupActionModel = ViewModelProvider(this).get(ProfileFragmentStartupActViewModel::class.java)

        // handleIntentAction clears the action on this same Intent object, so any later pass over
        // it takes the no-action branch and selects Tools.
        handleIntentAction(intent)
        //локальный Intent который нужно обработать
        //запускается только один раз(когда приложение открываем)

        val exitViewModel = ViewModelProvider(this).get(ExitViewModel::class.java)
        // Observers registered with this as owner only get updates while the activity is at least
        // started and are removed when it is destroyed.
        exitViewModel.doneLive.observe(this, NotificationCleanerObserver(this, exitViewModel))

        val fileAccessViewModel = ViewModelProvider(this).get(FileAccessViewModel::class.java)
        // The same observer class is registered on two streams with the arguments 0 and 1; what
        // each number selects is decided inside MainActivityObserver.
        fileAccessViewModel.busyLive.observe(this, MainActivityObserver(this, 0))
        fileAccessViewModel.countLive.observe(this, MainActivityObserver(this, 1))
        fileAccessViewModel.resultEvents.observe(this, FileAccessObserver(fileAccessViewModel, this))

        //перемещение по VP списку фрагментов.
        //в самом ViewPager находятся все фрагменты
        val navigationVM = ViewModelProvider(this).get(NavigationControlVM::class.java)
        //подписываемся на состояние
        navigationVM.state.onEach { state: NavigationState ->
            when (state) {
                // Idle and Done leave the current tab unchanged.
                NavigationState.Idle -> {}
                // Empty maps to Home, Ready to Profile and Working to Tools, each via
                // setSelectedItemId and so through the menu listener. The flow is collected in
                // lifecycleScope, which is cancelled on destroy but not paused while stopped, so a
                // state change in the background still switches the tab.
                NavigationState.Empty -> bottomNavigationView.setSelectedItemId(R.id.menuHome)
                NavigationState.Ready -> bottomNavigationView.setSelectedItemId(R.id.menuProfile)
                NavigationState.Working -> bottomNavigationView.setSelectedItemId(R.id.menuTools)
                NavigationState.Done -> {}
            }
        }.launchIn(lifecycleScope)

        //проверка на включение одной или двух служб
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // The preference defaults to true, so with no stored value the info notification service
        // is started unless isServiceRunning reports it is already running.
        if (prefs.getBoolean(applicationContext.getString(R.string.toggleInfoNotificationPref), true)
        ) {//если она включена в настройках если она НЕ активна и toggleInfoNotificationPref === true
            if (!CleanerUtils.isServiceRunning(applicationContext, InfoNotificationService::class.java)
            ) CleanerUtils.startInfoNotification(applicationContext, ServiceAction.START)
        }
        // The referrer query is attempted on every launch until the listener stores true under
        // KEY_IS_REF_SEND_TO_ANALYTIC, which happens only when an affiliate id was found.
        if (!prefs.getBoolean(
                KEY_IS_REF_SEND_TO_ANALYTIC,
                false
            )
        ) {//отправляли ли мы данные на Yandex || Firebase
            // Any exception while building the client or starting the connection is swallowed, so
            // the activity still starts without referrer data.
            try {
                installReferrerClient = InstallReferrerClient.newBuilder(this).build()
                if (installReferrerClient != null) {
                    installReferrerClient!!.startConnection(installReferrerListener)
                }
            } catch (e: Exception) {
                //ошибки подключения игнорируются
            }
        }
    }

    //обработка действий из уведомлений и выбор нужной вкладки
    private fun handleIntentAction(intent: Intent?) {
        // Each known action sets the target page, the shortcut for that page's model and the tab
        // to select, and some also report a tap event. An unknown action keeps page IRON_HOME with
        // a null shortcut and reaches the branch that selects Tools; an intent with no action also
        // selects Tools. For example, the settings action with extra
        // goto_info_notif_style_settings = 1 selects Profile and sets
        // OPEN_INFO_NOTIFICATION_STYLE_SETTINGS on the profile model.
        if(intent != null && intent.action != null) {
            //что дальше брать в зависимости от тупы
            var page = NavigationFragments.IRON_HOME
            var toolShortcut: ToolShortcut? = null
            // page decides which model receives the shortcut and setSelectedItemId decides the
            // visible tab; each branch sets the two separately and they need not match, as in the
            // clipboard branch, which targets the home model while selecting Tools.
            when (intent.action) {
                "zensavan.cpu_cooler_persisten_notification_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_CPU_COOLER
                    YandexMetrica.reportEvent("ClickCoolerPersistentNotifications")
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.cpu_cooler_notification_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_CPU_COOLER
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.clear_notifications_action_type" -> {
                    page = NavigationFragments.IRON_HOME
                    toolShortcut = ToolShortcut.OPEN_NOTIFICATION_CLEANER
                    YandexMetrica.reportEvent("ClickClearNotifications")
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.clipboard_notifications_action_type" -> {
                    page = NavigationFragments.IRON_HOME
                    toolShortcut = ToolShortcut.OPEN_CLIPBOARD_MANAGER
                    YandexMetrica.reportEvent("ClickClipboardNotification")
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.junk_persisten_notification_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_JUNK_CLEANER
                    YandexMetrica.reportEvent("ClickJunkPersistentNotifications")
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.junk_notification_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_JUNK_CLEANER
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.speed_booster_notification_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_SPEED_BOOSTER
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.speed_booster_persisten_notification_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_SPEED_BOOSTER
                    YandexMetrica.reportEvent("ClickCytaRioPersistentNotification")
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.battery_saver_persisten_notification_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_BATTERY_SAVER
                    YandexMetrica.reportEvent("ClickBatterySaverPersistentNotification")
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.battery_saver_notification_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_BATTERY_SAVER
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.battery_saver_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_BATTERY_SAVER
                    YandexMetrica.reportEvent("ClickOptimizeChargingDialog")
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.app_manager_action_type" -> {
                    page = NavigationFragments.IRON_TOOLS
                    toolShortcut = ToolShortcut.OPEN_APP_MANAGER
                    YandexMetrica.reportEvent("ClickAppManagerNotification")
                    bottomNavigationView.setSelectedItemId(R.id.menuTools)
                }
                "zensavan.large_files_notification_action_type" -> {
                    page = NavigationFragments.IRON_HOME
                    toolShortcut = ToolShortcut.OPEN_LARGE_FILES
                    YandexMetrica.reportEvent("ClickLargeFilesNotifications")
                    bottomNavigationView.setSelectedItemId(R.id.menuHome)
                }
                "zensavan.duplicated_photos_notification_action_type" -> { // SplashActivity forwards it
                    page = NavigationFragments.IRON_HOME
                    toolShortcut = ToolShortcut.OPEN_DUPLICATED_PHOTOS
                    bottomNavigationView.setSelectedItemId(R.id.menuHome)
                }
                "zensavan.settings_action_type" -> {//открытие настроек
                    page = NavigationFragments.IRON_PROFILE
                    // getIntExtra returns the default 0 when the extra is missing, so any value
                    // other than 1 opens the general settings.
                    toolShortcut = if (intent.hasExtra("goto_info_notif_style_settings") && intent.getIntExtra("goto_info_notif_style_settings", 0) == 1) //открытие настроек стиля уведомления
                        ToolShortcut.OPEN_INFO_NOTIFICATION_STYLE_SETTINGS else ToolShortcut.OPEN_SETTINGS
                    bottomNavigationView.setSelectedItemId(R.id.menuProfile)
                }
            }

            if (toolShortcut != null) {
                // Home and profile models get the shortcut by assigning value, which holds only
                // the latest one; the tools model gets it through trySend on a channel, which
                // never suspends and returns a failed result when the channel cannot accept the
                // element.
                when (page) {
                    NavigationFragments.IRON_HOME -> {
                        mainFragmentStartupActionModel.events.value = toolShortcut
                    }
                    NavigationFragments.IRON_TOOLS -> {
                        toolsFragmentStartupActionModel.actionChannel.trySend(ToolsFragmentStartupActViewModel.StartupIntent.SetStartupAction(toolShortcut))
                    }
                    NavigationFragments.IRON_PROFILE -> {
                        profileFragmentStartupActionModel.actions.value = toolShortcut
                    }
                }
            } else {
                bottomNavigationView.setSelectedItemId(R.id.menuTools)
            }
            // Clearing the action marks the intent as handled, so a second call with the same
            // Intent object selects Tools instead of repeating the shortcut.
            intent.action = null
        }
        else{
            bottomNavigationView.setSelectedItemId(R.id.menuTools)
        }
    }

    override fun onDestroy() {
        // The ?. skips this when no client was built; on a successful read the listener has
        // already ended the connection.
        installReferrerClient?.endConnection()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Property initializers run during construction, so this listener already exists when onCreate
     * passes it to startConnection, though it is declared later in the class.
     */
    private val installReferrerListener: InstallReferrerStateListener =
        object : InstallReferrerStateListener {
            override fun onInstallReferrerServiceDisconnected() {
                // Reconnects with the same listener after the service drops, so
                // onInstallReferrerSetupFinished can run again for one client.
                installReferrerClient?.startConnection(this)
            }

            // Only OK leads to any work; two other codes are logged and the rest are ignored. On
            // OK the raw referrer is stored and the connection ended, and then the value from
            // InstallReferrerStore.affId(), if non-null, goes to Yandex Metrica as an event and to
            // Firebase as a user property before the sent flag is saved.
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            DebugLog.forTag("InstallReferrerState").log("OK")
                            if (installReferrerClient!!.isReady) {
                                val response: ReferrerDetails =
                                    installReferrerClient!!.getInstallReferrer()
                                InstallReferrerStore.instance.setReferrer(response.getInstallReferrer())
                                installReferrerClient!!.endConnection()
                                val affId: String? = InstallReferrerStore.instance.affId()
                                if (affId != null) {
                                    YandexMetrica.reportEvent("aff_id=$affId")
                                    FirebaseAnalytics.getInstance(this@MainActivity)
                                        .setUserProperty("aff_id", affId)
                                    val editor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                                    // remove followed by putBoolean on one editor leaves true
                                    // stored; apply writes asynchronously, which is enough because
                                    // onCreate reads the flag only on a later launch.
                                    editor.remove(KEY_IS_REF_SEND_TO_ANALYTIC).putBoolean(
                                        KEY_IS_REF_SEND_TO_ANALYTIC,
                                        true
                                    ).apply()
                                }
                            }
                        } catch (e: RemoteException) {
                            // Only RemoteException is caught here; any other exception from the
                            // referrer calls leaves the callback uncaught.
                            e.printStackTrace()
                        }
                    }

                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> DebugLog.forTag(
                        "InstallReferrerState"
                    ).log("SERVICE_UNAVAILABLE")

                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> DebugLog.forTag(
                        "InstallReferrerState"
                    ).log("FEATURE_NOT_SUPPORTED")
                }
            }
        }

    /**
     * Targets for a shortcut in handleIntentAction; its order is not tied to the pager ids 1 and 2
     * matched in onPageSelected.
     */
    enum class NavigationFragments {
        IRON_HOME, IRON_TOOLS, IRON_PROFILE
    }

    /**
     * Keys for the referrer preferences file and for the sent flag kept in default preferences,
     * plus the factor applied to the pager's touch slop.
     */
    companion object {
        /**
         * Appended to the package name to form the name of the referrer preferences file.
         */
        private const val INSTALL_REFERRER_PREF = "referrer_pref"
        private const val KEY_INSTALL_REFERRER = "key_install_referrer"
        private const val KEY_FACEBOOK_REF = "key_facebook_ref"
        private const val KEY_FACEBOOK_URI = "key_facebook_uri"
        private const val KEY_IS_REF_SEND_TO_ANALYTIC = "is_ref_send_to_analytic"
        private const val TOUCH_SLOP_MULTIPLIER = 2
    }
}
