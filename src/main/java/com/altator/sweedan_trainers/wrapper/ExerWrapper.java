/*
 * Wraps one exercise question and keeps it in a local SQLite table. fromMap builds it from a
 * server map and parses the "name" entry as JSON into an ExerDetails. insert and update write each
 * field as a column, with ExerDetails Java-serialized and Base64-encoded into a single text
 * column. decodeCursor and parseDetails reverse that encoding, so the user's ticks and answer come
 * back with the row. Scoring is delegated to ExerDetails, and every database call goes through the
 * shared helper PowerApp.mDbHelper.
 */
package com.altator.sweedan_trainers.wrapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Base64;

import com.altator.sweedan_trainers.Mappable;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.database.exercisesDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ExerWrapper extends Mappable {

    /**
     * Filled from the database row and written back by update. fromMap leaves it null, and the
     * single-row insert stores its exerId argument instead of this field.
     */
    private String exer_id;
    public String id;
    public String course_id;
    public String answer_id;
    /**
     * The parsed question and the user's answer state, stored as one serialized column.
     */
    ExerDetails exerDetails;
    public String order;
    String number_of_check;
    String istrue;
    String details;
    private static final String TEXT_TYPE = " TEXT";
    private static final String NUMBER_TYPE = " REAL";
    private static final String COMMA_SEP = ",";

    /**
     * Table and column names. _ID comes from BaseColumns and is the integer primary key. The
     * schema, insert, update and every projection use these constants, so a rename has to go
     * through all of them.
     */
    public static abstract class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "exercrs";
        public static final String COLUMN_NAME_EXCER_ID = "excer_id";
        public static final String COLUMN_NAME_id = "_iiid ";
        public static final String COLUMN_NAME_course_id = "_course_id ";
        public static final String COLUMN_NAME_answer_id = "_answer_id ";
        public static final String COLUMN_NAME_exerDetails = "_exerDetails";
        public static final String COLUMN_NAME_order = "_order ";
        public static final String COLUMN_NAME_number_of_check = "_number_of_check ";
        public static final String COLUMN_NAME_istrue = "_istrue ";
        public static final String COLUMN_NAME_details = "_details ";
    }

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;

    /**
     * Every column besides _ID is TEXT, including the exerDetails column, which holds the Base64
     * text.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedEntry.TABLE_NAME + " ("
                    + FeedEntry._ID + " INTEGER PRIMARY KEY,"
                    + FeedEntry.COLUMN_NAME_EXCER_ID + TEXT_TYPE + COMMA_SEP
                    + FeedEntry.COLUMN_NAME_id + TEXT_TYPE + COMMA_SEP
                    + FeedEntry.COLUMN_NAME_course_id + TEXT_TYPE + COMMA_SEP
                    + FeedEntry.COLUMN_NAME_answer_id + TEXT_TYPE + COMMA_SEP
                    + FeedEntry.COLUMN_NAME_exerDetails + TEXT_TYPE + COMMA_SEP
                    + FeedEntry.COLUMN_NAME_order + TEXT_TYPE + COMMA_SEP
                    + FeedEntry.COLUMN_NAME_number_of_check + TEXT_TYPE + COMMA_SEP
                    + FeedEntry.COLUMN_NAME_istrue + TEXT_TYPE + COMMA_SEP
                    + FeedEntry.COLUMN_NAME_details + TEXT_TYPE + " )";

    public ExerWrapper() {

    }

    /**
     * The "name" entry carries the question's JSON, which ExerDetails.fromJson parses; exer_id is
     * not set here.
     */
    @Override
    public Mappable fromMap(Map m) {

        this.id = getStringValue(m, "id");
        this.course_id = getStringValue(m, "course_id");
        this.answer_id = getStringValue(m, "answer_id");
        this.exerDetails = new ExerDetails();
        this.exerDetails.fromJson(getStringValue(m, "name"));
        this.order = getStringValue(m, "order");
        this.number_of_check = getStringValue(m, "number_of_check");
        this.istrue = getStringValue(m, "istrue");
        this.details = getStringValue(m, "details");
        return this;
    }

    public boolean isTF() {
        return exerDetails.isTF();
    }

    public QuestionAnswers getUserAnswer() {
        return exerDetails.userAnswer;
    }

    /**
     * Stores the answer, resets status to "0" and then writes the whole row through update, so the
     * change persists only if a row with this id exists.
     */
    public void setUserAnswer(QuestionAnswers userAnswer) {
        exerDetails.userAnswer = userAnswer;
        setStatus("0");

        update(this);
    }

    public boolean isChecked(int index) {
        return exerDetails.isCheched(index);
    }

    @Override
    public String toString() {
        // Returns the answers text with each literal "/n" turned into a real line break, or an
        // empty string when answers is null.
        return exerDetails.answers != null ? exerDetails.answers.replace("/n", "\n") : "";
    }

    /**
     * Reads the choice limit from count; a count whose value is 0 falls back to 12.
     */
    public int getLimit() {

        int limit = NullableDouble.getDouble(exerDetails.count).intValue();
        if (limit == 0)
            limit = 12;

        return limit;

    }

    /**
     * Counts the leading non-empty options and stops at the first null or empty one, so options
     * after a gap are not counted. For example, option1 to option3 set and option4 empty gives 3.
     * Returns 0 before choices is built.
     */
    public int getChoicesCount() {

        if (exerDetails.choices != null) {


            for (int i = 0; i < exerDetails.choices.length; i++) {
                String choice = exerDetails.choices[i];
                if (choice == null || choice.isEmpty())
                    return i;


            }
            return exerDetails.choices.length;
        }

        return 0;
    }

    public void setChecked(int index, boolean c) {
        exerDetails.checkList[index] = c;
    }

    public String getChoice(int position) {
        return exerDetails.choices[position];
    }

    /**
     * Encodes the answer as a twelve-entry JSON array of quoted "0" or "1". An answer of no gives
     * all zeros, yes sets only the first entry, and any other answer lists the tick states.
     */
    public String getUserStringAnswer() {

        if (getUserAnswer() == QuestionAnswers.no) {
            return "[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"]";
        } else if (getUserAnswer() == QuestionAnswers.yes) {

            return "[\"1\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"]";
        } else return getChoicesArray();
    }

    /**
     * Writes one quoted 0 or 1 for each of the 12 slots, and every slot past getChoicesCount is
     * "0". Example: three choices with the second ticked gives ["0","1","0"] followed by nine more
     * "0" entries.
     */
    public String getChoicesArray() {
        String res = "[";

        for (int i = 0; i < 12; i++) {
            if (i < getChoicesCount()) {
                res += (isChecked(i) ? "\"1\"" : "\"0\"") + ",";
            } else
                res += "\"0\",";
        }

        // Removes the comma left after the last entry.
        if (res.length() > 1)
            res = res.substring(0, res.length() - 1);

        res += "]";

        return res;


    }

    /**
     * An answer of yes scores check1 and no scores not_check_1. Any other answer, including none,
     * sums getResultForChoice over the counted choices.
     */
    public double getUserResult() {
        return getUserAnswer() == QuestionAnswers.yes ?
                NullableDouble.getDouble(exerDetails.check1)
                : getUserAnswer() == QuestionAnswers.no ?
                NullableDouble.getDouble(exerDetails.not_check_1)
                : getChoicesResult();
    }

    /**
     * The best score possible. A true/false question takes the value of its correct answer; any
     * other question sums the best value of each counted choice.
     */
    public double getTotalResult() {
        return getCorrectAnswer() == QuestionAnswers.yes ?
                NullableDouble.getDouble(exerDetails.check1)
                : getCorrectAnswer() == QuestionAnswers.no ?
                NullableDouble.getDouble(exerDetails.not_check_1)
                : getCorrectChoicesResult();
    }

    private double getCorrectChoicesResult() {
        double score = 0;
        for (int i = 0; i < getChoicesCount(); i++) {
            score += exerDetails.getBestResultForChoice(i);
        }
        return score;

    }

    public QuestionAnswers getCorrectAnswer() {
        return exerDetails.getCorrectAnswer();
    }

    private double getChoicesResult() {
        double score = 0;
        for (int i = 0; i < getChoicesCount(); i++) {
            score += exerDetails.getResultForChoice(i);
        }
        return score;
    }

    /**
     * True/false questions compare the two answers directly. Any other question is correct only
     * when the user's score equals the best possible score exactly, compared as doubles.
     */
    public boolean isCorrect() {

        if (isTF()) {
            return getUserAnswer() == getCorrectAnswer();
        }
        return getUserResult() == getTotalResult();
    }

    public boolean isCheckCorrect(int i) {
        return exerDetails.isCheckCorrect(i);
    }

    public boolean needCheck(int position) {
        return exerDetails.needCheck(position);
    }

    /**
     * Detaches every question whose course_id matches the exercise's id by setting exer_id and
     * course_id to "-1" and writing each row back. Later getQuestionForExercise calls no longer
     * find them, but the rows stay in the table.
     */
    public static void remove(exercisesDatabase data) {

        if (data != null) {
            ArrayList<ExerWrapper> exer = getQuestionForExercise(data.getexerId());
            if (exer != null && exer.size() > 0) {
                for (ExerWrapper e : exer) {
                    e.exer_id = "-1";
                    e.course_id = "-1";
                    update(e);
                }
            }
        }
    }


    public String getOrder() {
        return order;
    }

    /**
     * setUserAnswer resets the answer to none and the status to "0" and saves the row; the row is
     * then saved again.
     */
    public void clearResult() {
        setUserAnswer(QuestionAnswers.none);
        update(this);
    }

    public String getStatus() {
        return exerDetails.getStatus();
    }

    public void setStatus(String status) {
        exerDetails.setStatus(status);
    }

    /**
     * Looks up the exercise by this question's course_id; gives false when no exercise is found.
     */
    public boolean isFlagChecked() {
        exercisesDatabase exer = exercisesDatabase.getExerciseWithId(course_id);
        return exer != null && exer.isFlagChecked();
    }

    /**
     * Adds a new row with exerId in the exercise-id column and returns the new row id;
     * SQLiteDatabase.insert returns -1 when the insert fails.
     */
    public static long insert(ExerWrapper set, String exerId) {

// Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put(FeedEntry.COLUMN_NAME_EXCER_ID, exerId);
        values.put(FeedEntry.COLUMN_NAME_id, set.id);
        values.put(FeedEntry.COLUMN_NAME_course_id, set.course_id);
        values.put(FeedEntry.COLUMN_NAME_answer_id, set.answer_id);
        values.put(FeedEntry.COLUMN_NAME_exerDetails, set.encodeDetails());
        values.put(FeedEntry.COLUMN_NAME_order, set.order);
        values.put(FeedEntry.COLUMN_NAME_number_of_check, set.number_of_check);
        values.put(FeedEntry.COLUMN_NAME_istrue, set.istrue);
        values.put(FeedEntry.COLUMN_NAME_details, set.details);

        long newRowId;
        newRowId = db.insert(
                FeedEntry.TABLE_NAME,
                null,
                values);

        return newRowId;
    }

    /**
     * Serializes exerDetails with Java serialization and Base64-encodes the bytes so they fit a
     * TEXT column. On any error it prints the exception and returns an empty string.
     */
    private String encodeDetails() {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(exerDetails);
            so.flush();
            byte[] array = bo.toByteArray();
            return Base64.encodeToString(array, Base64.DEFAULT);
        } catch (Exception e) {
            System.out.println(e);
        }
        return "";
    }

    /**
     * Inserts each question whose id has no row yet, under excerId. An existing question is
     * updated instead, and that update writes the question's own exer_id field, not excerId.
     */
    public static void insert(ArrayList<ExerWrapper> questions, String excerId) {
        for (ExerWrapper question : questions) {
            if (getExerWithId(question.id) == null) {
                insert(question, excerId);

            } else {
                update(question);
            }
        }
    }

    /**
     * Returns the rows whose id column equals id, or null when none match. Within this class
     * insert uses it only to test whether a row exists.
     */
    private static ArrayList<ExerWrapper> getExerWithId(String id) {
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_EXCER_ID,
                FeedEntry.COLUMN_NAME_id,
                FeedEntry.COLUMN_NAME_course_id,
                FeedEntry.COLUMN_NAME_answer_id,
                FeedEntry.COLUMN_NAME_exerDetails,
                FeedEntry.COLUMN_NAME_order,
                FeedEntry.COLUMN_NAME_number_of_check,
                FeedEntry.COLUMN_NAME_istrue,
                FeedEntry.COLUMN_NAME_details,


        };

