package com.lanlevio.capacitor.third.party.plugin.calendar

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import com.lanlevio.capacitor.third.party.callback.DefaultThirdResult
import com.lanlevio.capacitor.third.party.callback.MethodCall
import org.json.JSONArray
import java.util.TimeZone

/**
 * 设备日历：通过 CalendarContract 读写日历与事件
 */
class DeviceCalendarPlugin private constructor() {
    companion object {
        private const val REQUEST_CODE = 0xCA1
        private val PERMISSIONS = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        private val EVENT_COLUMNS = arrayOf(Events._ID, Events.CALENDAR_ID, Events.TITLE, Events.DESCRIPTION, Events.EVENT_LOCATION,
            Events.DTSTART, Events.DTEND, Events.ALL_DAY, Events.EVENT_TIMEZONE)
        val instance by lazy { DeviceCalendarPlugin() }
    }

    private var activity: Activity? = null
    private var pendingPermissions: DefaultThirdResult? = null

    fun init(activity: Activity) {
        this.activity = activity
    }

    private fun granted() = PERMISSIONS.all { activity!!.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    fun hasPermissions(call: MethodCall, result: DefaultThirdResult) = result.success(granted())

    fun requestPermissions(call: MethodCall, result: DefaultThirdResult) {
        if (granted()) return result.success(true)
        pendingPermissions = result
        activity!!.requestPermissions(PERMISSIONS, REQUEST_CODE)
    }

    fun handleOnRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        pendingPermissions?.success(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        pendingPermissions = null
    }

    fun methodCall(call: MethodCall, result: DefaultThirdResult) = when (call.argument<String>("method")) {
        "createCalendar" -> createCalendar(call, result)
        "deleteCalendar" -> deleteCalendar(call, result)
        "retrieveCalendars" -> retrieveCalendars(call, result)
        "createOrUpdateEvent" -> createOrUpdateEvent(call, result)
        "retrieveEvents" -> retrieveEvents(call, result)
        "deleteEvent" -> deleteEvent(call, result)
        "hasPermissions" -> hasPermissions(call, result)
        "requestPermissions" -> requestPermissions(call, result)
        else -> result.notImplemented()
    }

    /** Runs an action that needs both permissions and answers its value, or its failure as an error. */
    private fun withPermissions(result: DefaultThirdResult, action: () -> Any?) {
        if (!granted()) return result.error("401", "calendar permissions are not granted", null)
        try {
            result.success(action())
        } catch (e: Exception) {
            result.error("400", e.message, null)
        }
    }

    private val resolver get() = activity!!.contentResolver

    private fun MethodCall.long(key: String) = argument<Any>(key)?.toString()?.toLong()

    private fun <T> query(uri: Uri, selection: String?, args: Array<String>?, columns: Array<String>, row: (Cursor) -> T) =
        resolver.query(uri, columns, selection, args, null)!!.use { cursor -> generateSequence { if (cursor.moveToNext()) row(cursor) else null }.toList() }

    fun createCalendar(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        val name = requireNotNull(call.argument<String>("calendarName")) { "calendarName is required" }
        val account = call.argument<String>("localAccountName") ?: name
        val uri = Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, account).appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build()
        resolver.insert(uri, ContentValues().apply {
            put(Calendars.ACCOUNT_NAME, account)
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.NAME, name)
            put(Calendars.CALENDAR_DISPLAY_NAME, name)
            call.argument<Number>("calendarColor")?.let { put(Calendars.CALENDAR_COLOR, it.toInt()) }
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.OWNER_ACCOUNT, account)
            put(Calendars.VISIBLE, 1)
            put(Calendars.SYNC_EVENTS, 1)
        })!!.lastPathSegment
    }

    fun retrieveCalendars(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        query(Calendars.CONTENT_URI, null, null, arrayOf(Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME, Calendars.CALENDAR_COLOR,
            Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.CALENDAR_ACCESS_LEVEL)) {
            mapOf("id" to it.getString(0), "name" to it.getString(1), "color" to it.getInt(2), "accountName" to it.getString(3),
                "accountType" to it.getString(4), "isReadOnly" to (it.getInt(5) < Calendars.CAL_ACCESS_CONTRIBUTOR))
        }
    }

    fun deleteCalendar(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        resolver.delete(ContentUris.withAppendedId(Calendars.CONTENT_URI, call.long("calendarId")!!), null, null) > 0
    }

    fun createOrUpdateEvent(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        val calendarId = requireNotNull(call.long("calendarId")) { "calendarId is required" }
        val title = requireNotNull(call.argument<String>("eventTitle")) { "eventTitle is required" }
        val start = requireNotNull(call.long("eventStartDate")) { "eventStartDate is required" }
        val end = requireNotNull(call.long("eventEndDate")) { "eventEndDate is required" }
        require(end >= start) { "eventEndDate is before eventStartDate" }
        val values = ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId)
            put(Events.TITLE, title)
            put(Events.DESCRIPTION, call.argument<String>("eventDescription"))
            put(Events.EVENT_LOCATION, call.argument<String>("eventLocation"))
            put(Events.DTSTART, start)
            put(Events.DTEND, end)
            put(Events.ALL_DAY, if (call.argument<Boolean>("eventAllDay") == true) 1 else 0)
            put(Events.EVENT_TIMEZONE, call.argument<String>("eventTimeZone") ?: TimeZone.getDefault().id)
        }
        val eventId = call.long("eventId")
        if (eventId == null) resolver.insert(Events.CONTENT_URI, values)!!.lastPathSegment
        else eventId.toString().also { resolver.update(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), values, null, null) }
    }

    fun retrieveEvents(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        val args = mutableListOf(requireNotNull(call.long("calendarId")) { "calendarId is required" }.toString())
        val ids = call.argument<JSONArray>("eventIds")
        val selection = if (ids != null) {
            for (i in 0 until ids.length()) args += ids.get(i).toString()
            "${Events.CALENDAR_ID} = ? AND ${Events._ID} IN (${List(ids.length()) { "?" }.joinToString()})"
        } else {
            args += call.long("endDate").toString()
            args += call.long("startDate").toString()
            "${Events.CALENDAR_ID} = ? AND ${Events.DTSTART} <= ? AND ${Events.DTEND} >= ?"
        }
        query(Events.CONTENT_URI, selection, args.toTypedArray(), EVENT_COLUMNS) {
            mapOf("eventId" to it.getString(0), "calendarId" to it.getString(1), "eventTitle" to it.getString(2),
                "eventDescription" to it.getString(3), "eventLocation" to it.getString(4), "eventStartDate" to it.getLong(5),
                "eventEndDate" to it.getLong(6), "eventAllDay" to (it.getInt(7) == 1), "eventTimeZone" to it.getString(8))
        }
    }

    fun deleteEvent(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        resolver.delete(Events.CONTENT_URI, "${Events._ID} = ? AND ${Events.CALENDAR_ID} = ?",
            arrayOf(call.long("eventId").toString(), call.long("calendarId").toString())) > 0
    }

    fun handleOnDestroy() {
        activity = null
        pendingPermissions = null
    }
}
