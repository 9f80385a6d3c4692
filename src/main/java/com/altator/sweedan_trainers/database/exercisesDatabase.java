/*
 * Holds one exercise record and moves it between a key-value map, a row of the SQLite table
 * "exercise", and getters for progress, scoring, download state and lock state. fromMap copies the
 * map entries into string fields, then setup parses the reports JSON and carries over the sync
 * status and result-details flag from the stored row with the same id. insert, update and
 * insertOrUpdate write the fields to the table, keyed by the exer id column. getExerciseWithId and
 * getExercises read rows back through decodeCursor, whose column indexes follow the query
 * projection order. Several instance methods query or rewrite the stored row by id, so a record
 * needs its id set before they are used.
 */
package com.altator.sweedan_trainers.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.provider.BaseColumns;

import com.altator.sweedan_trainers.Mappable;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.altator.sweedan_trainers.wrapper.ReportsTriesWrapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * Instances come from fromMap or decodeCursor. Only decodeCursor and the setDownloaded,
 * setunlocked and remove methods set is_downloaded and is_unlocked, because the map carries
 * neither value.
 */
public class exercisesDatabase extends Mappable {


    /**
     * Cache for the decoded photo. getPhoto fills it on first use and then returns the cached
     * object.
     */
    public Bitmap bitmap;
    private String id;
    private String app_name;
    private String price;
    private String num;
    private String cover;
    /**
     * Filled from the map key "options". getOpenCount treats it as a bracketed, comma-separated
     * list.
     */
    private String open;
    private String times;
    private String result;
    /**
     * Not read from the map. setup copies it from the stored row, requestSync sets it to "1", and
     * getTries adds its numeric value to the try count.
     */
    private String status;
    /**
     * Holds "1" or "0" through setReportDetailsAvailable and setReportDetailsUnavailable. A null
     * value reads as unavailable.
     */
    private String resultDetailsAvailable;
    /**
     * Holds two kinds of value in one field: increaseTimes writes a numeric string such as "3",
     * and setCalculateCheck writes "Y", which calculateChecked tests.
     */
    private String tries;
    /**
     * Filled from the map key "flag". isFlagChecked compares it with "1", and getMax reads it as a
     * number.
     */
    private String max;
    private String min;
    private String reports;
    /**
     * Rebuilt from the reports JSON by setup. The list object itself is created once and reused.
     */
    private ArrayList<ReportsTriesWrapper> reportsTriesWrappers = new ArrayList<>();
    private String productId;
    private String photo;
    private String pdf;
    private String book_code;
    private String exer_code;

    private String type;
    private String exer_count;
    private String exer_count_finish;
    /**
     * Any non-empty value means downloaded. setDownloaded stores "1" and remove stores "".
     */
    private String is_downloaded;

    /**
     * Written only by setunlocked. insert and update leave this column alone, so an unlock
     * survives later writes of server data.
     */
    private String is_unlocked;

    private String exer_num;

    private String overview;

    /**
     * Filled from the map key "answers_code".
     */
    private String reps_code;


    /**
     * Copies the map values into the fields. status, resultDetailsAvailable, tries, is_downloaded
     * and is_unlocked are not read from the map, so setup restores the first two from the
     * database.
     */
    @Override
    public Mappable fromMap(Map map) {
        id = getStringValue(map, "id");
        app_name = getStringValue(map, "name");
        overview = getStringValue(map, "overview");
        price = getStringValue(map, "price");
        num = getStringValue(map, "num");
        cover = getStringValue(map, "cover");
        open = getStringValue(map, "options");
        times = getStringValue(map, "times");
        max = getStringValue(map, "flag");
        min = getStringValue(map, "min");
        reports = getStringValue(map, "reports");
        productId = getStringValue(map, "product_id");
        result = getStringValue(map, "exer_result");
        photo = getStringValue(map, "photo");
        pdf = getStringValue(map, "pdf");
        book_code = getStringValue(map, "book_code");
        type = getStringValue(map,"type");
        exer_code = getStringValue(map, "exer_code");
        exer_count = getStringValue(map,"exer_count");
        exer_count_finish = getStringValue(map,"exer_count_finish");
        exer_num = getStringValue(map,"exer_num");
        reps_code = getStringValue(map,"answers_code");

        // setup throws when reports is not a JSON object or has no "reports" array. The exception
        // is dropped here, so the later steps of setup are skipped: status and
        // resultDetailsAvailable keep their old values and result may stay null.
        try {
            setup();
        } catch (Exception e) {
        }
        return this;

    }

