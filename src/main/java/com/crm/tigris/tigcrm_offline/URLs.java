package com.crm.tigris.tigcrm_offline;

public class URLs {

    public static final String httpserverip = "http://203.0.113.10:6600/";
    public static final String serverip = "203.0.113.10:6600";
    public static final String imageUrl="203.0.113.20/Salespad/";


    public static final String PAYMENT_LIST_URL = httpserverip +"getpaymentlistbyorganization?";
    public static final String APPOINTMENT_LIST_BY_TIME_URL = httpserverip + "getappoinment_by_time_v3?";
    public static final String APPOINTMENT_LIST_URL = httpserverip + "appoinment_list_v3?";
    public static final String CUSTOMER_LIST_URL = httpserverip + "listCustomer?";
    public static final String CUSTOMER_LOCATION_URL = httpserverip +"get_customer_position?";
    public static final String SALES_LIST_URL = httpserverip + "sales_listMultiple?";
    public static final String SALES_REPORT_URL = httpserverip + "monthly_sales_report_multiple?";
    public static final String FEEDBACK_LIST_URL = httpserverip + "list_feadback?";
    public static final String WISH_LIST_URL = httpserverip + "wish_listMultiple?";
    public static final String networkError = "check your internet connection";
    public static final String CUSTOMERVISITSTAGETODAY = httpserverip +"customerVisitStageToday?";
    public static final String CUSTOMERVISITLISTTODAY = httpserverip +"customerVisitListToday?";
    public static final String TASK_LIST_URL = httpserverip +"task_list?";
}
