/*
 * Checks Util's date conversions, rounding, number parsing and server-response unwrapping under
 * Robolectric. The date test pins one fixed day to three expected strings: yyyy-MM-dd for storage,
 * dd/MM/yyyy for display and dd-MM-yyyy for reports. It then feeds each string back through the
 * other converters, so changing any one pattern breaks the round trips. The response test uses
 * sample envelopes with a ResponseCode and a ResponseObject that is an object, a plain message, a
 * list or missing.
 */
package com.fendano.common;

import static org.junit.Assert.*;


import com.fendano.model.User;
import com.fendano.model.VideoPdfModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Calendar months are zero-based, so Calendar.MARCH is needed rather than 3; this day is a
     * Tuesday, as checked further down.
     */
    private static final Calendar MARCH_5 = new GregorianCalendar(2024, Calendar.MARCH, 5);

    /**
     * Only year, month and day are compared, so a parser that keeps a time of day, such as the
     * 10:30 in the timestamp case, still passes.
     */
    private static void assertMarch5(Calendar cal) {
        assertEquals(2024, cal.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
        assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void datesRoundTripBetweenUserSqliteAndReportFormats() {
        String sqlite = Util.getUserDateFormatForSqlite(MARCH_5);
        String user = Util.getUserDateFormat(MARCH_5);
        String report = Util.getUserDateFormatForReport(MARCH_5);
        assertEquals("2024-03-05", sqlite);
        assertEquals("05/03/2024", user);
        assertEquals("05-03-2024", report);

        assertEquals(sqlite, Util.convertDate1(report));
        assertEquals(user, Util.getUserDateFormatFromString(sqlite));
        assertEquals(user, Util.convertDBToUserDateformat2(sqlite));
        assertEquals(report, Util.getUserDateFormatForReport(Util.getCalendarFromString1(report)));
        assertEquals(sqlite, Util.getUserDateFormatForSqlite(Util.getCalendarFromString(user)));
        assertEquals(Util.getUserDateFormatForSqlite(Calendar.getInstance()), Util.getCurrentDate());

        // The storage format sorts by date as plain text, "2023-12-31" < "2024-03-05" <
        // "2024-11-01", whereas the report form "31-12-2023" would sort after "05-03-2024".
        assertTrue(Util.convertDate1("31-12-2023").compareTo(sqlite) < 0);
        assertTrue(sqlite.compareTo(Util.convertDate1("01-11-2024")) < 0);
        // Empty input comes back empty instead of throwing.
        assertEquals("", Util.convertDate1(""));
    }

    @Test
    public void calendarFromStringReadsStoredAndServiceDates() {
        assertMarch5(Util.getCalendarFromString("05/03/2024"));
        assertMarch5(Util.getCalendarFromString("05-03-2024"));
        assertMarch5(Util.getCalendarFromString("2024-03-05T10:30:00"));
        assertMarch5(Util.getCalendarFromString1("05-03-2024"));

        Calendar today = Calendar.getInstance();
        // Empty and null input both fall back to the current date, compared by day of year only.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), Util.getCalendarFromString1("").get(Calendar.DAY_OF_YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), Util.getCalendarFromString(null).get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void dayIsTheWeekdayName() {
        assertEquals("Tuesday", Util.getDay(MARCH_5));
        assertEquals("Monday", Util.getDay(new GregorianCalendar(2024, Calendar.JANUARY, 1)));
    }

    @Test
    public void roundingAndParsing() {
        // The double nearest 2.675 lies just below it, so "2.68" holds only if rounding works on
        // the decimal value rather than on the binary product x * 100.
        assertEquals("2.68", Util.roundTo2Decimal(2.675));
        assertEquals("10.00", Util.roundTo2Decimal(10));
        // The difference is a tiny negative number near -2.8e-17 and must print as "0.00", not
        // "-0.00".
        assertEquals("0.00", Util.roundTo2Decimal(0.3 - 0.1 - 0.2));
        assertEquals("12.35", Util.roundTo2Decimal("12.345"));
        assertEquals("0.00", Util.roundTo2Decimal((String) null));

        // Surrounding spaces are accepted; text, empty, null and "NaN" all yield 0.
        assertEquals(3.5, Util.parseDouble(" 3.5 "), 0);
        assertEquals(0, Util.parseDouble("abc"), 0);
        assertEquals(0, Util.parseDouble(""), 0);
        assertEquals(0, Util.parseDouble(null), 0);
        assertEquals(0, Util.parseDouble("NaN"), 0);
    }

    @Test
    public void responseEnvelope() {
        String login = "{\"ResponseCode\":\"0\",\"ResponseObject\":{\"id\":7,\"name\":\"Sam\",\"subscriptionendondate\":\"2030-01-31\"}}";
        assertEquals("0", Util.getResponseCode(login));
        User user = new Gson().fromJson(Util.getResponseInObject(login), User.class);
        assertEquals(7, user.getId());
        assertEquals("Sam", user.getName());

        String refused = "{\"ResponseCode\":\"1\",\"ResponseObject\":\"Invalid password\"}";
        assertEquals("1", Util.getResponseCode(refused));
        assertEquals("Invalid password", Util.getResponseInObject(refused));

        // A numeric ResponseCode comes back as the text "0"; a missing ResponseObject or non-JSON
        // input gives the empty string.
        assertEquals("0", Util.getResponseCode("{\"ResponseCode\":0}"));
        assertEquals("", Util.getResponseInObject("{\"ResponseCode\":0}"));
        assertEquals("", Util.getResponseCode("java.net.SocketTimeoutException"));
        assertEquals("", Util.getResponseInObject(null));

        String videos = "{\"ResponseCode\":\"0\",\"ResponseObject\":[{\"Name\":\"Catching\",\"Url\":\"http://127.0.0.1/a.mp4\"},{\"Name\":\"Gear\"}]}";
        ArrayList<VideoPdfModel> list = new ArrayList<>();
        // makeList fills and returns the very list it was given; the anonymous TypeToken subclass
        // keeps the element type that erasure would drop, and the second entry without a Url still
        // parses.
        ArrayList<VideoPdfModel> result = Util.getInstance().makeList(videos, list,
                new TypeToken<ArrayList<VideoPdfModel>>() {}.getType());
        assertSame(list, result);
        assertEquals(2, list.size());
        assertEquals("http://127.0.0.1/a.mp4", list.get(0).Url);
    }
}
