package com.altator.sweedan_trainers.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.altator.sweedan_trainers.Mappable;
import com.altator.sweedan_trainers.PowerApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Row model for the setting table: HTML content with a title, order and type, tied to an exercise
 * by excer_id.
 */
public class SettingsWrapper extends Mappable
{

    /* Inner class that defines the table contents */
    public static abstract class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "setting";
        public static final String COLUMN_NAME_HTML = "_html";
        public static final String COLUMN_NAME_TITLE = "_title";
        public static final String COLUMN_NAME_ORDER = "_order";
        public static final String COLUMN_NAME_EXCER_ID = "excer_id";
        public static final String COLUMN_NAME_TYPE = "_type";

    }
    private static final String TEXT_TYPE = " TEXT";
    private static final String NUMBER_TYPE = " REAL";
    private static final String COMMA_SEP = ",";
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
                    FeedEntry._ID + " INTEGER PRIMARY KEY," +
                    FeedEntry.COLUMN_NAME_EXCER_ID + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_HTML + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_TYPE + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_ORDER + TEXT_TYPE +
            " )";

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;
    private String html;
    private String title;
    private String order;
    /**
     * Unlike ExerPhotosWrapper, type has no default, so it holds null until fromMap or
     * decodeCursor sets it.
     */
    private String type;

    @Override
    public Mappable fromMap(Map map)
    {
        html=getStringValue(map,"html");
        title= getStringValue(map,"title");
        order = getStringValue(map,"order");
        type=getStringValue(map,"type");
        return this;
    }

    public String getHtml()
    {
        return html;
    }

    public String getTitle()
    {
        return title;
    }


    /**
     * Stores the wrapper under excerID. Returns the new row id, or -1 if the insert fails.
     */
    public static long insert(SettingsWrapper settingsWrapper,String excerID)
    {
        // Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();
// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_HTML, settingsWrapper.html);
        values.put(FeedEntry.COLUMN_NAME_TITLE, settingsWrapper.title);
        values.put(FeedEntry.COLUMN_NAME_ORDER, settingsWrapper.order);
        values.put(FeedEntry.COLUMN_NAME_TYPE, settingsWrapper.type);
        values.put(FeedEntry.COLUMN_NAME_EXCER_ID, excerID);

// Insert the new row, returning the primary key value of the new row
        long newRowId;
        newRowId = db.insert(FeedEntry.TABLE_NAME, null, values);
        return newRowId;
    }
    /**
     * Stores the list in place of the exercise's stored settings: one row per element, dropping
     * the returned row ids.
     */
    public static void insert(ArrayList<SettingsWrapper> settingsArray,String excerId)
    {
        PowerApp.mDbHelper.getWritableDatabase().delete(FeedEntry.TABLE_NAME, FeedEntry.COLUMN_NAME_EXCER_ID + "=?", new String[]{excerId});
        for (SettingsWrapper set : settingsArray) {

            insert(set,excerId);
        }

    }
    /**
     * Returns all settings of the exercise, type "1" first and the higher order first within a
     * type. Returns an empty list when none match.
     */
    public static ArrayList<SettingsWrapper> getQuestionForExercise(String excerID)
    {
        // Gets the data repository in read mode
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_HTML,
                FeedEntry.COLUMN_NAME_TITLE,
                FeedEntry.COLUMN_NAME_TYPE,
                FeedEntry.COLUMN_NAME_ORDER
        };

// Filter results by exercise id
        String selection = FeedEntry.COLUMN_NAME_EXCER_ID + "=?";
        String[] selectionArgs = {excerID};

        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                selection,             // The columns for the WHERE clause
                selectionArgs,         // The values for the WHERE clause
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                null                   // The sort order
        );
        c.moveToFirst();
        ArrayList<SettingsWrapper> wrappers=new ArrayList<>();
        // With no rows, the cursor is closed here and the empty list is returned without decoding
        // or sorting.
        if(c.getCount()==0) {
            c.close();
        }
        else
        {
            wrappers.add(decodeCursor(c));
            while (c.moveToNext())
            {
                wrappers.add(decodeCursor(c));
            }
            // Two stable sorts: order descending, then type descending, so type ranks above order.
            // Example: (type 0, order 5), (1, 2), (1, 4) ends as (1, 4), (1, 2), (0, 5).
            Collections.sort(wrappers, new Comparator<SettingsWrapper>() {
                @Override
                public int compare(SettingsWrapper lhs, SettingsWrapper rhs) {
                    // Both order and type must parse as integers; null or other text throws
                    // NumberFormatException.
                    return new Integer(rhs.order)-new Integer(lhs.order);
                }
            });
            Collections.sort(wrappers, new Comparator<SettingsWrapper>() {
                @Override
                public int compare(SettingsWrapper lhs, SettingsWrapper rhs) {
                    return new Integer( rhs.type)-new Integer(lhs.type);
                }
            });
        }
        return wrappers;
    }
    /**
     * Limited to type "1", so the second sort keeps the order-descending ranking as it is.
     */
    public static ArrayList<SettingsWrapper> getInstructionsForExercise(String excerID)
    {
        // Gets the data repository in read mode
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_HTML,
                FeedEntry.COLUMN_NAME_TITLE,
                FeedEntry.COLUMN_NAME_TYPE,
                FeedEntry.COLUMN_NAME_ORDER
        };

// Filter results by exercise id and instruction type
        String selection = FeedEntry.COLUMN_NAME_EXCER_ID + "=?"
                +" AND "
                +FeedEntry.COLUMN_NAME_TYPE + "=?";
        // "1" is matched against the TEXT type column, the same way type is stored on insert.
        String[] selectionArgs = {excerID,"1"};

        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                selection,             // The columns for the WHERE clause
                selectionArgs,         // The values for the WHERE clause
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                null                   // The sort order
        );
        ArrayList<SettingsWrapper> wrappers=new ArrayList<>();
        if (c.moveToFirst())
            wrappers.add(decodeCursor(c));
        while(c.moveToNext())
        {
            wrappers.add(decodeCursor(c));
        }
        Collections.sort(wrappers, new Comparator<SettingsWrapper>() {
            @Override
            public int compare(SettingsWrapper lhs, SettingsWrapper rhs) {
                return new Integer( rhs.order)-new Integer(lhs.order);
            }
        });
        Collections.sort(wrappers, new Comparator<SettingsWrapper>() {
            @Override
            public int compare(SettingsWrapper lhs, SettingsWrapper rhs) {
                return new Integer( rhs.type)-new Integer(lhs.type);
            }
        });
        return wrappers;
    }

    /**
     * The indexes follow the projection order html, title, type, order, so the two must change
     * together.
     */
    private static SettingsWrapper decodeCursor(Cursor c)
    {
        SettingsWrapper wrapper=new SettingsWrapper();
        wrapper.html=c.getString(0);
        wrapper.title=c.getString(1);
        wrapper.type=c.getString(2);
        wrapper.order=c.getString(3);
        return wrapper;
    }

}
