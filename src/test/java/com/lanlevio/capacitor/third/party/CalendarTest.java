package com.lanlevio.capacitor.third.party;

import com.lanlevio.example.Host;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Calendars and their events on the device's calendar provider. */
public class CalendarTest extends Host {
    private void grant() { shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"); }

    @Test
    public void calendars() throws Exception {
        grant();
        Object work = result("calendarCreateCalendar", "{calendarName: 'Work'}");
        Object home = result("calendarCreateCalendar", "{calendarName: 'Home'}");
        assertEquals(result("calendarRetrieveCalendars", "{}").toString(), result("calendarMethodCall", "{method: 'retrieveCalendars'}").toString());
        assertEquals(home, ((JSONArray) result("calendarRetrieveCalendars", "{}")).getJSONObject(1).get("id"));
        assertEquals(true, result("calendarDeleteCalendar", "{calendarId: " + work + "}"));
        assertEquals(1, ((JSONArray) result("calendarRetrieveCalendars", "{}")).length());
    }

    @Test
    public void events() throws Exception {
        grant();
        Object in = result("calendarCreateOrUpdateEvent", "{calendarId: 1, eventTitle: 'A', eventStartDate: 1000, eventEndDate: 2000}");
        result("calendarCreateOrUpdateEvent", "{calendarId: 1, eventTitle: 'B', eventStartDate: 5000, eventEndDate: 6000}");
        result("calendarCreateOrUpdateEvent", "{calendarId: 1, eventId: " + in + ", eventTitle: 'A2', eventStartDate: 1000, eventEndDate: 2000}");
        JSONArray found = (JSONArray) result("calendarRetrieveEvents", "{calendarId: 1, startDate: 0, endDate: 3000}");
        assertEquals("A2", found.getJSONObject(0).getString("eventTitle"));
        assertEquals(1, found.length());
        assertEquals(true, result("calendarDeleteEvent", "{calendarId: 1, eventId: " + in + "}"));
        assertTrue(rejected("calendarCreateOrUpdateEvent", "{calendarId: 1, eventTitle: 'C', eventStartDate: 2, eventEndDate: 1}").contains("before"));
    }

    @Test
    public void permissions() throws Exception {
        assertEquals(false, result("calendarHasPermissions", "{}"));
        assertTrue(rejected("calendarRetrieveCalendars", "{}").contains("401"));
        call("calendarRequestPermissions", "{}");
        YzxCapacitorThirdPartyPlugin.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[2], new int[2]);
        assertEquals(true, last().getJSONObject("resolve").get("result"));
    }
}
