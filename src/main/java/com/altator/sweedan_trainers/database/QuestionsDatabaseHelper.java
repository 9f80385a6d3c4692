/*
 * Opens the app's SQLite file through SQLiteOpenHelper and builds its seven tables. Three come
 * from the wrapper classes' SQL constants and four from literal SQL. onClear drops the same seven
 * tables and rebuilds them, and onUpgrade changes nothing.
 */
package com.altator.sweedan_trainers.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuestionsDatabaseHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 15;
    /**
     * The version is part of the file name, so 15 gives "BookQuestionDatabase15.db". Raising the
     * version opens a new file, where onCreate runs instead of onUpgrade.
     */
    public static final String DATABASE_NAME = "BookQuestionDatabase" + DATABASE_VERSION + ".db";

    public QuestionsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QuestionResultWrapper.SQL_CREATE_ENTRIES);
        // Same table name as QuestionsDatabase.FeedEntry.TABLE_NAME, but with its own literal
        // column list.
        db.execSQL("CREATE TABLE question (_id INTEGER PRIMARY KEY,_question TEXT,qst_id TEXT,_order TEXT,_photo TEXT,_if_true TEXT,_if_false TEXT,_user_answer TEXT,_selection_1 TEXT,_selection_2 TEXT,_selection_3 TEXT,_selection_4 TEXT,_selection_5 TEXT,_selection_6 TEXT,_selection_7 TEXT,_selection_8 TEXT,_selection_9 TEXT,_selection_10 TEXT,_selections TEXT,_positions TEXT,_check_1 TEXT,_check_2 TEXT,_check_3 TEXT,_check_4 TEXT,_check_5 TEXT,_check_6 TEXT,_check_7 TEXT,_check_8 TEXT,_check_9 TEXT,_check_10 TEXT,_not_check_1 TEXT,_not_check_2 TEXT,_not_check_3 TEXT,_not_check_4 TEXT,_not_check_5 TEXT,_not_check_6 TEXT,_not_check_7 TEXT,_not_check_8 TEXT,_not_check_9 TEXT,_not_check_10 TEXT,_best_result TEXT,_title TEXT,ex_id TEXT )");
        db.execSQL(SettingsWrapper.SQL_CREATE_ENTRIES);
        db.execSQL("CREATE TABLE exercise (_id INTEGER PRIMARY KEY,_exer_id TEXT,_app_name TEXT,_price TEXT,_num TEXT,_cover TEXT,_open TEXT,_times TEXT,_result TEXT,_stat TEXT,_resDetAvl TEXT,_reps TEXT,_max TEXT,_min TEXT,_productId TEXT,_photo TEXT,_pdf TEXT,_book_code TEXT,_type TEXT,_exer_count TEXT,_exer_count_finsh TEXT,_exer_num TEXT,_overview TEXT,_tries TEXT,_is_downloaded TEXT,_is_unlocked TEXT,_reps_code TEXT,_exer_code TEXT )");
        db.execSQL("CREATE TABLE book_exer (_id INTEGER PRIMARY KEY,_exc_id TEXT,_book_id TEXT,_page_number TEXT,_name TEXT,_order TEXT,_row_name TEXT,_column_name TEXT,_type TEXT,_is_check TEXT,_is_details TEXT,_row TEXT,_column TEXT,_user_inputs TEXT,_user_selections TEXT,_question TEXT,_choices TEXT,_not TEXT,_status TEXT )");
        db.execSQL(ExerPhotosWrapper.SQL_CREATE_ENTRIES);
        db.execSQL("CREATE TABLE exercrs (_id INTEGER PRIMARY KEY,excer_id TEXT,_iiid  TEXT,_course_id  TEXT,_answer_id  TEXT,_exerDetails TEXT,_order  TEXT,_number_of_check  TEXT,_istrue  TEXT,_details  TEXT )");
    }

    /**
     * Not a SQLiteOpenHelper callback, so the caller must pass an open writable database. It
     * erases every row of these seven tables. The drops must come first, because onCreate uses
     * CREATE TABLE without IF NOT EXISTS and would fail on a table that already exists.
     */
    public void onClear(SQLiteDatabase db) {
        db.execSQL(QuestionResultWrapper.SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS question");
        db.execSQL(SettingsWrapper.SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS exercise");
        db.execSQL("DROP TABLE IF EXISTS book_exer");
        db.execSQL(ExerPhotosWrapper.SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS exercrs");
        onCreate(db);
    }

    /**
     * Empty, so an existing file keeps its schema. Schema changes take effect only through a new
     * versioned file or onClear.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
