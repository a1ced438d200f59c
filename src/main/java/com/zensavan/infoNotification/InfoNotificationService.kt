/*
 * Runs a sticky foreground service that keeps an ongoing, low-priority notification with five
 * shortcut buttons into MainActivity and redraws it every 10 seconds. While at least one app is
 * locked, it also polls the foreground app and opens PasswordActivity for locked packages.
 * onCreate and onStartCommand wrap each intent as a COMMAND_MSG for ServiceHandler, which runs on
 * its own HandlerThread, so commands and notification refreshes run one at a time in arrival
 * order, off the main thread. A second HandlerThread runs AppLockerHandler, which owns the locked
 * list, the unblocked list and the last and pending packages, and changes them only inside its
 * handleMessage. START must be handled first: it creates the channel, calls startForeground,
 * registers the power receiver and starts the refresh loop, while PAUSE_RESUME removes or requeues
 * both polling loops.
 */
package com.zensavan.infoNotification

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.widget.RemoteViews

import androidx.preference.PreferenceManager

import androidx.core.app.NotificationCompat

import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.zensavan.ui.appLocker_screen.PasswordActivity
import com.zensavan.ui.charging_state_screen.PowerConnectionReceiver
import com.zensavan.ui.main_screen.MainActivity

import logging.DebugLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import logging.LogLevel
import logging.Logger

import receiver.ScreenStateReceiver

import app.video.CleanerUtils

class InfoNotificationService:Service() {

    private val scopeJob = Job()
    private val scope:CoroutineScope=CoroutineScope(Dispatchers.Main+scopeJob)

    /**
     * These handler fields are written in onCreate and startAppLocker and read from other threads,
     * so they are volatile to make each write visible across threads.
     */
    @Volatile
    private var serviceLooper:Looper?=null

    @Volatile
    private var serviceHandler:ServiceHandler?=null

    @Volatile
    private var appLockerLooper:Looper?=null

    @Volatile
    private var appLockerServiceHandler:AppLockerHandler?=null

    @Volatile
    private var appLockerThread:HandlerThread?=null
    /**
     * Keeps startAppLocker from creating a second locker handler until stopAppLocker clears it.
     * Every read and write of this flag happens on the ServiceHandler thread.
     */
    private var appLockerStarted:Boolean=false
    /**
     * Makes the setup in START run once, so a repeated START only retries the app locker. STOP
     * clears it.
     */
    private var foregroundStarted:Boolean=false
    private var powerReceiver:BroadcastReceiver?=null
    private var screenReceiver:BroadcastReceiver?=null
    /**
     * Index into layoutIds, read from CleanerUtils on START and UPDATE_NOTIFICATION_STYLE.
     * buildRemoteViews treats an out-of-range value as the default layout.
     */
    private var notificationStyle:Int=0

