/*
 * Converts date-time strings between UTC and the device's default time zone using SimpleDateFormat
 * patterns, returning the input unchanged when it cannot be parsed.
 */
package com.crm.tigris.tigcrm_offline.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
    /**
     * Reads the string as UTC with the input pattern and writes it in the local zone with the
     * output pattern. Example: with HH:mm for both, 10:00 becomes 15:30 on a device set to
     * UTC+5:30.
     */
    public static String uTCToLocal(String dateFormatInPut, String dateFormatOutPut, String dateToConvert) {
        // Falls back to the unconverted input when parsing fails
        String dateInString = dateToConvert;
        SimpleDateFormat sourceFormat = new SimpleDateFormat(dateFormatInPut);
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat desFOrmat = new SimpleDateFormat(dateFormatOutPut);
        desFOrmat.setTimeZone(TimeZone.getDefault());

        try {

            Date parsed = sourceFormat.parse(dateToConvert);
            dateInString = desFOrmat.format(parsed);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateInString;
    }

    /**
     * A single pattern serves both sides, so only the zone changes. Local 15:30 with HH:mm becomes
     * 10:00 on a UTC+5:30 device.
     */
    public static String localToUTC(String dateFormatOutPut, String dateToConvert) {
        // Falls back to the unconverted input when parsing fails
        String dateInString = dateToConvert;
        SimpleDateFormat sourceFormat = new SimpleDateFormat(dateFormatOutPut);
        sourceFormat.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat desFOrmat = new SimpleDateFormat(dateFormatOutPut);
        desFOrmat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {

            Date parsed = sourceFormat.parse(dateToConvert);
            dateInString = desFOrmat.format(parsed);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateInString;
    }
}
