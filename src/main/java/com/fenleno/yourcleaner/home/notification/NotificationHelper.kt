/*
 * Posts two kinds of notifications and schedules the alarm that leads to the reminder kind.
 * scheduleAlarm sets a wake-up alarm whose PendingIntent broadcasts to AutoScanReceiver with a
 * flag extra. checkAndNotify walks ReminderQueue, first without forcing and then forced in queue
 * order, and stops at the first notifyIfNeeded that posts. sendNotification builds a per-type
 * RemoteViews reminder that opens the matching activity, then advances the queue.
 * showStatusNotification posts an ongoing shortcut panel when its setting is on, and on API 26+
 * every builder is preceded by createChannel for its id.
 */
package com.fenleno.yourcleaner.home.notification

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.widget.RemoteViews
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.base.permission.StorageInfo
import com.fenleno.yourcleaner.base.settings.ReminderSettings
import com.fenleno.yourcleaner.battery.ui.BatterySaverActivity
import com.fenleno.yourcleaner.boost.cpu.ui.CpuCoolerActivity
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity
import com.fenleno.yourcleaner.clean.engine.CleanEngine
import com.fenleno.yourcleaner.clean.engine.JunkScanner
import com.fenleno.yourcleaner.clean.ui.ScanActivity
import com.fenleno.yourcleaner.device.DeviceStats
import com.fenleno.yourcleaner.home.main.MainActivity
import com.matrix.framework.utils.LogUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random

/**
 * Notification  Helper Class
 */
object NotificationHelper {

    /**
     * DEFAULT_CHANNEL_ID carries the status bar panel and SECOND_CHANNEL_ID the reminders.
     */
    private val DEFAULT_CHANNEL_ID = "default"
    private val SECOND_CHANNEL_ID = "second"
    private val THIRD_CHANNEL_ID = "third"
    fun getDefaultChannelId(): String = DEFAULT_CHANNEL_ID
    /**
     * Every channel created here shares this visible name.
     */
    private val CHANNEL_NAME = "channel_1"

