/*
 * Defines the name, column names and create/drop SQL for a table called question, with no fields
 * or methods to instantiate. Everything is reached statically: FeedEntry for the names,
 * SQL_CREATE_ENTRIES and SQL_DELETE_ENTRIES for the statements.
 */
package com.altator.sweedan_trainers.database;

import android.provider.BaseColumns;

public class QuestionsDatabase
{


    /* Inner class that defines the table contents */
    public static abstract class FeedEntry implements BaseColumns {
        /**
         * FeedEntry also inherits BaseColumns._ID, which is "_id".
         */
        public static final String TABLE_NAME = "question";
        public static final String COLUMN_NAME_ENTRY_ID = "question_id";
        public static final String COLUMN_NAME_TEXT = "question_text";
        public static final String COLUMN_NAME_IMAGE = "question_image";
        public static final String COLUMN_NAME_VALUE = "question_value";
        public static final String COLUMN_NAME_IS_CORRECT = "question_is_correct";
    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String NUMBER_TYPE = " REAL";
    private static final String COMMA_SEP = ",";

    /**
     * The value and is_correct columns are REAL and the rest are TEXT. The _id column is INTEGER
     * PRIMARY KEY, so SQLite assigns it when an insert omits it.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
                    FeedEntry._ID + " INTEGER PRIMARY KEY," +
                    FeedEntry.COLUMN_NAME_ENTRY_ID + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_TEXT + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_IMAGE + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_VALUE + NUMBER_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_IS_CORRECT + NUMBER_TYPE+
            " )";

    /**
     * IF EXISTS makes this a no-op when the table is absent.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;

}
