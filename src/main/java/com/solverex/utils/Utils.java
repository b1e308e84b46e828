/*
 * String formatting helpers that return their input unchanged when it cannot be parsed.
 */
package com.solverex.utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Formats with US currency rules, so "1234.5" becomes "$1,234.50"; null or non-numeric input
     * is returned as given.
     */
    public static String moneyFormat(String money) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
        try {
            money = nf.format(Double.parseDouble(money));
        } catch (Exception e){}
        return money;
    }

    /**
     * Rewrites yyyy-MM-dd HH:mm as dd/MM/yyyy HH:mm in the default time zone. parse reads only a
     * leading match, so any trailing seconds are dropped.
     */
    public static String formatDateTime(String data){

        SimpleDateFormat  sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat  br = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            Date usDate = sf.parse(data);
            data = br.format(usDate);
        } catch (Exception e){}
        return data;
    }

    /**
     * Same as formatDateTime but for the date alone; a full date-time input still parses and loses
     * its time.
     */
    public static String formatDate(String data){

        SimpleDateFormat  sf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat  br = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date usDate = sf.parse(data);
            data = br.format(usDate);
        } catch (Exception e){}
        return data;
    }
}