// How you want the results sorted in the resulting Cursor
        String sortOrder =
                FeedEntry.COLUMN_NAME_id + "  ASC";

        String selection = FeedEntry.COLUMN_NAME_id + "=?";
        String[] selectionArgs = new String[]{id};

        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                selection,                         // The columns for the WHERE clause
                selectionArgs,                         // The values for the WHERE clause
                null,                         // don't group the rows
                null,                         // don't filter by row groups
                sortOrder                         // The sort order
        );
        // moveToFirst runs before the count check; decodeCursor then reads the first row and
        // moveToNext walks the rest.
        c.moveToFirst();

        ArrayList<ExerWrapper> wrappers = new ArrayList<>();
        if (c.getCount() == 0) {
            c.close();
            return null;
        } else {
            wrappers.add(decodeCursor(c));
            while (c.moveToNext()) {
                wrappers.add(decodeCursor(c));

            }
            c.close();
            if (wrappers.size() > 0) {
                return wrappers;
            }
        }
        return null;

    }

    /**
     * Returns every row sorted by the id column as text, or null, never an empty list, when the
     * table is empty.
     */
    public static ArrayList<ExerWrapper> getAll() {
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_EXCER_ID,
                FeedEntry.COLUMN_NAME_id,
                FeedEntry.COLUMN_NAME_course_id,
                FeedEntry.COLUMN_NAME_answer_id,
                FeedEntry.COLUMN_NAME_exerDetails,
                FeedEntry.COLUMN_NAME_order,
                FeedEntry.COLUMN_NAME_number_of_check,
                FeedEntry.COLUMN_NAME_istrue,
                FeedEntry.COLUMN_NAME_details,


        };

