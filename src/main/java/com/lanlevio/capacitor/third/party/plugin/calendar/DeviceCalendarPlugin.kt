/*
 * Gives the calendar entry points one shared instance, built on the first read of instance. Each
 * call handler answers at once through DefaultThirdResult.notImplemented, so JavaScript sees a
 * rejection. init and the permission-result and destroy hooks keep no state and do nothing.
 */
package com.lanlevio.capacitor.third.party.plugin.calendar

import android.app.Activity
import com.lanlevio.capacitor.third.party.callback.*

/** 设备日历：尚未实现；每个调用都以 notImplemented 拒绝，直到日历的 issue 完成 */
class DeviceCalendarPlugin private constructor() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
         * instance.
         */
        val instance by lazy { DeviceCalendarPlugin() }
    }

    fun init(activity: Activity) {}

    fun createCalendar(call: MethodCall, result: DefaultThirdResult) = result.notImplemented()

    fun deleteCalendar(call: MethodCall, result: DefaultThirdResult) = result.notImplemented()

    fun retrieveCalendars(call: MethodCall, result: DefaultThirdResult) = result.notImplemented()

    fun createOrUpdateEvent(call: MethodCall, result: DefaultThirdResult) = result.notImplemented()

    fun retrieveEvents(call: MethodCall, result: DefaultThirdResult) = result.notImplemented()

    fun deleteEvent(call: MethodCall, result: DefaultThirdResult) = result.notImplemented()

    fun hasPermissions(call: MethodCall, result: DefaultThirdResult) = result.notImplemented()

    fun requestPermissions(call: MethodCall, result: DefaultThirdResult) = result.notImplemented()

    fun methodCall(call: MethodCall, result: DefaultThirdResult) = result.notImplemented()

    fun handleOnRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    fun handleOnDestroy() {}
}
