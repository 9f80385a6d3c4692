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
 * Row model for the photos table. Each row holds one photo with its title, order and type, and is
 * tied to an exercise by excer_id. The row's own _id never reaches the object.
 */
public class ExerPhotosWrapper extends Mappable
{
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Every column is TEXT, so order and type come back as strings and are parsed with new Integer
     * when sorting.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
                    FeedEntry._ID + " INTEGER PRIMARY KEY," +
                    FeedEntry.COLUMN_NAME_EXCER_ID + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_photo + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_TYPE + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_ORDER + TEXT_TYPE +
            " )";
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;
    private String photo;
    private String title;
    private String order;
    /**
     * Stays "0" only until fromMap or decodeCursor overwrites it with whatever the source holds.
     */
    private String type = "0";//0 for question & 1 for instruction

    @Override
    public Mappable fromMap(Map map)
    {
        photo=getStringValue(map,"photo");
        title= getStringValue(map,"title");
        order=getStringValue(map,"order");
        type= getStringValue(map,"type");
        return this;
    }

    public String getphoto()
    {
        return photo;
    }

    public String getTitle()
    {
        return title;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public void setOrder(String order)
    {
        this.order = order;
    }

    /**
     * Stores the wrapper under excerID rather than any id of its own. Returns the new row id, or
     * -1 if SQLiteDatabase.insert fails.
     */
    public static long insert(ExerPhotosWrapper wrapper,String excerID)
    {
        // Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();
// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_photo, wrapper.photo);
        values.put(FeedEntry.COLUMN_NAME_TITLE, wrapper.title);
        values.put(FeedEntry.COLUMN_NAME_ORDER, wrapper.order);
        values.put(FeedEntry.COLUMN_NAME_TYPE, wrapper.type);
        values.put(FeedEntry.COLUMN_NAME_EXCER_ID, excerID);

// Insert the new row, returning the primary key value of the new row
        long newRowId;
        newRowId = db.insert(FeedEntry.TABLE_NAME, null, values);
        return newRowId;
    }
    /**
     * Inserts one row per element, each in its own call, and drops the returned row ids.
     */
    public static void insert(ArrayList<ExerPhotosWrapper> photos,String excerId)
    {
        for (ExerPhotosWrapper wrapper : photos) {

            insert(wrapper,excerId);
        }

    }
    /**
     * Returns all photos of the exercise of both types. Type "1" rows come first, and within a
     * type the higher order comes first.
     */
    public static ArrayList<ExerPhotosWrapper> getQuestionForExercise(String excerID)
    {
        // Gets the data repository in read mode
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_photo,
                FeedEntry.COLUMN_NAME_TITLE,
                FeedEntry.COLUMN_NAME_TYPE,
                FeedEntry.COLUMN_NAME_ORDER};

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
        ArrayList<ExerPhotosWrapper> wrappers=new ArrayList<>();
        if (c.moveToFirst())
            wrappers.add(decodeCursor(c));
        while(c.moveToNext())
        {
            wrappers.add(decodeCursor(c));
        }
        // Rows are sorted by order first and by type second. Collections.sort is stable, so the
        // second pass keeps the order ranking inside each type. Example: (type 0, order 2), (1,
        // 1), (1, 3) ends as (1, 3), (1, 1), (0, 2).
        Collections.sort(wrappers, new Comparator<ExerPhotosWrapper>() {
            @Override
            public int compare(ExerPhotosWrapper lhs, ExerPhotosWrapper rhs) {
                // Both order values must parse as integers; null or non-numeric text throws
                // NumberFormatException.
                return new Integer( rhs.order)-new Integer(lhs.order);
            }
        });
        Collections.sort(wrappers, new Comparator<ExerPhotosWrapper>() {
            @Override
            public int compare(ExerPhotosWrapper lhs, ExerPhotosWrapper rhs)
            {
                // A missing type compares equal to anything, so that row stays where the order
                // pass put it.
                if(rhs.type==null||lhs.type==null)return 0;
                return new Integer( rhs.type)-new Integer(lhs.type);
            }
        });
        return wrappers;
    }
    /**
     * Same as the question query but limited to type "1". Every row shares a type, so the second
     * sort leaves the order ranking unchanged.
     */
    public static ArrayList<ExerPhotosWrapper> getInstructionsForExercise(String excerID)
    {
        // Gets the data repository in read mode
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_photo,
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
        ArrayList<ExerPhotosWrapper> wrappers=new ArrayList<>();
        if (c.moveToFirst())
            wrappers.add(decodeCursor(c));
        while (c.moveToNext())
        {
            wrappers.add(decodeCursor(c));
        }
        Collections.sort(wrappers, new Comparator<ExerPhotosWrapper>() {
            @Override
            public int compare(ExerPhotosWrapper lhs, ExerPhotosWrapper rhs) {
                return new Integer( rhs.order)-new Integer(lhs.order);
            }
        });
        Collections.sort(wrappers, new Comparator<ExerPhotosWrapper>() {
            @Override
            public int compare(ExerPhotosWrapper lhs, ExerPhotosWrapper rhs) {
                return new Integer( rhs.type)-new Integer(lhs.type);
            }
        });
        return wrappers;
    }

    /**
     * The indexes follow the projection order photo, title, type, order, so the two must change
     * together.
     */
    private static ExerPhotosWrapper decodeCursor(Cursor c)
    {
        ExerPhotosWrapper wrapper=new ExerPhotosWrapper();
        wrapper.photo=c.getString(0);
        wrapper.title=c.getString(1);
        wrapper.type=c.getString(2);
        wrapper.order=c.getString(3);
        return wrapper;
    }

    /* Inner class that defines the table contents */
    public static abstract class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "photos";
        public static final String COLUMN_NAME_photo = "_photo";
        public static final String COLUMN_NAME_TITLE = "_title";
        public static final String COLUMN_NAME_ORDER = "_order";
        public static final String COLUMN_NAME_EXCER_ID = "excer_id";
        public static final String COLUMN_NAME_TYPE = "_type";

    }

}