// How you want the results sorted in the resulting Cursor
        String sortOrder =
                FeedEntry.COLUMN_NAME_id + "  ASC";

        String selection = null;
        String[] selectionArgs = null;

        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                selection,                         // The columns for the WHERE clause
                selectionArgs,                         // The values for the WHERE clause
                null,                         // don't group the rows
                null,                         // don't filter by row groups
                sortOrder                         // The sort order
        );
        c.moveToFirst();

        ArrayList<ExerWrapper> wrappers = new ArrayList<>();
        if (c.getCount() == 0) {
            c.close();
            return null;
        } else {
            wrappers.add(decodeCursor(c));
            while (c.moveToNext()) {
                wrappers.add(decodeCursor(c));

            }
            c.close();
            if (wrappers.size() > 0) {
                return wrappers;
            }
        }
        return null;

    }

    /**
     * Writes all columns of the row matching set.id and returns how many rows changed. A null id
     * returns 0 before the database is touched, and no row is added when none matches.
     */
    public static long update(ExerWrapper set) {

// Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_EXCER_ID, set.exer_id);
        values.put(FeedEntry.COLUMN_NAME_id, set.id);
        values.put(FeedEntry.COLUMN_NAME_course_id, set.course_id);
        values.put(FeedEntry.COLUMN_NAME_answer_id, set.answer_id);
        values.put(FeedEntry.COLUMN_NAME_exerDetails, set.encodeDetails());
        values.put(FeedEntry.COLUMN_NAME_order, set.order);
        values.put(FeedEntry.COLUMN_NAME_number_of_check, set.number_of_check);
        values.put(FeedEntry.COLUMN_NAME_istrue, set.istrue);
        values.put(FeedEntry.COLUMN_NAME_details, set.details);

        // a row without an id can't be matched
        if (set.id == null)
            return 0;

// Which row to update, based on the ID
        long count = db.update(
                FeedEntry.TABLE_NAME,
                values,
                FeedEntry.COLUMN_NAME_id + "=?", new String[]{set.id});

        return count;
    }

    /**
     * Selects rows by the course_id column, not the exercise-id column, and returns an empty list
     * rather than null when none match.
     */
    public static ArrayList<ExerWrapper> getQuestionForExercise(String excerID) {

        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                FeedEntry.COLUMN_NAME_EXCER_ID,
                FeedEntry.COLUMN_NAME_id,
                FeedEntry.COLUMN_NAME_course_id,
                FeedEntry.COLUMN_NAME_answer_id,
                FeedEntry.COLUMN_NAME_exerDetails,
                FeedEntry.COLUMN_NAME_order,
                FeedEntry.COLUMN_NAME_number_of_check,
                FeedEntry.COLUMN_NAME_istrue,
                FeedEntry.COLUMN_NAME_details,


        };

        String selection = FeedEntry.COLUMN_NAME_course_id + "=?";
        String[] selectionArgs = new String[]{excerID};
        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                selection,                         // The columns for the WHERE clause
                selectionArgs,                         // The values for the WHERE clause
                null,                         // don't group the rows
                null,                         // don't filter by row groups
                null                         // The sort order
        );
        c.moveToFirst();

        ArrayList<ExerWrapper> wrappers = new ArrayList<>();
        if (c.getCount() == 0) {
            c.close();

        } else {
            wrappers.add(decodeCursor(c));
            while (c.moveToNext()) {
                wrappers.add(decodeCursor(c));

            }
            // sorted in memory by the numeric value of order
            Collections.sort(wrappers, new Comparator<ExerWrapper>() {
                @Override
                public int compare(ExerWrapper lhs, ExerWrapper rhs) {
                    // Each comparison parses order as an integer, and the subtraction sorts
                    // ascending; for example, orders 2 and 10 give -8, so 2 comes first.
                    return new Integer(lhs.order) - new Integer(rhs.order);
                }
            });
            c.close();
        }
        return wrappers;
    }

    /**
     * Reads columns by position, so the projections must keep this order: exercise id, id,
     * course_id, answer_id, details blob, order, number_of_check, istrue, details.
     */
    private static ExerWrapper decodeCursor(Cursor c) {
        ExerWrapper wrapper = new ExerWrapper();
        wrapper.exer_id = c.getString(0);
        wrapper.id = c.getString(1);
        wrapper.course_id = c.getString(2);
        wrapper.answer_id = c.getString(3);
        wrapper.exerDetails = parseDetails(c.getString(4));
        wrapper.order = c.getString(5);
        wrapper.number_of_check = c.getString(6);
        wrapper.istrue = c.getString(7);
        wrapper.details = c.getString(8);
        return wrapper;
    }

    /**
     * Reverses encodeDetails. If decoding or deserializing fails, it prints the exception and
     * returns a new ExerDetails whose choices are null and whose answer is none.
     */
    private static ExerDetails parseDetails(String string) {
        ExerDetails exerDetails = new ExerDetails();
        try {
            byte b[] = Base64.decode(string, Base64.DEFAULT);
            ByteArrayInputStream bi = new ByteArrayInputStream(b);
            bi.reset();
            ObjectInputStream si = new ObjectInputStream(bi);
            exerDetails = (ExerDetails) si.readObject();
        } catch (Exception e) {
            System.out.println(e);
        }

        return exerDetails;
    }
}
