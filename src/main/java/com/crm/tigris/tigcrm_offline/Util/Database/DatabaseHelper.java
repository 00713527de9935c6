/*
 * Defines the schema of the local SQLite file and the table and column names DBManager uses to
 * reach it. SQLiteOpenHelper calls onCreate to build the PRODUCT catalogue, the MODIFY change log
 * and the SYNC history the first time the file is opened, and onUpgrade when DB_VERSION rises
 * above the stored version.
 */
package com.crm.tigris.tigcrm_offline.Util.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Table Name
    public static final String TABLE_NAME = "PRODUCT";
    public static final String TABLE_NAME_MODIFY = "MODIFY";
    public static final String TABLE_NAME_SYNC = "SYNC";
    public static final String ORGANIZATION = "organization";
    public static final String CUSTOMER = "customer";

    // Table columns 
    public static final String _ID = "_id";
    /**
     * createddate defaults to CURRENT_TIMESTAMP in all three tables, so rows get their time
     * without the code setting it.
     */
    public static final String CREATED_DATE = "createddate";
    /**
     * productid is UNIQUE and NOT NULL in PRODUCT, which lets DBManager update and delete by it
     * and makes a duplicate insert fail.
     */
    public static final String PRODUCT_ID = "productid";
    public static final String PRODUCT_NAME = "productname";
    /**
     * isactive defaults to 1, and every DBManager read filters on isactive = 1, so a row inserted
     * without it is visible.
     */
    public static final String PRODUCT_ISACTIVE = "isactive";
    public static final String PRODUCT_DESCRIPTION = "description";
    public static final String PRODUCT_CATEGORY = "category";
    public static final String PRODUCT_AMOUNT = "price";
    public static final String PRODUCT_IMAGE = "productimage1";
    public static final String PRODUCT_HSN = "HST";
    public static final String PRODUCT_SGST = "SGST";
    public static final String PRODUCT_IGST = "CGST";
    public static final String PRODUCT_ORGID = "organizationid";

    //Modifyvariables
    public static final String MODIFY_TABLE_NAME = "_tablename";
    public static final String MODIFY_TIME = "_time";
    public static final String MODIFY_USERID = "userid";
    public static final String MODIFY_ACTIVITYID = "activityid";
    public static final String MODIFY_ORGID = "orgid";
    public static final String MODIFY_OPERATION = "operation";
    public static final String OPERATION_INSERT = "INSERT";
    public static final String OPERATION_DELETE = "DELETE";
    public static final String OPERATION_UPDATE = "UPDATE";
    public static final String OPERATION_SYNC = "SYNC";

    //Sync Variables
    public static final String SYNC_TIME = "_time";
    public static final String SYNC_USERID = "userid";
    public static final String SYNC_ORGID = "orgid";

    // Database Information
    static final String DB_NAME = "TIGCRMDB.DB";

    // database version
    static final int DB_VERSION = 1;

    // Creating table query
    private static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            +_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PRODUCT_ID + " TEXT NOT NULL UNIQUE , "
            + CREATED_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP ,"
            +PRODUCT_NAME+" TEXT ,"+PRODUCT_ISACTIVE+" INT DEFAULT 1,"
            + PRODUCT_DESCRIPTION + "  TEXT ,"
            +PRODUCT_CATEGORY +" TEXT , "
            + PRODUCT_AMOUNT + " TEXT , "
            +PRODUCT_IMAGE+" TEXT , "
            +PRODUCT_HSN+" TEXT , "
            +PRODUCT_SGST+"  TEXT , "
            +PRODUCT_IGST+" TEXT , "
            +PRODUCT_ORGID + "  TEXT  "
            + ");";

    /**
     * One row per logged change; activityid holds the id of the product the change concerns, or
     * the last one of a batch.
     */
    private static final String CREATE_TABLE_MODIFY = " create table " + TABLE_NAME_MODIFY + "("
            +_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MODIFY_USERID + " TEXT  , "
            +MODIFY_ORGID+" TEXT ,"
            +MODIFY_OPERATION+" TEXT ,"
            + CREATED_DATE+" DATETIME DEFAULT CURRENT_TIMESTAMP ,"
            +MODIFY_TABLE_NAME+" TEXT ,"
            +MODIFY_ACTIVITYID+"  TEXT  "
            + ");";

    /**
     * One row per sync; DBManager reads only its createddate, through max() in getlastupdatedDate.
     */
    private static final String CREATE_TABLE_SYNC = " create table " + TABLE_NAME_SYNC + "("
            +_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SYNC_USERID + " TEXT  , "
            +SYNC_ORGID+" TEXT ,"
            + CREATED_DATE+" DATETIME DEFAULT CURRENT_TIMESTAMP "
            + ");";

    /**
     * Every instance names the same file, so the connection DBManager.open holds and those Task
     * opens for each product all reach the same tables.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the file has no tables yet, and creates all three in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_MODIFY);
        db.execSQL(CREATE_TABLE_SYNC);
    }



    /**
     * Dropping and recreating all three tables discards every product, log and sync row, so after
     * an upgrade getlastupdatedDate returns null until the next sync.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MODIFY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SYNC);
        // Reuses onCreate so that the rebuilt schema matches a fresh install exactly.
        onCreate(db);
    }

    public void updateData() {
    }
}
