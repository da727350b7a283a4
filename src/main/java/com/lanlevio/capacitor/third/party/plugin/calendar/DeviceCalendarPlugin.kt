package com.lanlevio.capacitor.third.party.plugin.calendar

import android.Manifest.permission.*
import android.app.Activity
import android.content.ContentUris.withAppendedId
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract.*
import com.lanlevio.capacitor.third.party.callback.*
import org.json.JSONArray
import java.util.TimeZone

/** 设备日历：通过 CalendarContract 读写日历与事件 */
class DeviceCalendarPlugin private constructor() {
    companion object {
        val instance by lazy { DeviceCalendarPlugin() }
        private const val REQUEST_CODE = 0xCA1
        private val PERMISSIONS = arrayOf(READ_CALENDAR, WRITE_CALENDAR)
        private val CALENDAR_FIELDS = mapOf("id" to Calendars._ID, "name" to Calendars.CALENDAR_DISPLAY_NAME, "color" to Calendars.CALENDAR_COLOR,
            "accountName" to Calendars.ACCOUNT_NAME, "accountType" to Calendars.ACCOUNT_TYPE, "isReadOnly" to Calendars.CALENDAR_ACCESS_LEVEL)
        private val EVENT_FIELDS = mapOf("eventId" to Events._ID, "calendarId" to Events.CALENDAR_ID, "eventTitle" to Events.TITLE,
            "eventDescription" to Events.DESCRIPTION, "eventLocation" to Events.EVENT_LOCATION, "eventStartDate" to Events.DTSTART,
            "eventEndDate" to Events.DTEND, "eventAllDay" to Events.ALL_DAY, "eventTimeZone" to Events.EVENT_TIMEZONE)
    }

    private var activity: Activity? = null
    private var pendingPermissions: DefaultThirdResult? = null
    private val resolver get() = activity!!.contentResolver

    fun init(activity: Activity) {
        this.activity = activity
    }

    private fun granted() = PERMISSIONS.all { activity!!.checkSelfPermission(it) == 0 }

    fun hasPermissions(call: MethodCall, result: DefaultThirdResult) = result.success(granted())

    fun requestPermissions(call: MethodCall, result: DefaultThirdResult) {
        if (granted()) return result.success(true)
        pendingPermissions = result
        activity!!.requestPermissions(PERMISSIONS, REQUEST_CODE)
    }

    fun handleOnRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) pendingPermissions?.success(grantResults.isNotEmpty() && grantResults.all { it == 0 })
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

    /** Runs an action that needs both permissions; answers its value, or its failure as an error. */
    private fun withPermissions(result: DefaultThirdResult, action: () -> Any?) {
        if (!granted()) return result.error("401", "calendar permissions are not granted", null)
        try {
            result.success(action())
        } catch (e: Exception) {
            result.error("400", e.message, null)
        }
    }

    private fun MethodCall.string(key: String) = argument<Any>(key)?.toString()

    private fun MethodCall.required(key: String) = requireNotNull(string(key)) { "$key is required" }

    /** Rows as maps of the fields' names; ids are strings. */
    private fun query(uri: Uri, fields: Map<String, String>, selection: String?, args: Array<String>?) =
        resolver.query(uri, fields.values.toTypedArray(), selection, args, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) fields.keys.withIndex().associate { (i, key) ->
                key to if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER && !key.endsWith("d")) c.getLong(i) else c.getString(i) } else null }.toList()
        }

    fun createCalendar(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        val name = call.required("calendarName")
        val account = call.string("localAccountName") ?: name
        resolver.insert(Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, account).appendQueryParameter(Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE_LOCAL).build(),
            ContentValues().apply {
                put(Calendars.ACCOUNT_NAME, account)
                put(Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE_LOCAL)
                put(Calendars.NAME, name)
                put(Calendars.CALENDAR_DISPLAY_NAME, name)
                put(Calendars.CALENDAR_COLOR, call.string("calendarColor")?.toLong()?.toInt())
                put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
                put(Calendars.OWNER_ACCOUNT, account)
                put(Calendars.VISIBLE, 1)
                put(Calendars.SYNC_EVENTS, 1)
            })!!.lastPathSegment
    }

    fun retrieveCalendars(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        query(Calendars.CONTENT_URI, CALENDAR_FIELDS, null, null).map { it + ("isReadOnly" to ((it["isReadOnly"] as Long) < Calendars.CAL_ACCESS_CONTRIBUTOR)) }
    }

    fun deleteCalendar(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        resolver.delete(withAppendedId(Calendars.CONTENT_URI, call.required("calendarId").toLong()), null, null) > 0
    }

    /** Events' values come in under the names of EVENT_FIELDS; with an eventId the event is updated. */
    fun createOrUpdateEvent(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        listOf("calendarId", "eventTitle").forEach { call.required(it) }
        require(call.required("eventEndDate").toLong() >= call.required("eventStartDate").toLong()) { "eventEndDate is before eventStartDate" }
        val values = ContentValues()
        EVENT_FIELDS.forEach { (key, column) -> values.put(column, call.string(key)) }
        values.remove(Events._ID)
        values.put(Events.ALL_DAY, if (call.argument<Boolean>("eventAllDay") == true) 1 else 0)
        values.put(Events.EVENT_TIMEZONE, call.string("eventTimeZone") ?: TimeZone.getDefault().id)
        val eventId = call.string("eventId")
        if (eventId == null) resolver.insert(Events.CONTENT_URI, values)!!.lastPathSegment
        else eventId.also { resolver.update(withAppendedId(Events.CONTENT_URI, it.toLong()), values, null, null) }
    }

    /** The events of a calendar given by eventIds, or else those that overlap startDate to endDate. */
    fun retrieveEvents(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        val ids = call.argument<JSONArray>("eventIds")
        val args = mutableListOf(call.required("calendarId"))
        val selection = if (ids != null) {
            for (i in 0 until ids.length()) args += ids.getString(i)
            "${Events._ID} IN (${List(ids.length()) { "?" }.joinToString()})"
        } else {
            args += listOf(call.required("endDate"), call.required("startDate"))
            "${Events.DTSTART} <= ? AND ${Events.DTEND} >= ?"
        }
        query(Events.CONTENT_URI, EVENT_FIELDS, "${Events.CALENDAR_ID} = ? AND $selection", args.toTypedArray())
    }

    fun deleteEvent(call: MethodCall, result: DefaultThirdResult) = withPermissions(result) {
        resolver.delete(Events.CONTENT_URI, "${Events._ID} = ? AND ${Events.CALENDAR_ID} = ?", arrayOf(call.required("eventId"), call.required("calendarId"))) > 0
    }

    fun handleOnDestroy() {
        activity = null
        pendingPermissions = null
    }
}