    /**
     * Works in local wall-clock minutes and keeps the current seconds and milliseconds. When
     * isFirst is false it targets tomorrow 17:00 plus addTime. For example, at 10:30 the offset is
     * 1440 - 630 + 1020 = 1830 minutes, which is 30.5 hours, landing at 17:00 the next day plus 0
     * to 239 minutes. The largest offset, (1440 + 1020 + 239) * 60000 = 161,940,000 ms, fits in
     * Int.
     */
    fun scheduleAlarm(context: Context, requestCode: Int, isFirst: Boolean) {
        LogUtils.log("jdoe", "setAlarmManager isFirst:$isFirst")

        // nextInt(240) yields 0 to 239, a random delay within four hours.
        val addTime = Random().nextInt(240)
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        LogUtils.log("jdoe", "curTime=" + SizeFormatter.formatTime(calendar.timeInMillis, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")))
        val triggerTime = if (!isFirst) {//设置到明日17点以后 4小时以内 随机
            calendar.timeInMillis + (1440 - hour * 60 - minute + 17 * 60 + addTime) * 60 * 1000
        } else {
            //大于21点 ，设置到明日17点以后 4小时以内 随机
            if (hour > 21) {
                // Only hours 22 and 23 reach this branch. Hour 21, like 17 to 20, falls to the
                // 10-minute case, and before 17 the target is today, e.g. 09:15 gives 1020 - 555 =
                // 465 minutes, landing at 17:00 plus addTime.
                calendar.timeInMillis + (1440 - hour * 60 - minute + 17 * 60 + addTime) * 60 * 1000
            } else if (hour < 17) {
                //小于17点 ，设置到今日17点以后 4小时以内 随机
                calendar.timeInMillis + (17 * 60 + addTime - hour * 60 - minute) * 60 * 1000
            } else {
                //10分钟后
                calendar.timeInMillis + 10 * 60 * 1000
            }
        }
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        LogUtils.log("jdoe", "triggerTime=" + SizeFormatter.formatTime(triggerTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")))
        // From API 19, set() is inexact, so delivery may be late. The same requestCode yields an
        // equal PendingIntent, which replaces a pending alarm instead of adding a second one.
        manager.set(AlarmManager.RTC_WAKEUP, triggerTime, createAlarmIntent(context, requestCode))
    }

    /**
     * FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras with
     * this intent's.
     */
    private fun createAlarmIntent(context: Context, requestCode: Int): PendingIntent {
        val intent = Intent(context, AutoScanReceiver::class.java)
        intent.putExtra(AppConfig.ActionKeys.sendNotificationKey, true)
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }


    /**
     * An empty queue makes both loops do nothing. Each pass of the first loop asks the queue for
     * its current type rather than using item, checks it with thresholds, and throws if the
     * current type is null.
     */
    fun checkAndNotify() {
        val queue = ReminderQueue.getInstance()
        val checkQueue = queue.getQueue()
        //按当前类型检查，不强制显示
        for (item in checkQueue) {
            val type = queue.getCurrentType()!!
            if (shouldNotify(type) && notifyIfNeeded(type, false))
                return
        }
        //按队列顺序强制显示
        for (item in checkQueue) {
            val type = item.getType()
            if (shouldNotify(type) && notifyIfNeeded(type, true))
                return
        }
    }

    /**
     * Types without a switch here, such as battery saver or space clean, are always allowed.
     */
    private fun shouldNotify(type: String): Boolean {
        if (type == AppConfig.ActionKeys.boosterType)
            return ReminderSettings.getInstance().isBoostReminderEnabled()
        else if (type == AppConfig.ActionKeys.cpuType)
            return ReminderSettings.getInstance().isCpuReminderEnabled()
        else if (type == AppConfig.ActionKeys.cleanType)
            return ReminderSettings.getInstance().isCleanReminderEnabled()
        return true
    }

    private fun notifyIfNeeded(type: String, isForceShow: Boolean): Boolean {
        if (type == AppConfig.ActionKeys.boosterType) {
            val data = CleanEngine(CleanBooster.getAppContext()).getRunningProcesses()
            // At least one running process is needed. Without forcing, eight or more are needed,
            // so 5 processes post only in the forced pass.
            if (data != null && data.size > 0 && (isForceShow || data.size >= 8)) {
                sendNotification(AppConfig.ActionKeys.requestCode105, AppConfig.ActionKeys.boosterType, data.size.toLong())
                return true
            }
        } else if (type == AppConfig.ActionKeys.cleanType) {
            val cache = JunkScanner().getJunkSize()
            // 500 * 1024 * 1024 = 524,288,000 bytes. An unforced post needs strictly more, so
            // exactly 500 MiB of junk does not post.
            if (cache > 0 && (isForceShow || cache > 500 * 1024 * 1024)) {
                sendNotification(AppConfig.ActionKeys.requestCode105, AppConfig.ActionKeys.cleanType, cache)
                return true
            }
        } else if (type == AppConfig.ActionKeys.notificationCleanType) {
            // Nothing is posted for this type, so the search goes on.
            return false
        } else if (type == AppConfig.ActionKeys.cpuType) {
            val temperature = DeviceStats.getCpuTemperature()
            // The temperature gates only the unforced case; the text posted is memory use. For
            // example, total 4000 and available 1000 give used 3000, percent 7500, and 7500 / 100
            // = 75, so "75%". Fractions are truncated, not rounded.
            if (isForceShow || temperature > 55) {
                val total = StorageInfo.getTotalMemory()
                val used = (total - StorageInfo.getAvailableMemory(CleanBooster.getAppContext())).toFloat()
                // 已用比例，保留两位后取整数百分比
                val percent = used / total * 10000
                val text = (percent / 100).toInt().toString() + "%"
                sendNotification(AppConfig.ActionKeys.requestCode105, AppConfig.ActionKeys.cpuType, 0, text)
                return true
            }
        } else if (type == AppConfig.ActionKeys.batterySaverType) {
            // Same process-count rule as the booster branch, but it opens the battery saver
            // screen.
            val data = CleanEngine(CleanBooster.getAppContext()).getRunningProcesses()
            if (data != null && data.size > 0 && (isForceShow || data.size >= 8)) {
                sendNotification(AppConfig.ActionKeys.requestCode105, AppConfig.ActionKeys.batterySaverType, data.size.toLong())
                return true
            }
        } else if (type == AppConfig.ActionKeys.spaceCleanType) {
            // sendNotification has no branch for this type and posts nothing, so the search goes on.
            sendNotification(AppConfig.ActionKeys.requestCode105, AppConfig.ActionKeys.spaceCleanType, 0)
            return false
        }
        return false
    }

    /**
     * Every reminder uses requestCode105 as its notification id, so a new reminder replaces the
     * one still shown. The same number is the PendingIntent request code, and since the target
     * activities differ, each type gets its own PendingIntent.
     */
    private fun sendNotification(notifyId: Int, type: String, value: Long, extra: String? = null) {
        LogUtils.log("jdoe", "sendNotification: $type")
        val context = CleanBooster.getAppContext()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val rv = RemoteViews(context.packageName, R.layout.layout_notification)

        val intent: Intent
        if (type == AppConfig.ActionKeys.cleanType) {
            intent = Intent(context, ScanActivity::class.java)
            intent.action = AppConfig.ActionKeys.fromNotificationAction
            rv.setTextViewText(R.id.tv_title, context.getString(R.string.junk_clean))
            rv.setTextViewText(R.id.tv_desc, Html.fromHtml(context.getString(R.string.notification_clean_tip, SizeFormatter.formatSize(value))))
            rv.setTextViewText(R.id.bt_clean, context.getString(R.string.btn_clean_now))
        } else if (type == AppConfig.ActionKeys.boosterType) {
            intent = Intent(context, PhoneBoostActivity::class.java)
            intent.action = AppConfig.ActionKeys.fromNotificationAction
            rv.setTextViewText(R.id.tv_title, context.getString(R.string.phone_boost))
            rv.setTextViewText(R.id.tv_desc, Html.fromHtml(context.getString(R.string.notification_process_tip, value.toString())))
            rv.setTextViewText(R.id.bt_clean, context.getString(R.string.speed_up))
        } else if (type == AppConfig.ActionKeys.cpuType) {
            intent = Intent(context, CpuCoolerActivity::class.java)
            intent.action = AppConfig.ActionKeys.fromNotificationAction
            rv.setTextViewText(R.id.tv_title, context.getString(R.string.cpu_cooler))
            rv.setTextViewText(R.id.tv_desc, Html.fromHtml(context.getString(R.string.notification_cpu_tip, extra)))
            rv.setTextViewText(R.id.bt_clean, context.getString(R.string.cool_down))
        } else if (type == AppConfig.ActionKeys.batterySaverType) {
            intent = Intent(context, BatterySaverActivity::class.java)
            intent.action = AppConfig.ActionKeys.fromNotificationAction
            rv.setTextViewText(R.id.tv_title, context.getString(R.string.battery_saver))
            rv.setTextViewText(R.id.tv_desc, Html.fromHtml(context.getString(R.string.notification_battery_saver_tip, value.toString())))
            rv.setTextViewText(R.id.bt_clean, context.getString(R.string.btn_hibernate))
        } else {
            // An unmatched type returns before notify and before moveToNext, so the queue does not
            // advance.
            return
        }

        // NEW_TASK is required when starting an activity from the application context; CLEAR_TASK
        // clears that task before the activity starts, so the activity opens as the task's root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(manager, SECOND_CHANNEL_ID)
            builder = Notification.Builder(context, SECOND_CHANNEL_ID)
        } else {
            builder = Notification.Builder(context)
        }
        rv.setImageViewResource(R.id.icon, R.mipmap.ic_launcher)
        builder.setContent(rv)
                .setSmallIcon(R.mipmap.ic_notification_small)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

        manager.notify(notifyId, builder.build())
        // The queue advances only after a post, which is what moves checkAndNotify's current type
        // on.
        ReminderQueue.getInstance().moveToNext()
    }

    //状态栏
    fun showStatusNotification() {
        //1.判断开关
        if (!ReminderSettings.getInstance().isStatusBarEnabled())
            // When the switch is off, the method returns without cancelling a panel that is
            // already shown.
            return

        //2.组装视图
        val context = CleanBooster.getAppContext()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(manager, DEFAULT_CHANNEL_ID)
            builder = Notification.Builder(context, DEFAULT_CHANNEL_ID)
        } else {
            builder = Notification.Builder(context)
        }
        builder.setContentTitle(context.getString(R.string.app_name))
        builder.setSmallIcon(R.mipmap.ic_notification_small)

        val rv = RemoteViews(context.packageName, R.layout.layout_status_notification)
        // Passing -1 for both ids skips setting text, so the home item keeps the text from its
        // layout.
        setupStatusItem(context, rv, R.id.item_home, -1, -1, MainActivity::class.java)
        setupStatusItem(context, rv, R.id.item_clean, R.id.tv_clean, R.string.notification_clean, ScanActivity::class.java)
        setupStatusItem(context, rv, R.id.item_boost, R.id.tv_boost, R.string.notification_boost, PhoneBoostActivity::class.java)
        setupStatusItem(context, rv, R.id.item_cpu, R.id.tv_cpu, R.string.notification_cpu, CpuCoolerActivity::class.java)
        setupStatusItem(context, rv, R.id.item_battery, R.id.tv_battery, R.string.notification_battery, BatterySaverActivity::class.java)
        builder.setContent(rv)

        builder.setShowWhen(false)
        builder.setOngoing(true)//不可滑动取消
        builder.setAutoCancel(false)
        val notification = builder.build()
        notification.flags = Notification.FLAG_NO_CLEAR
        // A fixed id means repeated calls update the same panel instead of stacking new ones.
        manager.notify(AppConfig.ActionKeys.requestCode103, notification)
    }

    /**
     * All five items use request code 0, but their intents target different classes, so each item
     * still gets its own PendingIntent. A tvId or tvTextId of -1 leaves the label untouched.
     */
    private fun setupStatusItem(context: Context, rv: RemoteViews, id: Int, tvId: Int, tvTextId: Int, clazz: Class<*>) {
        val intent = Intent(context, clazz)
        intent.action = AppConfig.ActionKeys.fromStatusNotificationAction
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (tvId != -1 && tvTextId != -1) {
            rv.setTextViewText(tvId, CleanBooster.getAppContext().getString(tvTextId))
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        rv.setOnClickPendingIntent(id, pendingIntent)
    }

    @SuppressLint("NewApi")
    fun cancelNotification(context: Context, notifyId: Int, channelId: String) {
        // cancel the notification
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API 26+ the channel is also deleted, and the next post recreates it through
        // createChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.cancel(notifyId)
            manager.deleteNotificationChannel(channelId)
        } else {
            manager.cancel(notifyId)
        }
    }

    /**
     * NotificationChannel exists only from API 26, and every caller shown checks the SDK first.
     * Calling this before each post is allowed for an existing id, because the platform keeps the
     * channel and updates only fields such as its name.
     */
    fun createChannel(manager: NotificationManager, channelId: String) {
        val notificationChannel = NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.enableLights(true)// 显示灯
        notificationChannel.lightColor = Color.RED//指定闪光是的颜色
        notificationChannel.setShowBadge(true)//桌面launcher消息角标
        // 最后在notificationmanager中创建该通知渠道
        manager.createNotificationChannel(notificationChannel)
    }
}