    /**
     * Parses reports as a JSON object whose "reports" array holds one entry per report. For
     * example, {"reports":[a,b]} yields two ReportsTriesWrapper objects, each filled by
     * decodeJson. It then copies the locally kept flags from the stored row and makes sure result
     * has a value.
     */
    private void setup() {
        JsonParser jsonParser = new JsonParser();
        // getAsJsonObject throws when the parsed text is not a JSON object, and that ends setup
        // before any of the later steps run.
        JsonObject element = jsonParser.parse(reports).getAsJsonObject();
        // This local array shadows the reports string field. getAsJsonArray gives null when the
        // key is absent, and the size call in the loop then throws.
        JsonArray reports = element.getAsJsonArray("reports");
        // rebuild the list so repeated calls don't duplicate entries
        reportsTriesWrappers.clear();
        for (int i = 0; i < reports.size(); i++) {
            ReportsTriesWrapper reportsTriesWrapper = new ReportsTriesWrapper();
            reportsTriesWrapper.decodeJson(reports.get(i));
            reportsTriesWrappers.add(reportsTriesWrapper);
        }

        // The stored row is looked up by id, the key insert and update write it under.
        exercisesDatabase excerWithId = getExerciseWithId(id);
        // With no stored row yet, for example on a first fetch, both flags stay as they were.
        // getStatus later maps a null status to "0".
        if (excerWithId != null) {
            status = excerWithId.status;
            resultDetailsAvailable = excerWithId.resultDetailsAvailable;
        }

        // Gives getResult and the stored row a "0" result when the map had no exer_result value.
        if (result == null) {
            result = "0";
        }


    }

    /**
     * Reads both counts through NullableDouble and joins them as exer_count, then "/", then
     * exer_count_finish. For example, "10" and "3" give "10/3".
     */
    public String getProgressText() {
        int counter = NullableDouble.getDouble(exer_count_finish).intValue();
        long totalExerCount = NullableDouble.getDouble(exer_count).intValue();
        return totalExerCount + "/" + counter;
    }

    /**
     * No purchase check is made; this method returns false for every record.
     */
    public boolean needToBuy() {
        return false;
    }

    /**
     * A code is asked for when book_code is non-empty and the record is not yet unlocked. For
     * example, book_code "A1" with is_unlocked null gives true; after setunlocked stores "1" it
     * gives false.
     */
    public boolean needCode() {
        return !book_code.isEmpty() &&
                (is_unlocked == null || is_unlocked.isEmpty());
    }

    /**
     * Reloads from the database first, so a setDownloaded or remove call made through another
     * instance for the same id is seen here.
     */
    public boolean isDownloaded() {

        refresh();
        return is_downloaded != null && !is_downloaded.isEmpty();
    }

    /**
     * Overwrites the in-memory fields with the stored row for this id. id, is_unlocked, reps_code
     * and the cached bitmap are not copied. A row with this id must exist, because
     * getExerciseWithId returns null otherwise and the first field copy fails.
     */
    private void refresh() {
        exercisesDatabase exerciseWithId = getExerciseWithId(getexerId());
        app_name = exerciseWithId.app_name;
        price = exerciseWithId.price;
        num = exerciseWithId.num;
        cover = exerciseWithId.cover;
        open = exerciseWithId.open;
        times = exerciseWithId.times;
        result = exerciseWithId.result;
        status = exerciseWithId.status;
        resultDetailsAvailable = exerciseWithId.resultDetailsAvailable;
        tries = exerciseWithId.tries;
        max = exerciseWithId.max;
        min = exerciseWithId.min;
        reports = exerciseWithId.reports;
        productId = exerciseWithId.productId;
        photo = exerciseWithId.photo;
        pdf = exerciseWithId.pdf;
        book_code = exerciseWithId.book_code;
        exer_code = exerciseWithId.exer_code;

        type = exerciseWithId.type;


        exer_count = exerciseWithId.exer_count;
        exer_count_finish = exerciseWithId.exer_count_finish;
        exer_num = exerciseWithId.exer_num;
        overview = exerciseWithId.overview;

        is_downloaded = exerciseWithId.is_downloaded;

    }

    /**
     * Returns num, the ordering value, not the table key. Use getexerId for the id that the
     * queries match on.
     */
    public String getId() {
        return num;
    }

