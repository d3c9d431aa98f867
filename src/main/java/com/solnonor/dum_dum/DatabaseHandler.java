/*
 * Stores one row per purchased item in a single SQLite table keyed by item name, along with its
 * item and payment IDs. Callers record a purchase with addUser and later ask isItemPurchased. Each
 * call opens the database through the helper and closes it before returning, so no connection is
 * held between calls.
 */
package com.solnonor.dum_dum;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "DUMDUM";
 
    // User data table name
    private static final String TABLE_USERDATA = "DumDumData";
 
    // User data table column names
    private static final String ITEM_NAME = "ItemName";
    private static final String ITEM_ID = "ItemID";
    private static final String PAYMENT_ID = "PaymentID";
 
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// ItemName is the primary key, so a second row with the same name is rejected. The other
    	// two columns are free text.
    	String CREATE_USERDATA_TABLE = "CREATE TABLE " + TABLE_USERDATA + "( "
    			+ ITEM_NAME + " TEXT PRIMARY KEY, "
    			+ ITEM_ID + " TEXT, "
    			+ PAYMENT_ID + " TEXT "
    			+ " )";
    	db.execSQL(CREATE_USERDATA_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERDATA);
 
        // Create tables again
        onCreate(db);
    }
 
    // Adding new user
    public void addUser(String strItemName, String strItemID, String strPaymentID) {
        // Opens the database, running onCreate on first use. The connection is closed again at the
        // end of this method.
        SQLiteDatabase db = this.getWritableDatabase();

        // If strItemName is already stored, the insert fails on the primary key and
        // SQLiteDatabase.insert returns -1 rather than throwing. That result is not checked, so
        // the earlier row stays unchanged.
        ContentValues values = new ContentValues();
        values.put(ITEM_NAME, strItemName); // Item Name
        values.put(ITEM_ID, strItemID); // Item ID
        values.put(PAYMENT_ID, strPaymentID); // Payment ID
 
        // Inserting Row
        db.insert(TABLE_USERDATA, null, values);
        db.close(); // Closing database connection
    }

    public boolean isItemPurchased(String strItemName) {
    	SQLiteDatabase db = this.getReadableDatabase();
     
        Cursor cursor = db.query(TABLE_USERDATA, new String[] { ITEM_NAME, ITEM_ID, PAYMENT_ID }, ITEM_NAME + "=?",
                new String[] { String.valueOf(strItemName) }, null, null, null, null);
        
        boolean boolToRetrun = true;
        
        // A purchase counts as made when a row matches. Since ItemName is the primary key, the
        // count here is only ever 0 or 1.
        if (cursor == null | cursor.getCount() == 0) {
        	boolToRetrun = false;
        } else {
        	boolToRetrun = true;
        }
        
        cursor.close();
        db.close();
        
        return boolToRetrun;
        
    }
    
}
