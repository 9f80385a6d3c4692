/*
 * Keeps book exercises in the SQLite table book_exer, one row per exercise with every value held
 * as text, and reads back the user's answers stored in those rows. fromMap fills the fields from a
 * key/value map and, while doing so, inserts the map's photos through ExerPhotosWrapper; insert
 * writes a row, and the static queries turn rows back into wrappers by column position. The type
 * code decides how answers are read: "3" is multiple choice from two parallel comma lists, "4"
 * checkbox and "5" yes/no read the '#'-joined selections column, and any other type is a grid of
 * '#'-joined text inputs whose size getRealCount derives from row, column and the header rules.
 * saveInputs, saveSelections, saveYesNoAnswers and saveChoices each change one answer field, set
 * status to "1" and call update, which rewrites the row matching exc_id; setResult changes fields
 * only, so update must follow it for the change to be stored.
 */
package com.altator.sweedan_trainers.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.altator.sweedan_trainers.Mappable;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.enums.BookExercisesState;
import com.altator.sweedan_trainers.wrapper.MultibleChoiceWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class BookExercisesWrapper extends Mappable {
    private static final String TEXT_TYPE = " TEXT";
    private static final String NUMBER_TYPE = " REAL";
    private static final String COMMA_SEP = ",";
    /**
     * All eighteen data columns are declared TEXT, so counts such as row and column and codes such
     * as type and status come back as strings and are parsed where they are used; only _ID, from
     * BaseColumns, is an integer key.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
                    FeedEntry._ID + " INTEGER PRIMARY KEY," +
                    FeedEntry.COLUMN_NAME_BOOK_exc_id + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_book_id + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_page_number + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_name + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_order + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_row_name + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_column_name + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_type + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_is_check + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_is_details + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_row + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_column + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_user_inputs + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_user_selections + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_question + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_choices + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_not + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOOK_status + TEXT_TYPE +

                    " )";
    /**
     * Drops the table only if it exists, so running it on a fresh database does not fail.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;
    /**
     * Comma-separated "1"/"0" flags that pair by position with the titles in is_details, for
     * example "1,0" for two choices.
     */
    String choices;
    String not;
    String question;
    /**
     * Grid answers joined with '#', one entry per cell slot that getRealCount allows.
     */
    String user_inputs;
    /**
     * Shared by checkbox answers ("1" means ticked) and yes/no answers, joined with '#'; type
     * decides which reading applies.
     */
    String user_selections;
    String is_check;
    /**
     * For multiple choice this holds the comma-separated choice titles that getChoices pairs with
     * the flags in choices.
     */
    String is_details;
    String name;
    /**
     * Row and column are numeric strings read through NullableDouble and truncated to int wherever
     * the grid size is computed.
     */
    String row;
    String column;
    /**
     * Kind code compared as a string: "1" columns, "2" rows, "3" multiple choice, "4" checkbox,
     * "5" yes/no.
     */
    String type;
    String column_name;
    String row_name;
    String page_number;
    String order;
    String book_id;
    String exc_id;
    /**
     * Set to "1" by every save method; insert never writes it, so a freshly inserted row holds
     * NULL here.
     */
    String status;

    /**
     * Counts the rows whose book id column equals the argument by fetching only _ID and taking the
     * cursor's row count; a value with no match gives 0.
     */
    public static long getCount(String excerID) {
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
        String[] projection = {
                FeedEntry._ID
        };

        String selection = FeedEntry.COLUMN_NAME_BOOK_book_id + "=?";
        String[] selectionArgs = {excerID};

        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        return c.getCount();
    }

    public String getExerId() {
        return exc_id;
    }

    /**
     * Row headers exist unless the type is "1", and only when the row count is above zero; for
     * example type "2" with row "3" is true, while type "1" is false for any row value.
     */
    public boolean hasRowHeaders() {
        int r = NullableDouble.getDouble(row).intValue();
        return !type.trim().equals("1") && r > 0;
    }

    /**
     * The column-type code suppresses row headers and the row-type code suppresses column headers,
     * which is how hasRowHeaders and hasColHeaders use them.
     */
    public boolean isRows() {
        return type.trim().equals("2");
    }

    public boolean isColumns() {
        return type.trim().equals("1");
    }

    /**
     * Mirror of hasRowHeaders: column headers exist unless the type is "2", and only when the
     * column count is above zero.
     */
    public boolean hasColHeaders() {
        int c = NullableDouble.getDouble(column).intValue();
        return !type.trim().equals("2") && c > 0;
    }

    public String getBookId() {
        return book_id;
    }

    /**
     * String.split drops trailing empty strings, so "A,B," gives two titles, while an empty
     * column_name gives one empty title.
     */
    public ArrayList<String> getColumnTitles() {
        String[] split = column_name.split(",");
        return new ArrayList<>(Arrays.asList(split));
    }

    /**
     * Appends one extra entry after the titles: for each title, if the first title is shorter than
     * ten characters, thirteen 'E' characters are added to it. For ["Name","Age"] the first title
     * has four characters, so the loop runs twice and the extra entry is 26 'E' characters; if the
     * first title has ten or more characters, the extra entry is empty.
     */
    public ArrayList<String> getColumnTitlesWithNoneEmptyFirst() {
        String[] split = column_name.split(",");
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(split));
        String toAdd = "";
        for (int i = 0; i < strings.size(); i++)
            if (strings.get(0).length() < 10)
                toAdd = toAdd + "EEEEEEEEEEEEE";
        strings.add(toAdd);
        return strings;
    }

    /**
     * Same splitting as getColumnTitles, so trailing empty row titles are dropped.
     */
    public ArrayList<String> getRowTitles() {
        String[] split = row_name.split(",");
        return new ArrayList<>(Arrays.asList(split));
    }

    @Override
    public Mappable fromMap(Map map) {
        exc_id = getStringValue(map, "id");
        book_id = getStringValue(map, "book_id");
        page_number = getStringValue(map, "page_number");
        name = getStringValue(map, "name");
        order = getStringValue(map, "order");
        row_name = getStringValue(map, "row_name");
        column_name = getStringValue(map, "column_name");
        type = getStringValue(map, "type");
        is_check = getStringValue(map, "is_check");
        is_details = getStringValue(map, "is_details");
        row = getStringValue(map, "row");
        column = getStringValue(map, "column");
        user_inputs = getStringValue(map, "user_inputs");
        user_selections = getStringValue(map, "user_selections");
        question = getStringValue(map, "question");
        choices = getStringValue(map, "choices");
        not = getStringValue(map, "note");
        status = getStringValue(map, "status");

        // exc_id is assigned above before this point because each photo row is inserted linked to
        // it.
        Object array = map.get("photos");
        // Only an ArrayList value is read; each photo is stored with a 1-based order string
        // matching its list position, so the third photo gets order "3".
        if (array != null)
            try {
                if (array instanceof ArrayList) {
                    ArrayList<String> photos = (ArrayList<String>) array;
                    for (int i = 0; i < photos.size(); i++) {
                        ExerPhotosWrapper photosWrapper = new ExerPhotosWrapper();
                        photosWrapper.setPhoto(photos.get(i));
                        photosWrapper.setOrder("" + (i + 1));
                        ExerPhotosWrapper.insert(photosWrapper, exc_id);
                    }
                }
            } catch (Exception e) {

            }
        return this;


    }

    public static ArrayList<BookExercisesWrapper> getAllExers() {
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
        // decodeCursor reads columns by index 0 to 17, so this list must keep exactly this order;
        // a column added or moved here must also be added or moved there.
        String[] projection = {
                FeedEntry.COLUMN_NAME_BOOK_exc_id,
                FeedEntry.COLUMN_NAME_BOOK_book_id,
                FeedEntry.COLUMN_NAME_BOOK_page_number,
                FeedEntry.COLUMN_NAME_BOOK_name,
                FeedEntry.COLUMN_NAME_BOOK_order,
                FeedEntry.COLUMN_NAME_BOOK_row_name,
                FeedEntry.COLUMN_NAME_BOOK_column_name,
                FeedEntry.COLUMN_NAME_BOOK_type,
                FeedEntry.COLUMN_NAME_BOOK_is_check,
                FeedEntry.COLUMN_NAME_BOOK_is_details,
                FeedEntry.COLUMN_NAME_BOOK_row,
                FeedEntry.COLUMN_NAME_BOOK_column,
                FeedEntry.COLUMN_NAME_BOOK_user_inputs,
                FeedEntry.COLUMN_NAME_BOOK_user_selections,
                FeedEntry.COLUMN_NAME_BOOK_question,
                FeedEntry.COLUMN_NAME_BOOK_choices,
                FeedEntry.COLUMN_NAME_BOOK_not,
                FeedEntry.COLUMN_NAME_BOOK_status
        };

        // No selection and no sort order, so every row is returned in whatever order SQLite
        // yields.
        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        // The first row is decoded separately because moveToFirst already sits on it; the loop
        // then walks the remaining rows, and an empty table gives an empty list.
        c.moveToFirst();
        ArrayList<BookExercisesWrapper> wrappers = new ArrayList<>();
        if (c.getCount() != 0) {
            wrappers.add(decodeCursor(c));
            while (c.moveToNext())
                wrappers.add(decodeCursor(c));
        }


        return wrappers;
    }

    /**
     * Rewrites all eighteen data columns, including status, for every row whose exc_id equals
     * data.exc_id, and returns how many rows changed. If no row matches, nothing is inserted and 0
     * is returned.
     */
    public static long update(BookExercisesWrapper data) {
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_BOOK_exc_id, data.exc_id);
        values.put(FeedEntry.COLUMN_NAME_BOOK_book_id, data.book_id);
        values.put(FeedEntry.COLUMN_NAME_BOOK_page_number, data.page_number);
        values.put(FeedEntry.COLUMN_NAME_BOOK_name, data.name);
        values.put(FeedEntry.COLUMN_NAME_BOOK_order, data.order);
        values.put(FeedEntry.COLUMN_NAME_BOOK_row_name, data.row_name);
        values.put(FeedEntry.COLUMN_NAME_BOOK_column_name, data.column_name);
        values.put(FeedEntry.COLUMN_NAME_BOOK_type, data.type);
        values.put(FeedEntry.COLUMN_NAME_BOOK_is_check, data.is_check);
        values.put(FeedEntry.COLUMN_NAME_BOOK_is_details, data.is_details);
        values.put(FeedEntry.COLUMN_NAME_BOOK_row, data.row);
        values.put(FeedEntry.COLUMN_NAME_BOOK_column, data.column);
        values.put(FeedEntry.COLUMN_NAME_BOOK_user_inputs, data.user_inputs);
        values.put(FeedEntry.COLUMN_NAME_BOOK_user_selections, data.user_selections);
        values.put(FeedEntry.COLUMN_NAME_BOOK_question, data.question);
        values.put(FeedEntry.COLUMN_NAME_BOOK_choices, data.choices);
        values.put(FeedEntry.COLUMN_NAME_BOOK_not, data.not);
        values.put(FeedEntry.COLUMN_NAME_BOOK_status, data.status);