    /**
     * Function to retrieve an exercise by its id
     */
    public static exercisesDatabase getExerciseWithId(String excerID) {

        // decodeCursor reads columns by position, so this order is its contract: index 0 is the
        // exer id and index 26 is exer_code. Add or move a column here, in getExercises and in
        // decodeCursor together.
        String[] projection = {
                FeedEntry.COLUMN_NAME_EXER_ID,
                FeedEntry.COLUMN_NAME_APP_NAME,
                FeedEntry.COLUMN_NAME_PRICE,
                FeedEntry.COLUMN_NAME_NUM,
                FeedEntry.COLUMN_NAME_COVER,
                FeedEntry.COLUMN_NAME_OPEN,
                FeedEntry.COLUMN_NAME_TIMES,
                FeedEntry.COLUMN_NAME_RESULT,
                FeedEntry.COLUMN_NAME_STATUS,
                FeedEntry.COLUMN_NAME_TRIES,
                FeedEntry.COLUMN_NAME_MAX,
                FeedEntry.COLUMN_NAME_MIN,
                FeedEntry.COLUMN_NAME_RESULT_DETAILS_AVAILABLE,
                FeedEntry.COLUMN_NAME_REPS,
                FeedEntry.COLUMN_NAME_PRODUCT_ID,
                FeedEntry.COLUMN_NAME_PRODUCT_photo,
                FeedEntry.COLUMN_NAME_PRODUCT_pdf,
                FeedEntry.COLUMN_NAME_PRODUCT_book_code,
                FeedEntry.COLUMN_NAME_PRODUCT_type,
                FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT,
                FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT_FINISH,
                FeedEntry.COLUMN_NAME_IS_DOWNLOADED,
                FeedEntry.COLUMN_NAME_is_unlocked,
                FeedEntry.COLUMN_NAME_exer_num,
                FeedEntry.COLUMN_NAME_overview,
                FeedEntry.COLUMN_NAME_reps_code,
                FeedEntry.COLUMN_NAME_exer_code
        };
        // The _num column is TEXT, so the order is by string: "10" sorts before "2".
        String sortOrder = FeedEntry.COLUMN_NAME_NUM + " ASC";
        String selection = FeedEntry.COLUMN_NAME_EXER_ID + "=?";
        String[] selectionArgs = {excerID};
        // Needs PowerApp.mDbHelper to be set up before any query in this class runs.
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );

        c.moveToFirst();
        ArrayList<exercisesDatabase> wrappers = new ArrayList<>();
        exercisesDatabase wrapper = null;
        // On an empty result moveToFirst has no row to land on, and this count check keeps
        // decodeCursor from reading one.
        if (c.getCount() > 0) {
            wrappers.add(decodeCursor(c));
            while (c.moveToNext()) {
                wrappers.add(decodeCursor(c));
            }
            // Every matching row is decoded, but only the first in _num order is returned. Rows
            // that share an id beyond that one are ignored.
            wrapper = wrappers.get(0);
        }
        c.close();
        return wrapper;

    }

    /**
     * Function to update a stored exercise
     */
    public static long update(exercisesDatabase wrapper) {
        // Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // update does not write the id, app_name, num, is_downloaded or is_unlocked columns.
        // Download and unlock state, name and ordering keep their stored values.
        values.put(FeedEntry.COLUMN_NAME_PRICE, wrapper.price);
        values.put(FeedEntry.COLUMN_NAME_COVER, wrapper.cover);
        values.put(FeedEntry.COLUMN_NAME_OPEN, wrapper.open);
        values.put(FeedEntry.COLUMN_NAME_TIMES, wrapper.times);
        values.put(FeedEntry.COLUMN_NAME_RESULT, wrapper.result);
        values.put(FeedEntry.COLUMN_NAME_STATUS, wrapper.status);
        values.put(FeedEntry.COLUMN_NAME_RESULT_DETAILS_AVAILABLE, wrapper.resultDetailsAvailable);
        // A record built by fromMap has no tries value. Skipping null here keeps a stored try
        // count or "Y" mark from being cleared when server data is written over the row.
        if (wrapper.tries != null)
            values.put(FeedEntry.COLUMN_NAME_TRIES, wrapper.tries);
        values.put(FeedEntry.COLUMN_NAME_MAX, wrapper.max);
        values.put(FeedEntry.COLUMN_NAME_MIN, wrapper.min);
        values.put(FeedEntry.COLUMN_NAME_REPS, wrapper.reports);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_ID, wrapper.productId);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_photo, wrapper.photo);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_pdf, wrapper.pdf);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_book_code, wrapper.book_code);
        values.put(FeedEntry.COLUMN_NAME_exer_code, wrapper.exer_code);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_type, wrapper.type);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT, wrapper.exer_count);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT_FINISH, wrapper.exer_count_finish);
        values.put(FeedEntry.COLUMN_NAME_exer_num, wrapper.exer_num);
        values.put(FeedEntry.COLUMN_NAME_overview, wrapper.overview);
        values.put(FeedEntry.COLUMN_NAME_reps_code,wrapper.reps_code);
