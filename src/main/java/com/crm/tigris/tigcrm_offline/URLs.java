/*
 * Holds the server base addresses and the endpoint URLs built from them, all as constants. Each
 * address passes through server, so setting the tigcrm.server system property sends every base
 * address, every endpoint and the map API root to one host. The property is read while the class
 * initializes, so it must be set before URLs is first used.
 */
package com.crm.tigris.tigcrm_offline;

public class URLs {

    /* Each server address below is the one the app was written with, unless the system property
       "tigcrm.server" names another host:port, which then stands for all of them. */
    static String server(String address) {
        return System.getProperty("tigcrm.server", address);
    }

    /**
     * The endpoint constants below all concatenate this base, so they change with it.
     */
    public static final String serverip = server("203.0.113.10:6600");
    public static final String httpserverip = "http://" + serverip + "/";
    public static final String imageUrl = server("203.0.113.20") + "/Salespad/";
    public static final String imageserverip = "http://" + server("203.0.113.20") + "/";
    public static final String imageserverip10 = "http://" + server("203.0.113.10") + "/";
    public static final String httpserverip20 = "http://" + server("203.0.113.20:6600") + "/";
    public static final String httpserverip20_6601 = "http://" + server("203.0.113.20:6601") + "/";
    public static final String httpserverip11_6601 = "http://" + server("203.0.113.11:6601") + "/";
    public static final String httpserverip127_6601 = "http://" + server("192.168.0.127:6601") + "/";
    public static final String httpserverip127_6603 = "http://" + server("192.168.0.127:6603") + "/";
    /* Google's geocoding, an outside service: the stub server answers it too when the setting is given */
    public static final String mapsapi = System.getProperty("tigcrm.server") == null
            ? "https://maps.googleapis.com/" : "http://" + server("") + "/";


    /**
     * Each endpoint ends with a question mark, so callers append query parameters directly.
     */
    public static final String PAYMENT_LIST_URL = httpserverip +"getpaymentlistbyorganization?";
    public static final String APPOINTMENT_LIST_BY_TIME_URL = httpserverip + "getappoinment_by_time_v3?";
    public static final String APPOINTMENT_LIST_URL = httpserverip + "appoinment_list_v3?";
    public static final String CUSTOMER_LIST_URL = httpserverip + "listCustomer?";
    public static final String CUSTOMER_LOCATION_URL = httpserverip +"get_customer_position?";
    public static final String SALES_LIST_URL = httpserverip + "sales_listMultiple?";
    public static final String SALES_REPORT_URL = httpserverip + "monthly_sales_report_multiple?";
    public static final String FEEDBACK_LIST_URL = httpserverip + "list_feadback?";
    public static final String WISH_LIST_URL = httpserverip + "wish_listMultiple?";
    /**
     * A user-facing message, not an address.
     */
    public static final String networkError = "check your internet connection";
    public static final String CUSTOMERVISITSTAGETODAY = httpserverip +"customerVisitStageToday?";
    public static final String CUSTOMERVISITLISTTODAY = httpserverip +"customerVisitListToday?";
    public static final String TASK_LIST_URL = httpserverip +"task_list?";
}