// Which row to update, based on the exercise id

        String selection = FeedEntry.COLUMN_NAME_BOOK_exc_id + "=?";
        String[] selectionArgs = {data.exc_id};
        long count = db.update(FeedEntry.TABLE_NAME, values, selection, selectionArgs);
        return count;
    }

    /**
     * Joins the entries with '#' and removes the final separator, so ["3","","7"] becomes "3##7"
     * and an empty list becomes "". An entry that contains '#' is read back as two entries by
     * getInputs. Marks the exercise with status "1" and writes the whole row.
     */
    public static void saveInputs(ArrayList<String> inputs, BookExercisesWrapper data) {
        String inps = "";
        for (String in : inputs)
            inps = inps + in + "#";
        if (inps.length() != 0)
            inps = inps.substring(0, inps.length() - 1);
        data.user_inputs = inps;
        data.setStatus("1");
        update(data);
    }

    /**
     * Same joining as saveInputs, but stored in user_selections, the column that
     * getSelectionsArray reads for checkbox exercises.
     */
    public static void saveSelections(ArrayList<String> inputs, BookExercisesWrapper data) {
        String inps = "";
        for (String in : inputs)
            inps = inps + in + "#";
        if (inps.length() != 0)
            inps = inps.substring(0, inps.length() - 1);
        data.user_selections = inps;
        data.setStatus("1");
        update(data);
    }

    /**
     * Writes to the same user_selections column as saveSelections; getYesNoAnswers reads it for
     * type "5".
     */
    public static void saveYesNoAnswers(ArrayList<String> inputs, BookExercisesWrapper data) {
        String inps = "";
        for (String in : inputs)
            inps = inps + in + "#";
        if (inps.length() != 0)
            inps = inps.substring(0, inps.length() - 1);
        data.user_selections = inps;
        data.setStatus("1");
        update(data);
    }

    /**
     * Always returns getRealCount() + 1 entries. Missing positions are filled with "", which also
     * restores trailing blanks that split dropped: "a##" splits to ["a"] and comes back as "a"
     * followed by empty strings. Stored entries beyond the count are ignored.
     */
    public ArrayList<String> getInputs() {
        String str = user_inputs;
        String[] split = str.split("#");
        int count = getRealCount() + 1;
        ArrayList<String> inputsArray = new ArrayList<>();
        for (int i = 0; i < count; i++)
            if (i >= split.length)
                inputsArray.add("");
            else
                inputsArray.add(split[i]);
        return inputsArray;
    }

    /**
     * Returns one less than the number of answer slots. Yes/no uses the question count, multiple
     * choice the choice count, and every other type, checkbox included, uses the grid. For the
     * grid, the header row is taken off when column headers exist, then one header cell per row
     * when row headers exist. Example: type "1", row 3, column 4 gives 16 cells minus 4 spans, so
     * 12, and getInputs yields 13 slots.
     */
    public int getRealCount() {
        int count;
        if (isTrueFalse())
            count = getYesNoQuestions().size() - 1;
        else if (isMultibleChoice())
            count = getChoices().size() - 1;
        else {
            count = getCellsCountIncludingHeadersAndCorner();
            if (hasColHeaders())
                count = count - getSpansCount();


            if (hasRowHeaders())
                count = count - (count / getSpansCount() + 1);
        }
        return count;
    }

    public boolean isCheckBox() {
        return type.trim().equals("4");
    }

    /**
     * Gives getRealCount() + 1 flags; only an entry equal to "1" is true, and a missing or other
     * entry is false.
     */
    public ArrayList<Boolean> getSelectionsArray() {
        String str = user_selections;

        String[] split = str.split("#");
        int count = getRealCount() + 1;
        ArrayList<Boolean> inputsArray = new ArrayList<>();
        for (int i = 0; i < count; i++)
            if (i >= split.length)
                inputsArray.add(false);
            else
                inputsArray.add(split[i].equals("1") ? true : false);
        return inputsArray;
    }

    public boolean isMultibleChoice() {
        return type.trim().equals("3");
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Pairs each title in is_details with the flag at the same position in choices; titles with no
     * flag are unchecked. For example, is_details "A,B,C" with choices "1,0" gives A checked and B
     * and C unchecked. An empty is_details still gives one choice with an empty title, because
     * split returns one empty string.
     */
    public ArrayList<MultibleChoiceWrapper> getChoices() {
        String[] split = is_details.split(",");
        int count = 0;
        String[] coices = choices.split(",");
        ArrayList<MultibleChoiceWrapper> multibleChoiceWrappers = new ArrayList<>();
        for (String sp : split) {
            String isChecked = "0";
            if (count >= coices.length)
                isChecked = "0";
            else {
                isChecked = coices[count++];
            }
            MultibleChoiceWrapper multibleChoiceWrapper = new MultibleChoiceWrapper(sp, isChecked.equals("1") ? true : false);
            multibleChoiceWrappers.add(multibleChoiceWrapper);
        }
        return multibleChoiceWrappers;
    }

    /**
     * Rebuilds both comma lists from the given order, so a title containing a comma splits into
     * two choices when getChoices reads it back. update matches on exc_id, so this wrapper must
     * carry the id of a stored row for the write to land.
     */
    public void saveChoices(ArrayList<MultibleChoiceWrapper> choices) {
        String details = "";
        String chs = "";
        for (MultibleChoiceWrapper c : choices) {
            details = details + c.title + ",";
            chs = chs + (c.isChecked ? "1," : "0,");
        }
        if (details.length() != 0)
            details = details.substring(0, details.length() - 1);
        if (chs.length() != 0)
            chs = chs.substring(0, chs.length() - 1);
        is_details = details;
        this.choices = chs;
        setStatus("1");
        update(this);
    }

    /**
     * Compares type without trimming, unlike the other type checks, so only exactly "5" counts as
     * yes/no.
     */
    public boolean isTrueFalse() {
        return type.equals("5");
    }

    /**
     * Each comma-separated part of question becomes one yes/no question, and the question count
     * sets how many answers getYesNoAnswers returns.
     */
    public ArrayList<String> getYesNoQuestions() {
        String[] split = question.split(",");
        ArrayList<String> inputsArray = new ArrayList<>();
        for (int i = 0; i < split.length; i++)
            if (i >= split.length)
                inputsArray.add("");
            else
                inputsArray.add(split[i]);
        return inputsArray;
    }

    /**
     * Returns one answer per question, with a missing or blank answer given as "0". getExerState
     * relies on this, since "0" there means unanswered.
     */
    public ArrayList<String> getYesNoAnswers() {
        String str = user_selections;

        String[] split = str.split("#");
        int count = getYesNoQuestions().size();
        ArrayList<String> inputsArray = new ArrayList<>();
        for (int i = 0; i < count; i++)
            if (i >= split.length)
                inputsArray.add("0");
            else {
                String object = split[i];
                if (object.trim().length() == 0)
                    object = "0";
                inputsArray.add(object);
            }
        return inputsArray;
    }

    /**
     * Returns the value that fromMap read from the map's "note" key.
     */
    public String getHtml() {
        return not;
    }

    /**
     * Maps null to "0", but rows loaded through decodeCursor turn a NULL status into "", so an
     * inserted row that was never saved reports "" here.
     */
    public String getStatus() {
        return status == null ? "0" : status;
    }

    public String getType() {
        return type;
    }

    /**
     * Builds a brace-wrapped list of quoted values, one per answer slot in the reader that matches
     * the type: multiple choice flags, checkbox flags, yes/no answers, or grid inputs. For
     * example, two choices flagged 1 and 0 give {"1","0"}. The trailing comma is cut only when at
     * least one value was added, so no values give "{}".
     */
    public String getResult() {
        String res = "{";
        if (isMultibleChoice()) {
            ArrayList<MultibleChoiceWrapper> choices = getChoices();
            for (MultibleChoiceWrapper ch : choices)
                res = res + "\"" + (ch.isChecked ? "1" : "0") + "\",";
        } else if (isCheckBox()) {
            ArrayList<Boolean> selectionsArray = getSelectionsArray();
            for (Boolean ch : selectionsArray)
                res = res + (ch ? "\"1\"," : "\"0\",");
        } else if (isTrueFalse()) {
            ArrayList<String> yesNoAnswers = getYesNoAnswers();
            for (String ch : yesNoAnswers)
                res = res + "\"" + ch + "\",";
        } else {
            ArrayList<String> inputs = getInputs();
            for (String ch : inputs)
                res = res + "\"" + ch + "\",";
        }
        if (res.length() != 1)
            res = res.substring(0, res.length() - 1);
        return res + "}";
    }

    public void setStatus(String s) {
        status = s;
    }

    /**
     * Reverses getResult by removing braces, splitting on commas and removing quotes, so a text
     * value that contained a comma comes back as two values. Multiple choice keeps a trailing
     * comma, for example "1,0,", which getChoices reads the same as "1,0" because split drops the
     * trailing empty part. Other types are joined with '#', going to user_selections for yes/no
     * and checkbox and to user_inputs otherwise. Neither status nor the database is changed here.
     */
    public void setResult(String result) {
        String[] split = result.replace("{", "").replace("}", "").trim().split(",");
        String theResult = "";
        if (isMultibleChoice()) {
            for (String res : split)
                theResult = theResult + res.replace("\"", "").trim() + ",";
            choices = theResult;
        } else {
            for (String res : split)
                theResult = theResult + res.replace("\"", "").trim() + "#";
            if (theResult.length() != 0)
                theResult = theResult.substring(0, theResult.length() - 1);
            if (!isTrueFalse() && !isCheckBox())
                user_inputs = theResult;
            else
                user_selections = theResult;
        }
    }

    /**
     * Writes every data column except status, so a new row starts with a NULL status until update
     * runs. The returned value comes from SQLiteDatabase.insert: the new row id, or -1 on error.
     */
    public static long insert(BookExercisesWrapper data, String excerID) {
        // Gets the data repository in write mode
        SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put(FeedEntry.COLUMN_NAME_BOOK_exc_id, data.exc_id);
        values.put(FeedEntry.COLUMN_NAME_BOOK_book_id, data.book_id);
        values.put(FeedEntry.COLUMN_NAME_BOOK_page_number, data.page_number);
        values.put(FeedEntry.COLUMN_NAME_BOOK_name, data.name);
        values.put(FeedEntry.COLUMN_NAME_BOOK_order, data.order);
        values.put(FeedEntry.COLUMN_NAME_BOOK_row_name, data.row_name);
        values.put(FeedEntry.COLUMN_NAME_BOOK_column_name, data.column_name);
        values.put(FeedEntry.COLUMN_NAME_BOOK_type, data.type);
        values.put(FeedEntry.COLUMN_NAME_BOOK_is_check, data.is_check);
        values.put(FeedEntry.COLUMN_NAME_BOOK_is_details, data.is_details);
        values.put(FeedEntry.COLUMN_NAME_BOOK_row, data.row);
        values.put(FeedEntry.COLUMN_NAME_BOOK_choices, data.choices);
        values.put(FeedEntry.COLUMN_NAME_BOOK_column, data.column);
        values.put(FeedEntry.COLUMN_NAME_BOOK_user_inputs, data.user_inputs);
        values.put(FeedEntry.COLUMN_NAME_BOOK_question, data.question);
        values.put(FeedEntry.COLUMN_NAME_BOOK_user_selections, data.user_selections);
        values.put(FeedEntry.COLUMN_NAME_BOOK_not, data.not);


// Insert the new row, returning the primary key value of the new row

        long newRowId = db.insert(FeedEntry.TABLE_NAME, null, values);
        return newRowId;

    }

    /**
     * Inserts each wrapper in list order, and the individual row ids are not returned.
     */
    public static void insert(ArrayList<BookExercisesWrapper> array, String excerId) {
        for (BookExercisesWrapper set : array)
            insert(set, excerId);

    }

    /**
     * Filters on the book id column, the same match that getCount uses, and applies no sort order,
     * so the rows come back in whatever order SQLite returns them.
     */
    public static ArrayList<BookExercisesWrapper> getQuestionForExercise(String excerID) {
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
        String[] projection = {
                FeedEntry.COLUMN_NAME_BOOK_exc_id,
                FeedEntry.COLUMN_NAME_BOOK_book_id,
                FeedEntry.COLUMN_NAME_BOOK_page_number,
                FeedEntry.COLUMN_NAME_BOOK_name,
                FeedEntry.COLUMN_NAME_BOOK_order,
                FeedEntry.COLUMN_NAME_BOOK_row_name,
                FeedEntry.COLUMN_NAME_BOOK_column_name,
                FeedEntry.COLUMN_NAME_BOOK_type,
                FeedEntry.COLUMN_NAME_BOOK_is_check,
                FeedEntry.COLUMN_NAME_BOOK_is_details,
                FeedEntry.COLUMN_NAME_BOOK_row,
                FeedEntry.COLUMN_NAME_BOOK_column,
                FeedEntry.COLUMN_NAME_BOOK_user_inputs,
                FeedEntry.COLUMN_NAME_BOOK_user_selections,
                FeedEntry.COLUMN_NAME_BOOK_question,
                FeedEntry.COLUMN_NAME_BOOK_choices,
                FeedEntry.COLUMN_NAME_BOOK_not,
                FeedEntry.COLUMN_NAME_BOOK_status
        };

        // The argument is bound through selectionArgs, so it is passed as a value and not built
        // into the SQL text.
        String selection = FeedEntry.COLUMN_NAME_BOOK_book_id + "=?";
        String[] selectionArgs = {excerID};

        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        c.moveToFirst();
        ArrayList<BookExercisesWrapper> wrappers = new ArrayList<>();
        if (c.getCount() != 0) {
            wrappers.add(decodeCursor(c));
            while (c.moveToNext())
                wrappers.add(decodeCursor(c));
        }


        return wrappers;

    }

    /**
     * Filters on exc_id and returns the first decoded row, or null when no row matches; when
     * several rows share the id, all are decoded but only the first is returned.
     */
    public static BookExercisesWrapper getExerWithId(String id) {
        SQLiteDatabase db = PowerApp.mDbHelper.getReadableDatabase();
        String[] projection = {
                FeedEntry.COLUMN_NAME_BOOK_exc_id,
                FeedEntry.COLUMN_NAME_BOOK_book_id,
                FeedEntry.COLUMN_NAME_BOOK_page_number,
                FeedEntry.COLUMN_NAME_BOOK_name,
                FeedEntry.COLUMN_NAME_BOOK_order,
                FeedEntry.COLUMN_NAME_BOOK_row_name,
                FeedEntry.COLUMN_NAME_BOOK_column_name,
                FeedEntry.COLUMN_NAME_BOOK_type,
                FeedEntry.COLUMN_NAME_BOOK_is_check,
                FeedEntry.COLUMN_NAME_BOOK_is_details,
                FeedEntry.COLUMN_NAME_BOOK_row,
                FeedEntry.COLUMN_NAME_BOOK_column,
                FeedEntry.COLUMN_NAME_BOOK_user_inputs,
                FeedEntry.COLUMN_NAME_BOOK_user_selections,
                FeedEntry.COLUMN_NAME_BOOK_question,
                FeedEntry.COLUMN_NAME_BOOK_choices,
                FeedEntry.COLUMN_NAME_BOOK_not,
                FeedEntry.COLUMN_NAME_BOOK_status
        };

        String selection = FeedEntry.COLUMN_NAME_BOOK_exc_id + "=?";
        String[] selectionArgs = {id};

        Cursor c = db.query(
                FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        c.moveToFirst();
        ArrayList<BookExercisesWrapper> wrappers = new ArrayList<>();
        BookExercisesWrapper wrapper = null;
        if (c.getCount() != 0) {
            wrappers.add(decodeCursor(c));
            while (c.moveToNext())
                wrappers.add(decodeCursor(c));
            wrapper = wrappers.get(0);
        }


        return wrapper;
    }


    /**
     * Reads columns by position, so the cursor must come from a query whose projection lists these
     * eighteen columns in this order. Each NULL becomes "", which keeps later calls such as split
     * and trim from running on null.
     */
    private static BookExercisesWrapper decodeCursor(Cursor c) {
        BookExercisesWrapper wrapper = new BookExercisesWrapper();
        wrapper.exc_id = c.getString(0) == null ? "" : c.getString(0);
        wrapper.book_id = c.getString(1) == null ? "" : c.getString(1);
        wrapper.page_number = c.getString(2) == null ? "" : c.getString(2);
        wrapper.name = c.getString(3) == null ? "" : c.getString(3);
        wrapper.order = c.getString(4) == null ? "" : c.getString(4);
        wrapper.row_name = c.getString(5) == null ? "" : c.getString(5);
        wrapper.column_name = c.getString(6) == null ? "" : c.getString(6);
        wrapper.type = c.getString(7) == null ? "" : c.getString(7);
        wrapper.is_check = c.getString(8) == null ? "" : c.getString(8);
        wrapper.is_details = c.getString(9) == null ? "" : c.getString(9);
        wrapper.row = c.getString(10) == null ? "" : c.getString(10);
        wrapper.column = c.getString(11) == null ? "" : c.getString(11);
        wrapper.user_inputs = c.getString(12) == null ? "" : c.getString(12);
        wrapper.user_selections = c.getString(13) == null ? "" : c.getString(13);
        wrapper.question = c.getString(14) == null ? "" : c.getString(14);
        wrapper.choices = c.getString(15) == null ? "" : c.getString(15);
        wrapper.not = c.getString(16) == null ? "" : c.getString(16);
        wrapper.status = c.getString(17) == null ? "" : c.getString(17);

        return wrapper;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Adds the header cells that apply, or one corner cell when neither header kind applies, then
     * the body. With row headers the body loses one column per row. Example: type "1", row 3,
     * column 4 has only column headers, so 4 header cells plus 3 * 4 body cells give 16. A zero
     * row or column count falls back to adding the other count.
     */
    public int getCellsCountIncludingHeadersAndCorner() {
        int r = NullableDouble.getDouble(row).intValue();
        int c = NullableDouble.getDouble(column).intValue();

        int sum = (hasRowHeaders()) ? r : 0;
        sum = sum + ((hasColHeaders()) ? c : 0);
        sum = sum + (((hasColHeaders() || hasRowHeaders())) ? 0 : 1);
        if (r == 0)
            return sum + c;
        else if (c == 0)
            return sum + r;
        else
            return sum + ((hasRowHeaders()) ? r * (c - 1) : r * c);
    }

    /**
     * This is the column value, plus one when neither header kind applies, matching the extra cell
     * added in getCellsCountIncludingHeadersAndCorner. With column 0 and row headers, each row is
     * its header beside the one cell counted for it there, so the span count is 2.
     */
    public int getSpansCount() {
        int r = NullableDouble.getDouble(row).intValue();
        int c = NullableDouble.getDouble(column).intValue();
        if (c == 0 && hasRowHeaders())
            return 2;
        return c + (((hasColHeaders() || hasRowHeaders())) ? 0 : 1);
    }

    /**
     * Compares the number of answered slots with the slot count: none answered gives fresh, equal
     * gives finished, and anything else gives pending. For checkbox and multiple choice a single
     * checked entry sets the answered count to the full count. For yes/no the slot count equals
     * the question count. For the grid the count drops by one unless row headers exist, so type
     * "1", row 3, column 4 needs 12 non-blank inputs out of 13 slots.
     */
    public BookExercisesState getExerState() {
        int count = getRealCount() + 1;
        int countSelected = 0;
        if (isCheckBox()) {
            ArrayList<Boolean> inputs = getSelectionsArray();
            // a single selection completes the exercise
            for (Boolean input : inputs)
                if (input) {
                    countSelected = count;
                    break;
                }
        } else if (isTrueFalse()) {
            ArrayList<String> inputs = getYesNoAnswers();
            for (String input : inputs)
                if (!input.equals("0") && !input.equals(""))
                    countSelected++;
        } else if (isMultibleChoice()) {
            ArrayList<MultibleChoiceWrapper> inputs = getChoices();
            // a single checked choice completes the exercise
            for (MultibleChoiceWrapper input : inputs)
                if (input.isChecked) {
                    countSelected = count;
                    break;
                }
        } else {
            count = hasRowHeaders() ? count : count - 1;
            ArrayList<String> inputs = getInputs();
            for (String input : inputs)
                if (input.trim().length() > 0)
                    countSelected++;
        }
        return countSelected == 0 ? BookExercisesState.fresh : countSelected == count ? BookExercisesState.finished : BookExercisesState.pending;

    }

    /**
     * Column names for the book_exer table; _ID comes from BaseColumns and serves as the integer
     * primary key declared in SQL_CREATE_ENTRIES.
     */
    public static abstract class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "book_exer";
        public static final String COLUMN_NAME_BOOK_exc_id = "_exc_id";
        public static final String COLUMN_NAME_BOOK_book_id = "_book_id";
        public static final String COLUMN_NAME_BOOK_page_number = "_page_number";
        public static final String COLUMN_NAME_BOOK_name = "_name";
        public static final String COLUMN_NAME_BOOK_order = "_order";
        public static final String COLUMN_NAME_BOOK_row_name = "_row_name";
        public static final String COLUMN_NAME_BOOK_column_name = "_column_name";
        public static final String COLUMN_NAME_BOOK_type = "_type";
        public static final String COLUMN_NAME_BOOK_is_check = "_is_check";
        public static final String COLUMN_NAME_BOOK_is_details = "_is_details";
        public static final String COLUMN_NAME_BOOK_row = "_row";
        public static final String COLUMN_NAME_BOOK_column = "_column";
        public static final String COLUMN_NAME_BOOK_user_inputs = "_user_inputs";
        public static final String COLUMN_NAME_BOOK_user_selections = "_user_selections";
        public static final String COLUMN_NAME_BOOK_question = "_question";
        public static final String COLUMN_NAME_BOOK_choices = "_choices";
        public static final String COLUMN_NAME_BOOK_not = "_not";
        public static final String COLUMN_NAME_BOOK_status = "_status";


    }
}