    /**
     * Returns silently unless all of these hold: usage-stats access is granted (on Lollipop and
     * later), the locker preference is on (it defaults to true), the locker is not already
     * running, and at least one app is locked. It then reuses the locker thread if there is one,
     * builds a new AppLockerHandler on that thread and sends it START, which loads the locked list
     * and begins polling.
     */
    private fun startAppLocker(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && !CleanerUtils.hasUsageStatsPermission(applicationContext))
            return
        if (!PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(applicationContext.getString(R.string.toggleAppLockerPref),true)
            || appLockerStarted
            || CleanerUtils.getLockedApps(applicationContext).isEmpty()){
            return
        }
        // stopAppLocker sets the thread to null, so a start after a stop always creates a fresh
        // thread here.
        if (appLockerThread==null){
            appLockerThread=HandlerThread(TAG_APP_LOCKER)
            appLockerThread!!.start()
        }
        appLockerLooper=appLockerThread!!.looper
        appLockerServiceHandler=AppLockerHandler(appLockerLooper!!)
        sendCommand(appLockerServiceHandler!!,Intent(ServiceAction.START.name),0)
        appLockerStarted=true
    }

    /**
     * Quitting the looper drops any queued poll, which ends the 210 ms loop. Setting the handler
     * to null makes the null checks in ServiceHandler skip locker messages until the next start.
     */
    private fun stopAppLocker(){
        appLockerStarted=false
        appLockerLooper?.quit()
        appLockerThread?.quit()
        appLockerThread=null
        appLockerServiceHandler=null
    }

    /**
     * Handles commands and the notification refresh loop on the service thread. A COMMAND_MSG
     * carries the Intent in obj and the start id in arg1. A null obj is ignored without logging,
     * which happens when the system restarts the sticky service, and an intent with no action is
     * logged.
     */
    private inner class ServiceHandler constructor(looper: Looper)
        : Handler(looper){
        override fun handleMessage(msg: Message) {
            val what=msg.what
            if (what==COMMAND_MSG){
                val intent=msg.obj
                if (intent is Intent){
                    val action = intent.action
                    if (action != null) {
                        when(action){
                            ServiceAction.START.name->{
                                // START is queued by onCreate and usually arrives again from
                                // onStartCommand, so only the first one runs the setup below.
                                if (!appLockerStarted)
                                    startAppLocker()
                                if (!foregroundStarted){
                                    foregroundStarted=true
                                    // Android O and later need a channel before posting. The
                                    // channel is created at low importance, with vibration and
                                    // sound turned off.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        //  get the NotificationManager
                                        val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                                        //  Build the NotificationChannel
                                        val notificationChannel = NotificationChannel(
                                            CHANNEL_ID,
                                            getString(R.string.info_notification_channel_name),
                                            NotificationManager.IMPORTANCE_LOW)
                                        notificationChannel.enableVibration(false)
                                        notificationChannel.setSound(null,null)
                                        notificationManager.createNotificationChannel(notificationChannel)
                                    }
                                    val builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                                    builder.setSmallIcon(R.mipmap.ic_launcher)
                                    builder.setContent(buildRemoteViews())
                                    builder.setSound(null)
                                    builder.setAutoCancel(false)
                                    builder.setOngoing(true)
                                    builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                                    builder.setPriority(NotificationCompat.PRIORITY_MIN)
                                    val notification = builder.build()
                                    // This id is shared with showNotification, so each refresh
                                    // replaces the foreground notification instead of adding a new
                                    // one.
                                    startForeground(INFO_NOTIFICATION_ID, notification)
                                    //  register the power connection receiver
                                    powerReceiver=PowerConnectionReceiver()
                                    // The power receiver is registered once, here, and onDestroy
                                    // unregisters it.
                                    registerReceiver(powerReceiver, IntentFilter(Intent.ACTION_POWER_CONNECTED))
                                    //  load current notification style
                                    notificationStyle=CleanerUtils.getNotificationLayoutId(applicationContext)
                                    //  start the periodic notification refresh
                                    val message=serviceHandler!!.obtainMessage(REGULAR_MSG)
                                    // arg1 = 1 marks the first refresh: the REGULAR_MSG branch
                                    // turns it into setDelay = true, and every later refresh
                                    // carries 0.
                                    message.arg1=1
                                    serviceHandler!!.sendMessage(message)
                                }
                            }
                            // Stops the locker and quits the service looper, so no further queued
                            // message runs here, then removes the notification and stops the
                            // service. Any exception is logged, and foregroundStarted is cleared
                            // in either case.
                            ServiceAction.STOP.name->{
                                try {
                                    stopAppLocker()
                                    serviceLooper!!.quit()
                                    stopForeground(true)
                                    stopSelf()
                                }catch (e:Exception){
                                    Logger.logThrowable(this@InfoNotificationService,LogLevel.ERROR,e)
                                }
                                foregroundStarted=false
                            }
                            ServiceAction.REFRESH.name->{

                            }
                            ServiceAction.CAN_LISTEN_CLIPBOARD.name->{

                            }
                            ServiceAction.PAUSE_RESUME.name->{
                                // A missing extra counts as a pause. On pause, both loops lose
                                // their queued REGULAR_MSG and the locker drops its pending
                                // package. On resume, each loop gets one new REGULAR_MSG, and the
                                // notification's arg1 of 0 means a plain refresh.
                                val pause=intent.getBooleanExtra(EXTRA_SCREEN_STATE,true)
                                if (pause){
                                    removeMessages(REGULAR_MSG)
                                    if (appLockerServiceHandler!=null){
                                        appLockerServiceHandler!!.removeMessages(REGULAR_MSG)
                                        val message=appLockerServiceHandler!!.obtainMessage(CLEAN_UNBLOCKED_APP_LIST)
                                        appLockerServiceHandler!!.sendMessage(message)
                                    }
                                }else{
                                    var message=obtainMessage(REGULAR_MSG)
                                    message.arg1=0  //  just refresh information
                                    sendMessage(message)
                                    //  resume the app locker polling
                                    if (appLockerServiceHandler!=null){
                                        message=appLockerServiceHandler!!.obtainMessage(REGULAR_MSG)
                                        appLockerServiceHandler!!.sendMessage(message)
                                    }
                                }
                            }
                            ServiceAction.START_APP_LOCKER.name->{
                                startAppLocker()
                            }
                            ServiceAction.STOP_APP_LOCKER.name->{
                                stopAppLocker()
                            }
                            // Tries to start the locker first, because it may have been skipped
                            // while the locked list was empty. If the start succeeds, START is
                            // queued ahead of this reload on the locker's queue.
                            ServiceAction.UPDATE_LOCKED_APP_LIST.name->{
                                if (!appLockerStarted){
                                    startAppLocker()
                                }
                                if (appLockerServiceHandler!=null){
                                    val message=appLockerServiceHandler!!.obtainMessage(UPDATE_LOCKED_APP_LIST)
                                    appLockerServiceHandler!!.sendMessage(message)
                                }
                            }
                            // Tells the locker that the user unlocked the package the password
                            // screen was last opened for.
                            ServiceAction.UNBLOCK_CLEAN.name->{
                                if (appLockerServiceHandler!=null){
                                    val message=appLockerServiceHandler!!.obtainMessage(UNBLOCK_CLEAN)
                                    appLockerServiceHandler!!.sendMessage(message)
                                }
                            }
                            ServiceAction.UPDATE_NOTIFICATION_STYLE.name->{
                                // Re-reads the style and queues an immediate refresh, so the new
                                // layout appears without waiting for the next 10 s tick.
                                notificationStyle=CleanerUtils.getNotificationLayoutId(applicationContext)
                                val message=serviceHandler!!.obtainMessage(REGULAR_MSG)
                                message.arg1=0  //  just refresh
                                serviceHandler!!.sendMessage(message)
                            }
                            else->{
                                Logger.logFrom(this,LogLevel.ERROR,"handleMessage: This should never happen. No action in the received intent")
                            }
                        }
                    }else{
                        Logger.logFrom(this,LogLevel.ERROR,"handleMessage: This should never happen. No action in the received intent")
                    }
                }
            }else if (what== REGULAR_MSG){
                // Each refresh schedules the next one 10 000 ms later with arg1 = 0. The loop only
                // ends when PAUSE_RESUME removes the message or the looper quits.
                val nextRefresh=obtainMessage(REGULAR_MSG)
                if (msg.arg1==1){
                    showNotification(this@InfoNotificationService, setDelay = true)
                }else{
                    showNotification(this@InfoNotificationService, setDelay = false)
                }
                nextRefresh.arg1=0
                sendMessageDelayed(nextRefresh,10000L)  //  send message update info again after 10s
            }
        }
    }

    /**
     * Wraps an intent so the target handler processes it on its own thread, after any messages
     * already queued. The intent may be null.
     */
    private fun sendCommand(serviceHandler: Handler, intent:Intent?, startId: Int){
        val message=serviceHandler.obtainMessage(COMMAND_MSG)
        message.arg1=startId
        message.obj=intent
        serviceHandler.sendMessage(message)
    }

    /**
     * Queues START before any onStartCommand intent can arrive, so the foreground setup runs
     * first. Any screen receiver already held is unregistered before a new one is registered for
     * screen on and screen off.
     */
    override fun onCreate() {
        super.onCreate()
        val thread=HandlerThread("[$TAG]")
        thread.start()
        serviceLooper=thread.looper
        serviceHandler=ServiceHandler(serviceLooper!!)
        sendCommand(serviceHandler!!,Intent(ServiceAction.START.name),0)
        //  register screen state receiver
        if (screenReceiver!=null){
            unregisterReceiver(screenReceiver)
            screenReceiver=null
        }
        screenReceiver= ScreenStateReceiver()
        val intentFilter=IntentFilter(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        registerReceiver(screenReceiver,intentFilter)
    }

    /**
     * Unregisters only the receivers still held, then quits both threads. serviceLooper must
     * already have been set by onCreate, or the !! throws.
     */
    override fun onDestroy() {
        scope.cancel()
        powerReceiver?.let {
            unregisterReceiver(it)
            powerReceiver=null
        }
        screenReceiver?.let {
            unregisterReceiver(it)
            screenReceiver=null
        }
        appLockerThread?.quit()
        serviceLooper!!.quit()
    }

    /**
     * Forwards the intent to the service thread, including the null intent that comes with a
     * sticky restart. START_STICKY asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        sendCommand(serviceHandler!!,intent,startId)
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent): IBinder?=null

    /**
     * Build RemoteViews object with all actions
     */
    private fun buildRemoteViews():RemoteViews{
        // Below Lollipop, an existing matching PendingIntent is cancelled and replaced. From
        // Lollipop on, it is kept and its extras are updated.
        val pendingFlag:Int
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
            pendingFlag= PendingIntent.FLAG_CANCEL_CURRENT
        else
            pendingFlag= PendingIntent.FLAG_UPDATE_CURRENT

        val cleanJunkActionIntent=Intent(applicationContext,MainActivity::class.java).apply {
            action="zensavan.junk_persisten_notification_action_type"
            flags=Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // All five PendingIntents use request code 0, but each Intent has a different action, so
        // they stay distinct and do not overwrite one another.
        val cleanJunkActionPendingIntent= PendingIntent.getActivity(applicationContext,0,cleanJunkActionIntent,pendingFlag)
        val cooldownActionIntent=Intent(applicationContext,MainActivity::class.java).apply {
            action="zensavan.cpu_cooler_persisten_notification_action_type"
            flags=Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val cooldownActionPendingIntent= PendingIntent.getActivity(applicationContext,0,cooldownActionIntent,pendingFlag)
        val boostActionIntent=Intent(applicationContext,MainActivity::class.java).apply {
            action="zensavan.speed_booster_persisten_notification_action_type"
            flags=Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val boostActionPendingIntent= PendingIntent.getActivity(applicationContext,0,boostActionIntent,pendingFlag)
        val saveBatteryActionIntent=Intent(applicationContext,MainActivity::class.java).apply {
            action="zensavan.battery_saver_persisten_notification_action_type"
            flags=Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val saveBatteryActionPendingIntent=PendingIntent.getActivity(applicationContext,0,saveBatteryActionIntent,pendingFlag)
        val toNotificationSettingsActionIntent=Intent(applicationContext,MainActivity::class.java).apply {
            action="zensavan.settings_action_type"
            putExtra("goto_info_notif_style_settings",1)
            flags=Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val toNotificationSettingActionPendingIntent=PendingIntent.getActivity(applicationContext,0,toNotificationSettingsActionIntent,pendingFlag)
        val remoteViews: RemoteViews
        // For example, style 2 selects info_notification_view_s3, while -1 or 6 is logged and
        // falls back to info_notification_view, since there are only indices 0 to 5.
        if (notificationStyle>=0 && notificationStyle<layoutIds.size){
            remoteViews =RemoteViews(RedCleanerApp.packageName,layoutIds[notificationStyle])
        }else{
            DebugLog.tag(TAG).log("LayoutID index incorrect. Use default layout")
            remoteViews =RemoteViews(RedCleanerApp.packageName,R.layout.info_notification_view)
        }
        // Each click target is looked up by id in whichever layout was chosen above.
        remoteViews.setOnClickPendingIntent(R.id.tvCleanAction,cleanJunkActionPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.tvCPUAction,cooldownActionPendingIntent)
        remoteViews.setOnClickPendingIntent(
            R.id.tvSpeedUpAction,
            boostActionPendingIntent
        )
        remoteViews.setOnClickPendingIntent(R.id.tvSaveBatteryAction,saveBatteryActionPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.tvSettingNotifAction,toNotificationSettingActionPendingIntent)

        return remoteViews
    }

    /**
     * Handler App Locker action. Handler provide a loop to query system to detect launching locked app
     * This [Handler] also handles some special actions like show password activity...
     */
    private inner class AppLockerHandler constructor(looper: Looper)
        : Handler(looper){
        /**
         * Stays null until UPDATE_LOCKED_APP_LIST runs. While it is null or empty, each poll only
         * reschedules itself.
         */
        private var lockedApps: List<String>?=null
        /**
         * Packages the user has unlocked. An entry is removed once the foreground moves from
         * lastPackage to another package that is not this app.
         */
        private val unblockedApps= ArrayList<String>()
        /**
         * The package most recently unlocked. While it is non-empty, no password screen is shown.
         */
        private var lastPackage:String=""
        /**
         * The locked package the password screen was last opened for. UNBLOCK_CLEAN promotes it to
         * lastPackage, and CLEAN_UNBLOCKED_APP_LIST discards it.
         */
        private var pendingPackage:String=""
        override fun handleMessage(msg: Message) {
            when(msg.what){
                COMMAND_MSG->{
                    val intent=msg.obj
                    if (intent is Intent){
                        val action = intent.action
                        if (action != null) {
                            when(action){
                                ServiceAction.START.name->{
                                    // Both messages go to the same queue in this order, so the
                                    // locked list is loaded before the first poll reads it.
                                    sendMessage(obtainMessage(UPDATE_LOCKED_APP_LIST))
                                    sendMessage(obtainMessage(REGULAR_MSG))
                                }
                                else->{
                                    Logger.logFrom(this,LogLevel.ERROR,"handleMessage: This should never happen. No action in the received intent")
                                }
                            }
                        }else{
                            Logger.logFrom(this,LogLevel.ERROR,"handleMessage: This should never happen. No action in the received intent")
                        }
                    }
                }
                REGULAR_MSG->{
                    //  poll the foreground app and show the password screen for a locked one
                    val nextPoll=obtainMessage(REGULAR_MSG)
                    if (!lockedApps.isNullOrEmpty()){
                        val currentApp:String
                        // Before Lollipop the foreground app is the top task. From Lollipop on, it
                        // is the package of the last ACTIVITY_RESUMED event in the past 10 000 ms.
                        // If nothing resumed in that window, currentApp is empty and no lock is
                        // applied.
                        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                            val manager= applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
                            val appTasks=manager.getRunningTasks(1)
                            if (appTasks!=null && appTasks.isNotEmpty()){
                                currentApp=appTasks[0].topActivity!!.packageName
                            }else{
                                currentApp=""
                            }
                        }else{
                            val usageStats=applicationContext.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                            val time=System.currentTimeMillis()
                            val usageEvents=usageStats.queryEvents(time-1000*10,time)
                            val event=UsageEvents.Event()

                            var tempCurrentApp:String=""
                            while (usageEvents.hasNextEvent()){
                                usageEvents.getNextEvent(event)
                                if (event.eventType== UsageEvents.Event.ACTIVITY_RESUMED){
                                    tempCurrentApp=event.packageName
                                }
                            }

                            if (!TextUtils.isEmpty(tempCurrentApp))
                                currentApp=tempCurrentApp
                            else
                                currentApp=""
                        }

                        var leftUnblockedApp=false
                        // Example: with lastPackage = A and currentApp = B, A is removed from
                        // unblockedApps, lastPackage is cleared and this poll skips the lock
                        // check, so B is checked 210 ms later. If currentApp is this app's own
                        // package, A stays unblocked.
                        if (!TextUtils.isEmpty(lastPackage) && !TextUtils.isEmpty(currentApp) && lastPackage!=currentApp){
                            if (currentApp!=RedCleanerApp.packageName){
                                unblockedApps.remove(lastPackage)
                                lastPackage=""
                                leftUnblockedApp=true
                            }
                        }

                        // The password screen opens only when the current app is locked, no app is
                        // currently unblocked through lastPackage, the app is not in
                        // unblockedApps, and this poll did not just re-lock another app.
                        if (!leftUnblockedApp && lockedApps!!.contains(currentApp) && lastPackage.isEmpty() && !unblockedApps.contains(currentApp)){
                            val passwordIntent=Intent(applicationContext,PasswordActivity::class.java)
                            passwordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            // calling_app passes the locked package to PasswordActivity.
                            // pendingPackage keeps it until UNBLOCK_CLEAN or a pause.
                            passwordIntent.putExtra("calling_app",currentApp)
                            startActivity(passwordIntent)
                            pendingPackage=currentApp
                        }
                    }
                    // 10 * 21 = 210 ms between polls, queued so that a pause can remove it.
                    sendMessageDelayed(nextPoll,10*21.toLong())
                }
                CLEAN_UNBLOCKED_APP_LIST->{
                    pendingPackage =""
                }
                UPDATE_LOCKED_APP_LIST->{
                    lockedApps= CleanerUtils.getLockedApps(applicationContext)
                }
                UNBLOCK_CLEAN->{
                    // Adds the package at most once, then makes it lastPackage so later polls skip
                    // it until the user leaves it. If nothing was pending, the empty string is
                    // what gets stored.
                    if (!unblockedApps.contains(pendingPackage))
                        unblockedApps.add(pendingPackage)
                    lastPackage=pendingPackage
                    pendingPackage=""
                }
                else->{

                }
            }
        }
    }

    /**
     * Builds a new notification with fresh RemoteViews, using the current notificationStyle, and
     * posts it under the foreground id. The shown notification is replaced in place.
     */
    private fun showNotification(context: InfoNotificationService, setDelay:Boolean) {
        val notifyBuilder = NotificationCompat.Builder(context.applicationContext, CHANNEL_ID)
        notifyBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notifyBuilder.setContent(context.buildRemoteViews())
        notifyBuilder.setSound(null)
        notifyBuilder.setAutoCancel(false)
        notifyBuilder.setOngoing(true)
        notifyBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
        val notification = notifyBuilder.build()
        val notifyMgr = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notifyMgr.notify(INFO_NOTIFICATION_ID, notification)
    }

    companion object{
        private const val TAG = "InfoNotificationService"
        private const val TAG_APP_LOCKER = "[InfoNotificationService_APP_LOCKER]"
        private const val CHANNEL_ID = "INFO_NOTIFICATION_CHANEL"
        /**
         * Shared by startForeground and notify so that both refer to one notification.
         */
        private const val INFO_NOTIFICATION_ID = 32015
        /**
         * Read by PAUSE_RESUME. Its absence is treated as a pause.
         */
        private const val EXTRA_SCREEN_STATE = "screen.state.action.extra"

        /**
         * These message codes are shared by both handlers. REGULAR_MSG means a refresh in
         * ServiceHandler and a poll in AppLockerHandler, which is why a pause removes it from
         * both.
         */
        private const val COMMAND_MSG = 100
        private const val REGULAR_MSG = 101
        private const val UPDATE_LOCKED_APP_LIST = 103
        private const val CLEAN_UNBLOCKED_APP_LIST = 104
        private const val UNBLOCK_CLEAN = 105

        /**
         * List each layout style for notification view for each preferenced style
         */
        private val layoutIds= intArrayOf(
            R.layout.info_notification_view,  //  s1
            R.layout.info_notification_view_s2,
            R.layout.info_notification_view_s3,
            R.layout.info_notification_view_s4,
            R.layout.info_notification_view_s5,
            R.layout.info_notification_view_s6
        )
    }
}
