/*
 * Turns a named period filter into start and end date strings in yyyy-MM-dd form, using the
 * device's current date, time zone and locale. Callers invoke setDate, then read startDate and
 * enddate. For most filters the end is the day after the period's last day, while the default ends
 * today. Any unknown name falls back to the last three months up to today, and a null filter
 * throws NullPointerException from the string switch.
 */
package com.crm.tigris.tigcrm_offline;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeSetter {

    /**
     * Empty until setDate runs; each call overwrites both.
     */
    String startDate = "";
    String enddate = "";

    void setDate(String filter) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        switch (filter) {

            case "Today":
                Calendar now = Calendar.getInstance();
                startDate = df.format(now.getTime());

                now.add(Calendar.DATE, 1);

                enddate = df.format(now.getTime());
                break;
            case "Yesterday":
                Calendar yt = Calendar.getInstance();

                enddate = df.format(yt.getTime());
                yt.add(Calendar.DATE, -1);
                startDate = df.format(yt.getTime());

                break;
            case "ThisWeek":
                Calendar cal1 = Calendar.getInstance();
                // With Sunday as the week start, setting DAY_OF_WEEK to SUNDAY moves to the Sunday
                // on or before today, so the range runs from that Sunday to the next.
                cal1.setFirstDayOfWeek(Calendar.SUNDAY);
                cal1.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                startDate = df.format(cal1.getTime());
                cal1.add(Calendar.DATE, 7);
                enddate = df.format(cal1.getTime());
                break;

            case "LastWeek":
                Calendar cal11 = Calendar.getInstance();
                cal11.setFirstDayOfWeek(Calendar.SUNDAY);
                cal11.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                // This week's Sunday closes last week, and the Sunday seven days earlier opens it.
                enddate = df.format(cal11.getTime());
                cal11.add(Calendar.DATE, -7);
                startDate = df.format(cal11.getTime());
                break;
            case "ThisMonth":
                // The end is tomorrow so that today falls inside the range; stepping back a day
                // and setting day 1 gives the month's first day.
                cal.add(Calendar.DATE, 1);
                enddate = df.format(cal.getTime());
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                startDate = df.format(cal.getTime());

                break;
            case "LastMonth":
                cal.add(Calendar.MONTH, -1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                startDate = df.format(cal.getTime());
                // Moving to the last day of last month and adding one day lands on the first of
                // the current month, the exclusive end.
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                cal.add(Calendar.DATE, 1);
                enddate = df.format(cal.getTime());
                break;
            case "ThisQuarter":
                // Integer division maps a zero-based month to its quarter's first month: index 4
                // (May) gives 4 / 3 * 3 = 3 (April). The end month is that plus 2, index 5 (June),
                // set to its last day.
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                startDate = df.format(cal.getTime());
                Calendar endc = Calendar.getInstance();
                endc.add(Calendar.DATE, 1);
                endc.set(Calendar.MONTH, endc.get(Calendar.MONTH) / 3 * 3 + 2);
                endc.set(Calendar.DAY_OF_MONTH, endc.getActualMaximum(Calendar.DAY_OF_MONTH));
                enddate = df.format(endc.getTime());
                break;
            case "LastQuarter":
                // The current quarter's first day is the end, and three months earlier starts the
                // previous quarter: month index 1 gives 0, then index 9 of the prior year.
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                enddate = df.format(cal.getTime());
                cal.add(Calendar.MONTH, -3);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                startDate = df.format(cal.getTime());
                break;
            default:
                // The start is today moved back three months; the end is a fresh Calendar, that
                // is, today.
                cal.add(Calendar.MONTH, -3);

                startDate = df.format(cal.getTime());
                cal = Calendar.getInstance();
                enddate = df.format(cal.getTime());
                break;
        }
    }
}
