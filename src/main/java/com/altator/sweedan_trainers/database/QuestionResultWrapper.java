package com.altator.sweedan_trainers.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.altator.sweedan_trainers.Mappable;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.PowerApp;

import java.util.ArrayList;
import java.util.Map;

/**
 * Row model for question_result: mark bands of an exercise with their evaluation text and advice,
 * tied to the exercise by exer_id.
 */
public class QuestionResultWrapper extends Mappable {


    /* Inner class that defines the table contents */
    public static abstract class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "question_result";
        public static final String COLUMN_NAME_ADVICE = "_advice";
        public static final String COLUMN_NAME_RESULT_ID = "_res_id";
        public static final String COLUMN_NAME_MARK1 = "_mark1";
        public static final String COLUMN_NAME_MARK2 = "_mark2";
        public static final String COLUMN_NAME_MARK_TEXT = "_mark_text";
        public static final String COLUMN_NAME_EVALUATION = "_evaluation";
        public static final String COLUMN_NAME_EXERCISE_ID = "exer_id";

    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String NUMBER_TYPE = " REAL";
    private static final String COMMA_SEP = ",";

    /**
     * Every column is TEXT, marks included, so mark1 and mark2 are stored and read back as
     * strings.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
                    FeedEntry._ID + " INTEGER PRIMARY KEY," +
                    FeedEntry.COLUMN_NAME_RESULT_ID + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_MARK1 + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_MARK2 + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_MARK_TEXT + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_EVALUATION + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_EXERCISE_ID + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_ADVICE + TEXT_TYPE +
                    " )";

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;
    private String id;
    private String mark1;
    private String mark2;
    private String mark_text;
    private String evaluation;
    private String advice;

    @Override
    public Mappable fromMap(Map map) {
        // The map's "id" goes to the _res_id column, not to the table's _id primary key.
        id = getStringValue(map, "id");
        mark1 = getStringValue(map, "mark1");
        mark2 = getStringValue(map, "mark2");
        mark_text = getStringValue(map, "mark_text");
        evaluation = getStringValue(map, "evaluation");
        advice = getStringValue(map, "advice");
        return this;
    }

    /**
     * Exposes mark_text under this name.
     */
    public String getBoundries() {
        return mark_text;
    }

    public String getMark1() {
        return mark1;
    }

    public String getMark2() {
        return mark2;
    }

    /**
     * Stores one result under excerID. Returns the new row id, or -1 if the insert fails.
     */
    public static long insert(QuestionResultWrapper qwrapper, String excerID) {
        // Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();
// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_RESULT_ID, qwrapper.id);
        values.put(FeedEntry.COLUMN_NAME_MARK1, qwrapper.mark1);
        values.put(FeedEntry.COLUMN_NAME_MARK2, qwrapper.mark2);
        values.put(FeedEntry.COLUMN_NAME_MARK_TEXT, qwrapper.mark_text);
        values.put(FeedEntry.COLUMN_NAME_EVALUATION, qwrapper.evaluation);
        values.put(FeedEntry.COLUMN_NAME_ADVICE, qwrapper.advice);
        values.put(FeedEntry.COLUMN_NAME_EXERCISE_ID, excerID);

// Insert the new row, returning the primary key value of the new row
        long newRowId;
        newRowId = db.insert(FeedEntry.TABLE_NAME, null, values);
        return newRowId;
    }

    /**
     * Inserts one row per element and drops the returned row ids.
     */
    public static void insert(ArrayList<QuestionResultWrapper> array, String excerId) {
        for (QuestionResultWrapper set : array) {

            insert(set, excerId);
        }

    }

    /**
     * Returns every result of the exercise in cursor order; no sort is applied here.
     */
    public static ArrayList<QuestionResultWrapper> getQuestionForExercise(String excerID) {
        // Gets the data repository in read mode
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_RESULT_ID,
                FeedEntry.COLUMN_NAME_MARK1,
                FeedEntry.COLUMN_NAME_MARK2,
                FeedEntry.COLUMN_NAME_MARK_TEXT,
                FeedEntry.COLUMN_NAME_EVALUATION,
                FeedEntry.COLUMN_NAME_ADVICE,
                FeedEntry.COLUMN_NAME_EXERCISE_ID};

// Filter results by exercise id
        String selection = FeedEntry.COLUMN_NAME_EXERCISE_ID + "=?";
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
        ArrayList<QuestionResultWrapper> wrappers = new ArrayList<>();
        // With no matching row, the empty list is returned before decodeCursor reads from a cursor
        // that has no current row.
        if (c.getCount() == 0) return wrappers;
        wrappers.add(decodeCursor(c));
        while (c.moveToNext()) {
            wrappers.add(decodeCursor(c));
        }

        return wrappers;
    }

    /**
     * Indexes 0 to 5 follow the projection. The exercise id at index 6 is fetched but never read.
     */
    private static QuestionResultWrapper decodeCursor(Cursor c) {
        QuestionResultWrapper wrapper = new QuestionResultWrapper();
        wrapper.id = c.getString(0);
        wrapper.mark1 = c.getString(1);
        wrapper.mark2 = c.getString(2);
        wrapper.mark_text = c.getString(3);
        wrapper.evaluation = c.getString(4);
        wrapper.advice = c.getString(5);
        return wrapper;
    }

    /**
     * Returns mark2 of the row that sorts first in descending order. The TEXT values are compared
     * as numbers, so "10" ranks above "9". An exercise with no rows gives 0.
     */
    public static double getMaxMark(String excerID)
    {
        // Gets the data repository in read mode
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_MARK2};

// Highest upper mark first
        String sortOrder =
                "CAST(" + FeedEntry.COLUMN_NAME_MARK2 + " AS REAL) DESC";
        String selection = FeedEntry.COLUMN_NAME_EXERCISE_ID + "=?";
        String[] selectionArgs = {excerID};

        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                selection,             // The columns for the WHERE clause
                selectionArgs,         // The values for the WHERE clause
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                sortOrder                   // The sort order
        );
        // Only the first row is read. Converting its text to a double is left to
        // NullableDouble.getDouble, which gives 0 for the null of an empty cursor.
        return NullableDouble.getDouble(c.moveToFirst() ? c.getString(0) : null);
    }
    /**
     * Mirror of getMaxMark: mark1 of the row that sorts first in ascending order, compared as numbers.
     */
    public static double getMinMark(String excerID)
    {
        // Gets the data repository in read mode
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_MARK1};

// Lowest lower mark first
        String sortOrder =
                "CAST(" + FeedEntry.COLUMN_NAME_MARK1 + " AS REAL) ASC";
        String selection = FeedEntry.COLUMN_NAME_EXERCISE_ID + "=?";
        String[] selectionArgs = {excerID};

        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                selection,             // The columns for the WHERE clause
                selectionArgs,         // The values for the WHERE clause
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                sortOrder                   // The sort order
        );
        return NullableDouble.getDouble(c.moveToFirst() ? c.getString(0) : null);
    }

    @Override
    public String toString() {
        // The string form is the evaluation text, which stays null when the source had none.
        return evaluation;
    }

    public String getAdvice() {
        return advice;
    }

}