// Update the matching row, returning the number of affected rows
        String selection = FeedEntry.COLUMN_NAME_EXER_ID + "=?";
        // The row is matched by id. When no row has this id, nothing is written and the returned
        // count is 0.
        String[] selectionArgs = {wrapper.id};

        long count = db.update(FeedEntry.TABLE_NAME,
                values, selection, selectionArgs);
        return count;
    }

    /**
     * Marks this id's row and this object as downloaded, then broadcasts the REFRESH_EXER action.
     * Returns the number of rows updated.
     */
    public long setDownloaded(Context context) {
        // Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_IS_DOWNLOADED, "1");
        is_downloaded = "1";
// Update the matching row, returning the number of affected rows
        String selection = FeedEntry.COLUMN_NAME_EXER_ID + "=?";
        String[] selectionArgs = {id};

        long count = db.update(FeedEntry.TABLE_NAME,
                values, selection, selectionArgs);

        // The broadcast is sent after the write, so receivers that re-query the table see the new
        // value.
        Intent intent = new Intent("com.altator.sweedan_trainers.REFRESH_EXER");
        context.sendBroadcast(intent);

        return count;
    }


    /**
     * Stores "1" in the unlock column and field, which makes needCode return false. Unlike
     * setDownloaded, it sends no broadcast.
     */
    public long setunlocked() {
        // Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_is_unlocked, "1");
        is_unlocked = "1";
// Update the matching row, returning the number of affected rows
        String selection = FeedEntry.COLUMN_NAME_EXER_ID + "=?";
        String[] selectionArgs = {id};

        long count = db.update(FeedEntry.TABLE_NAME,
                values, selection, selectionArgs);
        return count;
    }

    /**
     * Sets the result, marks the record for sync (status "1"), marks the report details available
     * and adds one to tries. update runs last so all four changes reach the row in one write. For
     * example, tries "2" becomes "3".
     */
    public void setResult(String res) {
        result = res;
        requestSync();
        setReportDetailsAvailable();
        increaseTimes();
        update(this);
    }

    public void setReportDetailsAvailable() {
        resultDetailsAvailable = "1";
    }

    public void setReportDetailsUnavailable() {
        resultDetailsAvailable = "0";
    }

    public boolean isReportDetailsAvailable() {
        // A flag that was never set counts as unavailable.
        if (resultDetailsAvailable == null) {
            return false;
        }
        return resultDetailsAvailable.equals("1");
    }

    /**
     * An exercise counts as attempted when ExerWrapper has at least one stored question for this
     * id. A null or empty list gives false.
     */
    public boolean didMakeIt() {
        ArrayList<ExerWrapper> exerWrapper = ExerWrapper.
                getQuestionForExercise(getexerId());
        return !(exerWrapper == null || exerWrapper.size() == 0);
    }

    public boolean shouldCalculate() {
        return didMakeIt() && calculateChecked();
    }

    /**
     * "Y" is the value setCalculateCheck stores in tries; any numeric count fails this test.
     */
    private boolean calculateChecked() {
        return tries != null && tries.equals("Y");
    }

    /**
     * Sums the user result of every question for this exercise in a float, then casts to int,
     * which drops the fraction. For example, 1.5 and 2.0 give 3. Unlike didMakeIt, the loop needs
     * a non-null list.
     */
    public int getTrainerScore() {
        float userScrore = 0;
        float total = 0;
        ArrayList<ExerWrapper> exerWrapper = ExerWrapper.
                getQuestionForExercise(getexerId());
        for (int i = 0; i < exerWrapper.size(); i++) {
            userScrore = (float) (userScrore + exerWrapper.get(i).getUserResult());
            total = (float) (total + exerWrapper.get(i).getTotalResult());
        }
        return (int) (userScrore);
    }

    /**
     * Adds up the total result of every question, then casts to int the same way as
     * getTrainerScore. For example, 2.5 and 2.5 give 5.
     */
    public int getBesScore() {
        float total = 0;
        ArrayList<ExerWrapper> exerWrapper = ExerWrapper.
                getQuestionForExercise(getexerId());
        for (int i = 0; i < exerWrapper.size(); i++) {
            total = (float) (total + exerWrapper.get(i).getTotalResult());
        }
        return (int) (total);
    }

    /**
     * Turns the stored result string into a number through NullableDouble.
     */
    public int getResult() {
        return (NullableDouble.getDouble(result)).intValue();


    }

    /**
     * Stores the incremented count back as a string, for example "4" becomes "5". The change is
     * written only when update runs later.
     */
    public void increaseTimes() {
        tries = "" + ((NullableDouble.getDouble(tries)).intValue() + 1);
    }

    /**
     * Marks the record for sync in memory only. setResult persists the mark through update.
     */
    public void requestSync() {
        status = "1";
    }

    /**
     * Maps a missing status to "0" so callers get a string in every case.
     */
    public String getStatus() {
        return status == null ? "0" : status;
    }

    /**
     * Returns the key that every query and write in this class matches on.
     */
    public String getexerId() {
        return id;
    }

    public String getTimes() {
        return times;
    }

    public static int getMyTotalScorePercentage(Context context) {
        ArrayList<BookExercisesWrapper> allExers = BookExercisesWrapper.getAllExers();
        int total = 0;
        if (allExers.size() != 0) {
            total = total / allExers.size();
        }
        return total;
    }

    public static int getMaxTotal() {
        return BookExercisesWrapper.getAllExers().size();
    }

    public void setStatus(String s) {
        status = s;
    }

    public String getMin() {
        return min;
    }

    /**
     * Re-parses the reports JSON on each call, because the list field is created at construction
     * and never set to null. setup clears the list first, so it does not grow. Unlike in fromMap,
     * a parse exception reaches the caller here.
     */
    public ArrayList<ReportsTriesWrapper> getReportsList() {
        if (reportsTriesWrappers != null) {
            setup();
        }
        return reportsTriesWrappers;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNum() {
        return num;
    }

    /**
     * Returns the pdf field.
     */
    public String getFileUrl() {
        return pdf;
    }

    /**
     * Returns the same field as getBookCode.
     */
    public String getCode() {
        return book_code;
    }


    public String getExerNum() {
        return exer_num;
    }

    public String getOverView() {
        return overview;
    }

    public String getBookCode() {
        return book_code;
    }

    /**
     * Maps a null code to "" so callers can compare without a null check.
     */
    public String getExerCode() {
        return exer_code == null ? "" : exer_code;

    }


    /**
     * Marks the row as not downloaded by storing "" rather than deleting it, which isDownloaded
     * reads as false. It then broadcasts REFRESH_EXER so receivers reload.
     */
    public long remove(Context context) {
// Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_IS_DOWNLOADED, "");
        is_downloaded = "";
// Update the matching row, returning the number of affected rows
        String selection = FeedEntry.COLUMN_NAME_EXER_ID + "=?";
        String[] selectionArgs = {id};

        long count = db.update(FeedEntry.TABLE_NAME,
                values, selection, selectionArgs);

        Intent intent = new Intent("com.altator.sweedan_trainers.REFRESH_EXER");
        context.sendBroadcast(intent);

        return count;
    }

    public String getRepsCode() {
        // Maps a null code to "" for callers.
        return reps_code==null?"":reps_code;
    }

    /**
     * Replaces whatever tries held, including a numeric count, with "Y" and saves the record at
     * once.
     */
    public void setCalculateCheck() {
        tries = "Y";
        update(this);

    }

    public String getOpen() {
        return open;
    }

    public boolean isFlagChecked() {
        // max holds the map's "flag" value; only the exact string "1" counts as checked.
        return max != null && max.equals("1");
    }

    /**
     * Strips the square brackets and counts the comma-separated pieces. For example, "[a,b,c]"
     * gives 3. An empty list "[]" gives 1, because splitting "" yields one empty string. A null
     * open throws inside the try and gives 0.
     */
    public int getOpenCount() {
        try {
            String options[];
            options = open.replace("[","").replace("]","").split(",");
            return options != null ? options.length : 0;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Writes a new row with every field except is_downloaded and is_unlocked. It does not check
     * for an existing row with the same id; insertOrUpdate and the list insert do that check.
     */
    public static long insert(exercisesDatabase wrapper) {
// Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_EXER_ID, wrapper.id);
        values.put(FeedEntry.COLUMN_NAME_APP_NAME, wrapper.app_name);
        values.put(FeedEntry.COLUMN_NAME_PRICE, wrapper.price);
        values.put(FeedEntry.COLUMN_NAME_NUM, wrapper.num);
        values.put(FeedEntry.COLUMN_NAME_COVER, wrapper.cover);
        values.put(FeedEntry.COLUMN_NAME_OPEN, wrapper.open);
        values.put(FeedEntry.COLUMN_NAME_TIMES, wrapper.times);
        values.put(FeedEntry.COLUMN_NAME_RESULT, wrapper.result);
        values.put(FeedEntry.COLUMN_NAME_STATUS, wrapper.status);
        values.put(FeedEntry.COLUMN_NAME_RESULT_DETAILS_AVAILABLE, wrapper.resultDetailsAvailable);
        values.put(FeedEntry.COLUMN_NAME_TRIES, wrapper.tries);
        values.put(FeedEntry.COLUMN_NAME_MAX, wrapper.max);
        values.put(FeedEntry.COLUMN_NAME_MIN, wrapper.min);
        values.put(FeedEntry.COLUMN_NAME_REPS, wrapper.reports);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_ID, wrapper.productId);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_photo, wrapper.photo);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_pdf, wrapper.pdf);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_book_code, wrapper.book_code);
        values.put(FeedEntry.COLUMN_NAME_exer_code,wrapper.exer_code);

        values.put(FeedEntry.COLUMN_NAME_PRODUCT_type, wrapper.type);

        values.put(FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT, wrapper.exer_count);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT_FINISH, wrapper.exer_count_finish);
        values.put(FeedEntry.COLUMN_NAME_exer_num, wrapper.exer_num);
        values.put(FeedEntry.COLUMN_NAME_overview, wrapper.overview);
        values.put(FeedEntry.COLUMN_NAME_reps_code, wrapper.reps_code);

// Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(FeedEntry.TABLE_NAME, null, values);
        return newRowId;

    }

    /**
     * Function to insert an exercise or update it in case it is already stored
     */
    public static long insertOrUpdate(exercisesDatabase wrapper) {
        // When a row with this id exists, update runs and 0 is returned instead of its
        // affected-row count. So 0 means an existing row was updated, a positive value is the new
        // row id, and -1 means the insert failed.
        exercisesDatabase excerciseWithId = exercisesDatabase.getExerciseWithId(wrapper.getexerId());
        if (excerciseWithId != null) {
            update(wrapper);
            return 0;

        }
        // Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The same column set as insert, so both insert paths leave the download and unlock
        // columns empty.
        values.put(FeedEntry.COLUMN_NAME_EXER_ID, wrapper.id);
        values.put(FeedEntry.COLUMN_NAME_APP_NAME, wrapper.app_name);
        values.put(FeedEntry.COLUMN_NAME_PRICE, wrapper.price);
        values.put(FeedEntry.COLUMN_NAME_NUM, wrapper.num);
        values.put(FeedEntry.COLUMN_NAME_COVER, wrapper.cover);
        values.put(FeedEntry.COLUMN_NAME_OPEN, wrapper.open);
        values.put(FeedEntry.COLUMN_NAME_TIMES, wrapper.times);
        values.put(FeedEntry.COLUMN_NAME_RESULT, wrapper.result);
        values.put(FeedEntry.COLUMN_NAME_STATUS, wrapper.status);
        values.put(FeedEntry.COLUMN_NAME_RESULT_DETAILS_AVAILABLE, wrapper.resultDetailsAvailable);
        values.put(FeedEntry.COLUMN_NAME_TRIES, wrapper.tries);
        values.put(FeedEntry.COLUMN_NAME_MAX, wrapper.max);
        values.put(FeedEntry.COLUMN_NAME_MIN, wrapper.min);
        values.put(FeedEntry.COLUMN_NAME_REPS, wrapper.reports);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_ID, wrapper.productId);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_photo, wrapper.photo);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_pdf, wrapper.pdf);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_book_code, wrapper.book_code);
        values.put(FeedEntry.COLUMN_NAME_exer_code,wrapper.exer_code);

        values.put(FeedEntry.COLUMN_NAME_PRODUCT_type, wrapper.type);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT, wrapper.exer_count);
        values.put(FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT_FINISH, wrapper.exer_count_finish);

        values.put(FeedEntry.COLUMN_NAME_exer_num, wrapper.exer_num);
        values.put(FeedEntry.COLUMN_NAME_overview, wrapper.overview);

        values.put(FeedEntry.COLUMN_NAME_reps_code, wrapper.reps_code);

// Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(FeedEntry.TABLE_NAME, null, values);
        return newRowId;

    }

    /**
     * Looks up each element by id, so each element costs one query plus one write. The writes are
     * not grouped into a transaction.
     */
    public static void insert(ArrayList<exercisesDatabase> exercises) {
        for (exercisesDatabase wrapper : exercises) {
            exercisesDatabase excerciseWithId = getExerciseWithId(wrapper.id);
            if (excerciseWithId == null) {
                insert(wrapper);
            } else {
                update(wrapper);
            }
        }
    }

    /**
     * Returns every row ordered by _num as text, decoded with the same projection order that
     * decodeCursor expects. An empty table gives an empty list.
     */
    public static ArrayList<exercisesDatabase> getExercises() {
        String[] projection = {
                FeedEntry.COLUMN_NAME_EXER_ID,
                FeedEntry.COLUMN_NAME_APP_NAME,
                FeedEntry.COLUMN_NAME_PRICE,
                FeedEntry.COLUMN_NAME_NUM,
                FeedEntry.COLUMN_NAME_COVER,
                FeedEntry.COLUMN_NAME_OPEN,
                FeedEntry.COLUMN_NAME_TIMES,
                FeedEntry.COLUMN_NAME_RESULT,
                FeedEntry.COLUMN_NAME_STATUS,
                FeedEntry.COLUMN_NAME_TRIES,
                FeedEntry.COLUMN_NAME_MAX,
                FeedEntry.COLUMN_NAME_MIN,
                FeedEntry.COLUMN_NAME_RESULT_DETAILS_AVAILABLE,
                FeedEntry.COLUMN_NAME_REPS,
                FeedEntry.COLUMN_NAME_PRODUCT_ID,
                FeedEntry.COLUMN_NAME_PRODUCT_photo,
                FeedEntry.COLUMN_NAME_PRODUCT_pdf,
                FeedEntry.COLUMN_NAME_PRODUCT_book_code,
                FeedEntry.COLUMN_NAME_PRODUCT_type,
                FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT,
                FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT_FINISH,
                FeedEntry.COLUMN_NAME_IS_DOWNLOADED,
                FeedEntry.COLUMN_NAME_is_unlocked,
                FeedEntry.COLUMN_NAME_exer_num,
                FeedEntry.COLUMN_NAME_overview,
                FeedEntry.COLUMN_NAME_reps_code,
                FeedEntry.COLUMN_NAME_exer_code
        };
        String sortOrder = FeedEntry.COLUMN_NAME_NUM + " ASC";
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,               // The columns to return
                null,                                // The columns for the WHERE clause
                null, // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );
        // The count check below, not moveToFirst's return value, decides whether any row is
        // decoded.
        c.moveToFirst();
        ArrayList<exercisesDatabase> wrappers = new ArrayList<>();
        if (c.getCount() != 0) {
            wrappers.add(decodeCursor(c));
            while (c.moveToNext()) {
                wrappers.add(decodeCursor(c));
            }
        }
        c.close();
        return wrappers;


    }

    /**
     * Fills a new record by column position from a cursor built with the shared projection order.
     * Index 9 is tries and index 12 is the result-details flag, which differs from the schema's
     * column order; only the projection order matters here.
     */
    private static exercisesDatabase decodeCursor(Cursor c) {
        exercisesDatabase wrapper = new exercisesDatabase();
        wrapper.id = c.getString(0);
        wrapper.app_name = c.getString(1);
        wrapper.price = c.getString(2);
        wrapper.num = c.getString(3);
        wrapper.cover = c.getString(4);
        wrapper.open = c.getString(5);
        wrapper.times = c.getString(6);
        wrapper.result = c.getString(7);
        wrapper.status = c.getString(8);
        wrapper.tries = c.getString(9);
        wrapper.max = c.getString(10);
        wrapper.min = c.getString(11);
        wrapper.resultDetailsAvailable = c.getString(12);
        wrapper.reports = c.getString(13);
        wrapper.productId = c.getString(14);
        wrapper.photo = c.getString(15);
        wrapper.pdf = c.getString(16);
        wrapper.book_code = c.getString(17);

        wrapper.type = c.getString(18);
        wrapper.exer_count = c.getString(19);
        wrapper.exer_count_finish = c.getString(20);
        wrapper.is_downloaded = c.getString(21);
        wrapper.is_unlocked = c.getString(22);
        wrapper.exer_num = c.getString(23);
        wrapper.overview = c.getString(24);
        wrapper.reps_code = c.getString(25);
        wrapper.exer_code = c.getString(26);
        return wrapper;

    }


    @Override
    public String toString() {
        // The display text of a record is its name.
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    /**
     * Counts the rows by fetching only the _ID column and reading the cursor's row count.
     */
    public static long getCount() {
        String[] projection = {
                FeedEntry._ID
        };
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,               // The columns to return
                null,                                // The columns for the WHERE clause
                null, // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                 // The sort order
        );
        return c.getCount();

    }

    /**
     * Treats an exercise as solved when it has at least one stored question and every question's
     * user answer is not QuestionAnswers.none. For example, 3 questions with 3 answers count, and
     * 0 questions do not. Returns an Arabic sentence with the solved count and the number of
     * stored exercises.
     */
    public static String getMyTotalProgress() {
        ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
        int counter = 0;
        for (exercisesDatabase exer : exercises) {
            float userScrore = 0;
            ArrayList<ExerWrapper> exerWrapper = ExerWrapper.getQuestionForExercise(
                    exer.getexerId());
            for (int i = 0; i < exerWrapper.size(); i++) {
                userScrore = userScrore +
                        (((exerWrapper.get(i).getUserAnswer() != QuestionAnswers.none ? 1 : 0)));
            }
            // userScrore only adds whole ones, so comparing the float to the int size is exact for
            // ordinary question counts.
            if (userScrore == exerWrapper.size() && exerWrapper.size() != 0) {
                counter++;
            }
        }
        return "(" + counter + ") تمرين محلول من أصل (" + exercises.size() + ")";
    }

    public static String getMyTotalProgressSlash() {
        ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
        int counter = 0;
        int totalCounter = 0;
        for (exercisesDatabase exer : exercises) {
            // counter sums exer_count and totalCounter sums exer_count_finish over all stored
            // rows. For example, rows (10, 3) and (5, 5) give "15/8".
            counter = counter + (NullableDouble.getDouble(exer.exer_count)).intValue();
            totalCounter = totalCounter + (NullableDouble.getDouble(exer.exer_count_finish)).intValue();
        }
        return counter + "/" + totalCounter;
    }

    /**
     * Builds the same Arabic sentence as getMyTotalProgress, using this record's finished count
     * and total count. For example, 3 and 10 give "(3) … (10)".
     */
    public String getBookProgress() {
        int counter = 0;
        counter = (NullableDouble.getDouble(exer_count_finish)).intValue();
        long totalExerCount = NullableDouble.getDouble(exer_count).intValue();
        return "(" + counter + ") تمرين محلول من أصل (" + totalExerCount + ")";
    }

    public int getBookProgressPercentage() {
        int counter = 0;
        counter = (NullableDouble.getDouble(exer_count_finish)).intValue();
        long totalExerCount = NullableDouble.getDouble(exer_count).intValue();
        // A record with no exercises reports 0% rather than dividing by zero.
        if (totalExerCount == 0) {
            return 0;
        }
        // Integer division truncates: 3 finished of 10 gives 30, and 1 of 3 gives 33.
        return (int) ((counter * 100) / (totalExerCount == 0 ? 1 : totalExerCount));


    }

    /**
     * Sums the totals and finished counts across all stored rows, then takes an integer
     * percentage. For example, rows (10, 3) and (5, 5) give 800 / 15 = 53. A zero total is
     * replaced by 1 to avoid dividing by zero.
     */
    public static int getMyTotalProgressPercentage() {
        ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
        int counter = 0;
        int totalCounter = 0;
        for (exercisesDatabase exer : exercises) {
            totalCounter = totalCounter + (NullableDouble.getDouble(exer.exer_count)).intValue();
            counter = counter + (NullableDouble.getDouble(exer.exer_count_finish)).intValue();
        }
        return (counter * 100) / (totalCounter == 0 ? 1 : totalCounter);


    }

    public String getPrice() {
        return price;
    }

    /**
     * Adds the sync status to the try count. For example, tries "2" and status "1" give 3.
     */
    public int getTries() {
        return NullableDouble.getDouble(tries).intValue() + NullableDouble.getDouble(status).intValue();
    }

    //prevention for 0 return always 1
    public double getMax() {
        // max "0" gives 1.0, and max "5" gives 5.0.
        return NullableDouble.getDouble(max) == 0 ? 1 : NullableDouble.getDouble(max);
    }

    /**
     * The photo string is decoded once and then served from the cache. A later change to photo,
     * for example through refresh, is not reflected until bitmap is cleared. When decoding returns
     * null, the next call tries again.
     */
    public Bitmap getPhoto() {
        if (bitmap == null) {
            bitmap = PowerApp.decodeBase64(photo);
        }
        return bitmap;
    }

    /* Inner class that defines the table contents */
    public static abstract class FeedEntry implements BaseColumns {


        /**
         * _ID from BaseColumns is the integer primary key. The exer id column is a plain TEXT
         * column, with no uniqueness constraint, that every lookup and write filters on.
         */
        public static final String TABLE_NAME = "exercise";
        public static final String COLUMN_NAME_EXER_ID = "_exer_id";
        public static final String COLUMN_NAME_APP_NAME = "_app_name";
        public static final String COLUMN_NAME_PRICE = "_price";
        public static final String COLUMN_NAME_NUM = "_num";
        public static final String COLUMN_NAME_COVER = "_cover";
        public static final String COLUMN_NAME_OPEN = "_open";
        public static final String COLUMN_NAME_TIMES = "_times";
        public static final String COLUMN_NAME_RESULT = "_result";
        public static final String COLUMN_NAME_STATUS = "_stat";
        public static final String COLUMN_NAME_RESULT_DETAILS_AVAILABLE = "_resDetAvl";
        public static final String COLUMN_NAME_TRIES = "_tries";
        public static final String COLUMN_NAME_MAX = "_max";
        public static final String COLUMN_NAME_MIN = "_min";
        public static final String COLUMN_NAME_REPS = "_reps";
        public static final String COLUMN_NAME_PRODUCT_ID = "_productId";


        public static final String COLUMN_NAME_PRODUCT_photo = "_photo";
        public static final String COLUMN_NAME_PRODUCT_pdf = "_pdf";
        public static final String COLUMN_NAME_PRODUCT_book_code = "_book_code";

        public static final String COLUMN_NAME_exer_code = "_exer_code";
        public static final String COLUMN_NAME_PRODUCT_type = "_type";

        public static final String COLUMN_NAME_PRODUCT_EXER_COUNT = "_exer_count";
        /**
         * This string is the stored column name, and the schema and every query take it from here.
         * Changing it also needs a change to tables already created with it.
         */
        public static final String COLUMN_NAME_PRODUCT_EXER_COUNT_FINISH = "_exer_count_finsh";
        public static final String COLUMN_NAME_IS_DOWNLOADED="_is_downloaded";
        public static final String COLUMN_NAME_is_unlocked="_is_unlocked";
        public static final String COLUMN_NAME_exer_num="_exer_num";
        public static final String COLUMN_NAME_overview="_overview";
        public static final String COLUMN_NAME_reps_code="_reps_code";


    }
    private static final String TEXT_TYPE = " TEXT";
    private static final String NUMBER_TYPE = " REAL";
    private static final String COMMA_SEP = ",";
    /**
     * Apart from _ID, every column is TEXT, so numbers are stored as strings and the _num sort is
     * by text. Queries name their columns, so the column order here need not match the projection
     * order.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
                    FeedEntry._ID + " INTEGER PRIMARY KEY," +
                    FeedEntry.COLUMN_NAME_EXER_ID + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_APP_NAME + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_PRICE + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_NUM + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_COVER + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_OPEN + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_TIMES + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_RESULT + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_STATUS + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_RESULT_DETAILS_AVAILABLE + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_REPS + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_MAX + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_MIN + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_PRODUCT_ID + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_PRODUCT_photo + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_PRODUCT_pdf + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_PRODUCT_book_code + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_PRODUCT_type + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_PRODUCT_EXER_COUNT_FINISH + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_exer_num + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_overview + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_TRIES + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_IS_DOWNLOADED + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_is_unlocked + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_reps_code + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_exer_code + TEXT_TYPE +
                    " )";

    /**
     * IF EXISTS lets this run when the table was never created.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;
}
