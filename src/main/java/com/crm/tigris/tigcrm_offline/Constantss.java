/*
 * Process-wide mutable settings and labels, held in static fields and shared by the app's screens;
 * nothing here is saved, so values last only for the life of the process. When an organization is
 * selected, ChangeOrganization resets some of them (admin flag, document labels, feature switches,
 * report switches) to the defaults written here. Others, such as LEAVE_ACTIVE, the customer labels
 * and the timer fields, keep whatever a screen last set. Every field starts from its initializer
 * when the process starts.
 */
package com.crm.tigris.tigcrm_offline;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class Constantss {

    public static Integer productImage;
    public static String productName;
    /**
     * Set back to 0 whenever an organization is selected.
     */
    public static Integer buyClick = 0;
    public static String productAmount;
    public static int spinerSelect = 0;
    public static String spinerText;
    /**
     * Set from the selected organization's isadmin value, and 0 when that value is absent.
     */
    public static int IS_ADMIN;
    public static int flag;
    public static int isfromAdduser;
    public static boolean flagg;
    /**
     * On organization change these lists are replaced with new empty lists, not cleared, so code
     * still holding the old list keeps its contents.
     */
    public static ArrayList<JSONObject> USER_NAMES_ARRAY= new ArrayList<JSONObject>();
    public static ArrayList<String> COUSTOMER_STAGE_ARRAY= new ArrayList<String>();

    public static int ONLY_SINGLE_USER=0;

    public static int IS_GST_ENABLE=1;  /* 1-enabled, 0-disabled. Default value is enabled */

    /*  Pichart color set */
    public static int PICHART_COLOR_2= Color.parseColor("#30477b");
    public static int PICHART_COLOR_1= Color.parseColor("#2d67b2");

    /*  Customer timer settings */
    public static Calendar  CUSTOMER_TIMER_START_DATE=null;
    public static Calendar  CUSTOMER_TIMER_END_DATE=null;
    public static String CUSTOMER_TIMER_ELAPESD_TIME=null;
    public static boolean IS_CUSTOMER_TIMER_RUNNING=false;
    /**
     * Only the number 15 is fixed here; no unit is defined in this class.
     */
    public static Integer CUSTOMER_TIMER_TIME_LIMIT=15;


    /* 1-enable, 0-disable */
    public static int IS_TIMER_ENABLE = 0;
    /**
     * These switches use the same 1/0 convention as IS_GST_ENABLE.
     */
    public static int IS_LOCATIONTRACK_ENABLE = 0;
    public static int SHOW_LOCATIONTRACK = 0;


    /**
     * Invoice, quotation and payment labels are reset to these values on every organization
     * change; the labels below are not.
     */
    public static String INVOICE_NAME = "Invoice";
    public static String QUOTATION_NAME = "Quotation";
    public static String PAYMENT_NAME = "Payment";
    public static String CUSTOMER_NAME = "leads";
    public static String ORGANIZATION_IMAGE="";
    public static String INVOICE_DUEDATE_NAME = "Due Date";
    public static String QUATION_DUEDATE_NAME = "Due Date";
    public static String INVOICE_DELIVERYDATE_NAME = "Delivery date";
    public static String QUATION_DELIVERYDATE_NAME = "Delivery date";
    public static String CUSTOMER_UID_NAME = "Customer ID";
    public static String CUSTOMER_GST_NAME = "GSTIN";
    public static boolean CUSTOMER_UID_ACTIVE = false;
    public static boolean CUSTOMER_GST_ACTIVE = false;

    public static boolean INVOICE_ACTIVE = true;
    public static boolean QUOTATION_ACTIVE = true;
    public static boolean PAYMENT_ACTIVE = true;
    public static boolean OUTSTANDING_ACTIVE = true;
    public static boolean EVENT_ACTIVE = true;
    public static boolean NOTE_ACTIVE = true;
    public static boolean WISH_ACTIVE = true;
    /**
     * Not among the flags reset on organization change.
     */
    public static boolean LEAVE_ACTIVE = true;

    /**
     * True while the user picks from a list of organizations, false after a single organization
     * was selected automatically.
     */
    public static boolean HAVE_MULTIPLE_LOGIN = false;
    /**
     * Decides whether selecting an organization opens sync or navigation (true) or the customer
     * list (false); set to true on each successful response and to false when showdashboard is
     * "0".
     */
    public static boolean SHOW_DASHBOARD  = true;
    public static boolean SHOW_DASHBOARD_PICHART = true;

    /* For Showing duedate and delivery date*/
    public static boolean SHOW_INVOICE_DUEDATE = false;
    public static boolean SHOW_QUATION_DUEDATE = false;
    public static boolean SHOW_QUATION_DELIVERYDATE = false;
    public static boolean SHOW_INVOICE_DELIVERYDATE = false;
    public static boolean SHOW_INVOICE_CREATEDDATE = false;
    public static boolean SHOW_QUATION_CREATEDDATE = false;
    public static boolean SHOW_EXPENSE = false;
    public static boolean SHOW_sqlite = true;
    public static boolean SHOW_INDIVIDUAL_ACHIVEMENT_REPORT=false;
    public static boolean SHOW_SS_PURCHASE_SALES_REPORT=false;
    public static boolean SHOW_PRODUCT_BASED_REPORT=false;
    /*Firebase paths */
    public static String FIRE_BASE_PATH_THUMB = "Tigcrm/Images/Thumb/";
    public static String FIRE_BASE_PATH_EXPENSE = "Tigcrm/Images/Expenses/";
    public static String FIREBASE_URL_BASE1="https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/images%2FYOUR_IMAGE_ID?alt=media&token=YOUR_FIREBASE_TOKEN";
    public static String FIREBASE_URL_BASE2="?alt=media";
    /**
     * %2F is the percent-encoded slash, so these folder prefixes stay part of one object name
     * inside a URL path.
     */
    public static String FIREBASE_EXPENSE_FOLDER="Expenses%2F";
    public static String FIREBASE_THUMB_FOLDER="Thumb%2F";

    /**
     * Element 0 is a label entry, so real payment modes start at index 1.
     */
    public static String[] MODE_OF_PAY_ITEMS = new String[] { "Mode of pay", "Credit card", "Cash",
            "Net-Banking", "Cheque"};

    /**
     * Ends with "latlng=", so callers append the coordinates directly.
     */
    public static final String JSON_URL = URLs.mapsapi + "maps/api/geocode/json?key=YOUR_GOOGLE_MAPS_API_KEY&latlng=";



}
