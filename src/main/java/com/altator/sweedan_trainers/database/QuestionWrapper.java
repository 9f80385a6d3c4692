/*
 * Holds one exercise question: its text, its photo, up to ten choices and the marks for each, and
 * the answer the user is giving. It stores all of this in the SQLite table "question" and reads it
 * back. fromMap fills an instance from a key/value map. insert and update write rows through
 * PowerApp.mDbHelper, and getQuestionForExercise reads rows back through decodeCursor, so the
 * projection order and the cursor indices must stay in step. The checked flags and sort positions
 * are stored as brace-wrapped, comma-separated strings, as is best_result. getUserMark,
 * getFullScore and isPositionCorrect use those values to score the user's answer.
 */
package com.altator.sweedan_trainers.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;
import android.util.Base64;
import android.util.Log;

import com.altator.sweedan_trainers.Mappable;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.adapter.SortChoicesListAdapter;
import com.altator.sweedan_trainers.wrapper.MultibleChoiceWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * An in-memory question whose answer state (userAnswer, selectionsValues, sortMarks,
 * sortingPosition) is changed by callers and then scored or saved.
 */
public class QuestionWrapper extends Mappable {

	/**
	 * After fromMap this holds the map's "id", which insert writes to qst_id. After decodeCursor
	 * it holds the local _ID row key, which is what update matches on.
	 */
	private String id;
	/**
	 * Set only by decodeCursor, from column ex_id. getUserMark passes it to PowerApp.getExerType
	 * to pick the scoring path.
	 */
	private String exer_id;
	private String question;
	private String photo = "";
	private String order;
	/**
	 * Numeric strings that are the marks for a "yes" or a "no" answer. Both default to "0" until
	 * fromMap or decodeCursor replaces them.
	 */
	private String if_true = "0";
	private String if_false = "0";
	/**
	 * Choice texts, reached by zero-based index through getQuestion, so selection_1 is index 0 and
	 * selection_10 is index 9.
	 */
	private String selection_1;
	private String selection_2;
	private String selection_3;
	private String selection_4;
	private String selection_5;
	private String selection_6;
	private String selection_7;
	private String selection_8;
	private String selection_9;
	private String selection_10;
	/**
	 * For a multiple-choice answer, getUserMark reads each of these as one number that is added
	 * when that choice is ticked. getMarkForChoicePosition instead reads them as brace lists with
	 * one mark per sort position.
	 */
	private String check_1;
	private String check_2;
	private String check_3;
	private String check_4;
	private String check_5;
	private String check_6;
	private String check_7;
	private String check_8;
	private String check_9;
	private String check_10;

	/**
	 * For a multiple-choice answer, each is read as one number that is added when its choice is
	 * not ticked.
	 */
	private String not_check_1;
	private String not_check_2;
	private String not_check_3;
	private String not_check_4;
	private String not_check_5;
	private String not_check_6;
	private String not_check_7;
	private String not_check_8;
	private String not_check_9;
	private String not_check_10;
	/**
	 * A brace list such as "{2,1,3}". Its entry count is the number of choices, its entries sum to
	 * getFullScore, and isPositionCorrect reads each entry as a one-based target position.
	 */
	private String best_result = "";
	private String title;
	/**
	 * Starts as none. getUserMark may switch it between mutlible_choice and none, and it is saved
	 * as text in _user_answer.
	 */
	private QuestionAnswers userAnswer = QuestionAnswers.none;
	/**
	 * Ticked state of each choice, indexed 0 to 9. Once replaced by decodeCursor it can have
	 * length 0, when the stored string was "{}" or shorter.
	 */
	private boolean selectionsValues[] = new boolean[10];
	/**
	 * Held here only so callers can get the adapter back. Nothing in this class reads it.
	 */
	private SortChoicesListAdapter listAdapter;
	/**
	 * Mark earned by each choice at its current sort position. It is filled by
	 * setSortValueForIndex and summed by getUserMark for sort answers.
	 */
	private double[] sortMarks = new double[10];
	/**
	 * sortingPosition[i] is the position the user placed choice i in. It is saved in _positions
	 * and used to rebuild the user's order.
	 */
	private int[] sortingPosition = new int[10];

	@Override
	public Mappable fromMap(Map map) {
		this.id = getStringValue(map, "id");
		this.question = getStringValue(map, "question");
		this.order = getStringValue(map, "order");
		this.if_true = getStringValue(map, "if_true");
		this.if_false = getStringValue(map, "if_false");
		this.photo = getStringValue(map, "photo");
		selection_1 = getStringValue(map, "selection_1");
		selection_2 = getStringValue(map, "selection_2");
		selection_3 = getStringValue(map, "selection_3");
		selection_4 = getStringValue(map, "selection_4");
		selection_5 = getStringValue(map, "selection_5");
		selection_6 = getStringValue(map, "selection_6");
		selection_7 = getStringValue(map, "selection_7");
		selection_8 = getStringValue(map, "selection_8");
		selection_9 = getStringValue(map, "selection_9");
		selection_10 = getStringValue(map, "selection_10");

		check_1 = getStringValue(map, "check_1");
		check_2 = getStringValue(map, "check_2");
		check_3 = getStringValue(map, "check_3");
		check_4 = getStringValue(map, "check_4");
		check_5 = getStringValue(map, "check_5");
		check_6 = getStringValue(map, "check_6");
		check_7 = getStringValue(map, "check_7");
		check_8 = getStringValue(map, "check_8");
		check_9 = getStringValue(map, "check_9");
		check_10 = getStringValue(map, "check_10");

		not_check_1 = getStringValue(map, "not_check_1");
		not_check_2 = getStringValue(map, "not_check_2");
		not_check_3 = getStringValue(map, "not_check_3");
		not_check_4 = getStringValue(map, "not_check_4");
		not_check_5 = getStringValue(map, "not_check_5");
		not_check_6 = getStringValue(map, "not_check_6");
		not_check_7 = getStringValue(map, "not_check_7");
		not_check_8 = getStringValue(map, "not_check_8");
		not_check_9 = getStringValue(map, "not_check_9");
		not_check_10 = getStringValue(map, "not_check_10");
		best_result = getStringValue(map, "best_result");
		title = getStringValue(map, "title");
		return this;
	}

	public void setUserAnswer(QuestionAnswers userAnswer) {
		this.userAnswer = userAnswer;
	}

	public QuestionAnswers getUserAnswer() {
		return userAnswer;
	}

	/**
	 * Returns "1" or "0" for the ticked state of choice index. An index outside the array throws.
	 */
	public String getUserAnswer(int index) {
		return selectionsValues[index] ? "1" : "0";
	}

	/**
	 * Yes/no answers return the matching mark, for example userAnswer yes with if_true "2" gives
	 * 2.0. Other answers are scored from the ticked choices or the sort marks, and anything else
	 * returns 0.
	 */
	public double getUserMark() {
		if (userAnswer == QuestionAnswers.no) {
			return NullableDouble.getDouble(if_false);

		} else if (userAnswer == QuestionAnswers.yes) {
			return NullableDouble.getDouble(if_true);
		} else {
			// For this exercise type the answer kind is set again from the ticks, so any ticked
			// box makes it mutlible_choice and no ticks makes it none, which scores 0.
			if (PowerApp.getExerType(this.exer_id).equals("bultiblechs"))

			{
				if (selectionsValues[0] || selectionsValues[1]
						|| selectionsValues[2] || selectionsValues[3]
						|| selectionsValues[4] || selectionsValues[5]
						|| selectionsValues[6] || selectionsValues[7]
						|| selectionsValues[8] || selectionsValues[9]) {
					userAnswer = QuestionAnswers.mutlible_choice;
				} else {
					userAnswer = QuestionAnswers.none;
				}
			}
			if (userAnswer == QuestionAnswers.mutlible_choice)

			{
				// Each of the ten choices adds its check mark if ticked or its not_check mark if
				// not. With only choice 1 ticked, check_1 "2" and every not_check "0", the sum is
				// 2.0. selectionsValues needs all ten entries here.
				double value = 0;
				value += selectionsValues[0] ? NullableDouble
						.getDouble(check_1) : NullableDouble
						.getDouble(not_check_1);
				value += selectionsValues[1] ? NullableDouble
						.getDouble(check_2) : NullableDouble
						.getDouble(not_check_2);
				value += selectionsValues[2] ? NullableDouble
						.getDouble(check_3) : NullableDouble
						.getDouble(not_check_3);
				value += selectionsValues[3] ? NullableDouble
						.getDouble(check_4) : NullableDouble
						.getDouble(not_check_4);
				value += selectionsValues[4] ? NullableDouble
						.getDouble(check_5) : NullableDouble
						.getDouble(not_check_5);
				value += selectionsValues[5] ? NullableDouble
						.getDouble(check_6) : NullableDouble
						.getDouble(not_check_6);
				value += selectionsValues[6] ? NullableDouble
						.getDouble(check_7) : NullableDouble
						.getDouble(not_check_7);
				value += selectionsValues[7] ? NullableDouble
						.getDouble(check_8) : NullableDouble
						.getDouble(not_check_8);
				value += selectionsValues[8] ? NullableDouble
						.getDouble(check_9) : NullableDouble
						.getDouble(not_check_9);
				value += selectionsValues[9] ? NullableDouble
						.getDouble(check_10) : NullableDouble
						.getDouble(not_check_10);
				return value;
			} else if (userAnswer == QuestionAnswers.sort) {
				// Sort answers score the sum of all ten sortMarks. Entries never set by
				// setSortValueForIndex stay 0.
				double value = 0;
				for (int i = 0; i < sortMarks.length; i++) {
					value += sortMarks[i];
				}
				return value;
			}
			return 0;
		}
	}

	public void setCheck(int index, boolean value) {
		selectionsValues[index] = value;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the answer with the larger mark. Only a strictly larger if_false gives no, so equal
	 * marks give yes.
	 */
	public QuestionAnswers getYesOrNo() {
		if (NullableDouble.getDouble(if_false) > NullableDouble
				.getDouble(if_true)) {
			return QuestionAnswers.no;
		} else {
			return QuestionAnswers.yes;
		}
	}

	public String getBestResult() {
		return best_result;
	}

	/**
	 * Reads best_result as flags, where an entry containing the digit 1 gives "1". A best_result
	 * of two characters or fewer decodes to an empty array, so any index throws.
	 */
	public String getBestResult(int index) {
		return decodeBooleanArray(best_result)[index] ? "1" : "0";
	}

	/**
	 * Table and column names for the question rows. _ID comes from BaseColumns and is the INTEGER
	 * PRIMARY KEY in SQL_CREATE_ENTRIES.
	 */
	public abstract static class FeedEntry implements BaseColumns {
		public static final String TABLE_NAME = "question";
		public static final String COLUMN_NAME_QUESTION = "_question";
		public static final String COLUMN_NAME_QUESTION_ID = "qst_id";
		public static final String COLUMN_NAME_EXERCISE_ID = "ex_id";
		public static final String COLUMN_NAME_ORDER = "_order";
		public static final String COLUMN_NAME_PHOTO = "_photo";
		public static final String COLUMN_NAME_IF_TRUE = "_if_true";
		public static final String COLUMN_NAME_IF_FALSE = "_if_false";
		public static final String COLUMN_NAME_USER_ANSWER = "_user_answer";
		public static final String COLUMN_NAME_SELECTIONS = "_selections";
		public static final String COLUMN_NAME_POSITIONS = "_positions";
		
		public static final String COLUMN_NAME_SELECTION_1 = "_selection_1";
		public static final String COLUMN_NAME_SELECTION_2 = "_selection_2";
		public static final String COLUMN_NAME_SELECTION_3 = "_selection_3";
		public static final String COLUMN_NAME_SELECTION_4 = "_selection_4";
		public static final String COLUMN_NAME_SELECTION_5 = "_selection_5";
		public static final String COLUMN_NAME_SELECTION_6 = "_selection_6";
		public static final String COLUMN_NAME_SELECTION_7 = "_selection_7";
		public static final String COLUMN_NAME_SELECTION_8 = "_selection_8";
		public static final String COLUMN_NAME_SELECTION_9 = "_selection_9";
		public static final String COLUMN_NAME_SELECTION_10 = "_selection_10";

		public static final String COLUMN_NAME_CHECK_1 = "_check_1";
		public static final String COLUMN_NAME_CHECK_2 = "_check_2";
		public static final String COLUMN_NAME_CHECK_3 = "_check_3";
		public static final String COLUMN_NAME_CHECK_4 = "_check_4";
		public static final String COLUMN_NAME_CHECK_5 = "_check_5";
		public static final String COLUMN_NAME_CHECK_6 = "_check_6";
		public static final String COLUMN_NAME_CHECK_7 = "_check_7";
		public static final String COLUMN_NAME_CHECK_8 = "_check_8";
		public static final String COLUMN_NAME_CHECK_9 = "_check_9";
		public static final String COLUMN_NAME_CHECK_10 = "_check_10";

		public static final String COLUMN_NAME_NOT_CHECK_1 = "_not_check_1";
		public static final String COLUMN_NAME_NOT_CHECK_2 = "_not_check_2";
		public static final String COLUMN_NAME_NOT_CHECK_3 = "_not_check_3";
		public static final String COLUMN_NAME_NOT_CHECK_4 = "_not_check_4";
		public static final String COLUMN_NAME_NOT_CHECK_5 = "_not_check_5";
		public static final String COLUMN_NAME_NOT_CHECK_6 = "_not_check_6";
		public static final String COLUMN_NAME_NOT_CHECK_7 = "_not_check_7";
		public static final String COLUMN_NAME_NOT_CHECK_8 = "_not_check_8";
		public static final String COLUMN_NAME_NOT_CHECK_9 = "_not_check_9";
		public static final String COLUMN_NAME_NOT_CHECK_10 = "_not_check_10";
		public static final String COLUMN_NAME_BEST_RESULT = "_best_result";
		public static final String COLUMN_NAME_TITLE = "_title";

	}

	private static final String TEXT_TYPE = " TEXT";
	private static final String NUMBER_TYPE = " REAL";

	private static final String COMMA_SEP = ",";
	/**
	 * Builds the question table. Every column except _ID is TEXT, including _order and the marks,
	 * which is why numbers are parsed in Java after reading.
	 */
	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE "
			+ FeedEntry.TABLE_NAME + " (" + FeedEntry._ID
			+ " INTEGER PRIMARY KEY," + FeedEntry.COLUMN_NAME_QUESTION
			+ TEXT_TYPE + COMMA_SEP + FeedEntry.COLUMN_NAME_QUESTION_ID
			+ TEXT_TYPE + COMMA_SEP +FeedEntry.COLUMN_NAME_ORDER+ TEXT_TYPE+ COMMA_SEP
			+ FeedEntry.COLUMN_NAME_PHOTO + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_IF_TRUE + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_IF_FALSE + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_USER_ANSWER + TEXT_TYPE + COMMA_SEP 
			+ FeedEntry.COLUMN_NAME_SELECTION_1 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTION_2 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTION_3 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTION_4 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTION_5 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTION_6 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTION_7 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTION_8 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTION_9 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTION_10 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_SELECTIONS + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_POSITIONS + TEXT_TYPE + COMMA_SEP

			+ FeedEntry.COLUMN_NAME_CHECK_1 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_CHECK_2 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_CHECK_3 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_CHECK_4 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_CHECK_5 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_CHECK_6 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_CHECK_7 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_CHECK_8 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_CHECK_9 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_CHECK_10 + TEXT_TYPE + COMMA_SEP

			+ FeedEntry.COLUMN_NAME_NOT_CHECK_1 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_NOT_CHECK_2 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_NOT_CHECK_3 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_NOT_CHECK_4 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_NOT_CHECK_5 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_NOT_CHECK_6 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_NOT_CHECK_7 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_NOT_CHECK_8 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_NOT_CHECK_9 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_NOT_CHECK_10 + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_BEST_RESULT + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP
			+ FeedEntry.COLUMN_NAME_EXERCISE_ID + TEXT_TYPE +

			" )";

	/**
	 * Drops the question table if it exists.
	 */
	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS "
			+ FeedEntry.TABLE_NAME;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SortChoicesListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(SortChoicesListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	/**
	 * Writes every field, including best_result and title, as a new row tagged with excerID. It
	 * returns the new row ID, or -1 as SQLiteDatabase.insert reports on failure.
	 */
	public static long insert(QuestionWrapper set, String excerID) {
		// Gets the data repository in write mode
		SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		values.put(FeedEntry.COLUMN_NAME_QUESTION_ID, set.id);
		values.put(FeedEntry.COLUMN_NAME_QUESTION, set.question);
		values.put(FeedEntry.COLUMN_NAME_ORDER, set.order);
		values.put(FeedEntry.COLUMN_NAME_PHOTO, set.photo);
		values.put(FeedEntry.COLUMN_NAME_IF_FALSE, set.if_false);
		values.put(FeedEntry.COLUMN_NAME_IF_TRUE, set.if_true);
		// Saved as the enum's string form. decodeCursor reads it back with
		// QuestionAnswers.valueOf, so it must match a constant name.
		values.put(FeedEntry.COLUMN_NAME_USER_ANSWER, "" + set.userAnswer);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_1, set.selection_1);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_2, set.selection_2);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_3, set.selection_3);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_4, set.selection_4);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_5, set.selection_5);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_6, set.selection_6);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_7, set.selection_7);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_8, set.selection_8);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_9, set.selection_9);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_10, set.selection_10);
		// Ticks and positions are flattened to text, for example {true,false} becomes "{1,0}".
		// decodeBooleanArray and decodeIntArray reverse this.
		values.put(FeedEntry.COLUMN_NAME_SELECTIONS,  encodeBooleanArray(set.selectionsValues));
		values.put(FeedEntry.COLUMN_NAME_POSITIONS,  encodeIntArray(set.sortingPosition));

		values.put(FeedEntry.COLUMN_NAME_CHECK_1, set.check_1);
		values.put(FeedEntry.COLUMN_NAME_CHECK_2, set.check_2);
		values.put(FeedEntry.COLUMN_NAME_CHECK_3, set.check_3);
		values.put(FeedEntry.COLUMN_NAME_CHECK_4, set.check_4);
		values.put(FeedEntry.COLUMN_NAME_CHECK_5, set.check_5);
		values.put(FeedEntry.COLUMN_NAME_CHECK_6, set.check_6);
		values.put(FeedEntry.COLUMN_NAME_CHECK_7, set.check_7);
		values.put(FeedEntry.COLUMN_NAME_CHECK_8, set.check_8);
		values.put(FeedEntry.COLUMN_NAME_CHECK_9, set.check_9);
		values.put(FeedEntry.COLUMN_NAME_CHECK_10, set.check_10);

		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_1, set.not_check_1);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_2, set.not_check_2);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_3, set.not_check_3);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_4, set.not_check_4);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_5, set.not_check_5);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_6, set.not_check_6);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_7, set.not_check_7);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_8, set.not_check_8);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_9, set.not_check_9);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_10, set.not_check_10);
		values.put(FeedEntry.COLUMN_NAME_BEST_RESULT, set.best_result);
		values.put(FeedEntry.COLUMN_NAME_TITLE, set.title);
		values.put(FeedEntry.COLUMN_NAME_EXERCISE_ID, excerID);

		// Insert the new row, returning the primary key value of the new row
		long newRowId;
		newRowId = db
				.insert(FeedEntry.TABLE_NAME, null, values);
		return newRowId;
	}

	/**
	 * Rewrites the row for this question and returns the number of rows changed. best_result and
	 * title are not in the values, so their stored text stays as it was.
	 */
	public static long update(QuestionWrapper set, String excerID) {
		// Gets the data repository in write mode
		SQLiteDatabase db = PowerApp.mDbHelper.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		values.put(FeedEntry.COLUMN_NAME_QUESTION_ID, set.id);
		values.put(FeedEntry.COLUMN_NAME_QUESTION, set.question);
		values.put(FeedEntry.COLUMN_NAME_ORDER, set.order);
		values.put(FeedEntry.COLUMN_NAME_PHOTO, set.photo);
		values.put(FeedEntry.COLUMN_NAME_IF_FALSE, set.if_false);
		values.put(FeedEntry.COLUMN_NAME_IF_TRUE, set.if_true);
		values.put(FeedEntry.COLUMN_NAME_USER_ANSWER, "" + set.userAnswer);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_1, set.selection_1);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_2, set.selection_2);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_3, set.selection_3);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_4, set.selection_4);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_5, set.selection_5);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_6, set.selection_6);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_7, set.selection_7);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_8, set.selection_8);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_9, set.selection_9);
		values.put(FeedEntry.COLUMN_NAME_SELECTION_10, set.selection_10);
		values.put(FeedEntry.COLUMN_NAME_SELECTIONS,  encodeBooleanArray(set.selectionsValues));
		values.put(FeedEntry.COLUMN_NAME_POSITIONS,  encodeIntArray(set.sortingPosition));

		values.put(FeedEntry.COLUMN_NAME_CHECK_1, set.check_1);
		values.put(FeedEntry.COLUMN_NAME_CHECK_2, set.check_2);
		values.put(FeedEntry.COLUMN_NAME_CHECK_3, set.check_3);
		values.put(FeedEntry.COLUMN_NAME_CHECK_4, set.check_4);
		values.put(FeedEntry.COLUMN_NAME_CHECK_5, set.check_5);
		values.put(FeedEntry.COLUMN_NAME_CHECK_6, set.check_6);
		values.put(FeedEntry.COLUMN_NAME_CHECK_7, set.check_7);
		values.put(FeedEntry.COLUMN_NAME_CHECK_8, set.check_8);
		values.put(FeedEntry.COLUMN_NAME_CHECK_9, set.check_9);
		values.put(FeedEntry.COLUMN_NAME_CHECK_10, set.check_10);

		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_1, set.not_check_1);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_2, set.not_check_2);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_3, set.not_check_3);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_4, set.not_check_4);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_5, set.not_check_5);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_6, set.not_check_6);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_7, set.not_check_7);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_8, set.not_check_8);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_9, set.not_check_9);
		values.put(FeedEntry.COLUMN_NAME_NOT_CHECK_10, set.not_check_10);
		values.put(FeedEntry.COLUMN_NAME_EXERCISE_ID, excerID);

		// Which row to update, based on the ID
		String selection = FeedEntry._ID + "=?";
		// Matches set.id against _ID, the local row key, so the id must be the one decodeCursor
		// loaded.
		String[] selectionArgs = { set.id };

		long count;
		count = db.update(FeedEntry.TABLE_NAME, values, selection,
				selectionArgs);
		return count;
	}

	/**
	 * Joins the flags as 1 or 0 inside braces. The length check strips the trailing comma only
	 * when there is at least one entry, so an empty array gives "{}".
	 */
	private static String encodeBooleanArray(boolean[] array) {
		String res = "{";
		for (boolean val : array) {
			res += (val ? "1" : "0") + ",";
		}
		if (res.length() > 1)
			res = res.substring(0, res.length() - 1);
		res += "}";
		return res;
	}

	/**
	 * Same layout as encodeBooleanArray but with the integer values, for example {2,0,1} becomes
	 * "{2,0,1}".
	 */
	private static String encodeIntArray(int[] array) {
		String res = "{";
		for (int val : array) {
			res += val + ",";
		}
		if (res.length() > 1)
			res = res.substring(0, res.length() - 1);
		res += "}";
		return res;
	}

	/**
	 * Inserts each question separately under the same exercise ID. Row IDs are discarded, and each
	 * insert is its own write.
	 */
	public static void insert(ArrayList<QuestionWrapper> array, String excerId) {
		for (QuestionWrapper set : array) {
			insert(set, excerId);
		}
	}

	/**
	 * Counts the entries in best_result. "{}" or anything of two characters or fewer gives 0, and
	 * "{2,1,3}" gives 3.
	 */
	public int getSelectionsCount() {
		if (best_result.length() <= 2)
			return 0;
		String data = best_result.substring(1, (best_result.length() - 1));
		String[] string;
		string = data.split(",");
		return string.length;
	}

	/**
	 * Loads every question stored for one exercise, in numeric order. The projection's column
	 * order is the index layout that decodeCursor reads, so the two must be changed together.
	 */
	public static ArrayList<QuestionWrapper> getQuestionForExercise(
			String exerciseId) {
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { FeedEntry._ID, FeedEntry.COLUMN_NAME_QUESTION,
				FeedEntry.COLUMN_NAME_PHOTO, FeedEntry.COLUMN_NAME_ORDER,
				FeedEntry.COLUMN_NAME_IF_FALSE, FeedEntry.COLUMN_NAME_IF_TRUE,
				FeedEntry.COLUMN_NAME_SELECTION_1,
				FeedEntry.COLUMN_NAME_SELECTION_2,
				FeedEntry.COLUMN_NAME_SELECTION_3,
				FeedEntry.COLUMN_NAME_SELECTION_4, FeedEntry.COLUMN_NAME_CHECK_1,
				FeedEntry.COLUMN_NAME_CHECK_2, FeedEntry.COLUMN_NAME_CHECK_3,
				FeedEntry.COLUMN_NAME_CHECK_4,
				FeedEntry.COLUMN_NAME_NOT_CHECK_1,
				FeedEntry.COLUMN_NAME_NOT_CHECK_2,
				FeedEntry.COLUMN_NAME_NOT_CHECK_3,
				FeedEntry.COLUMN_NAME_NOT_CHECK_4,
				FeedEntry.COLUMN_NAME_USER_ANSWER,
				FeedEntry.COLUMN_NAME_SELECTIONS,
				FeedEntry.COLUMN_NAME_BEST_RESULT, FeedEntry.COLUMN_NAME_TITLE, 
				FeedEntry.COLUMN_NAME_NOT_CHECK_5,
				FeedEntry.COLUMN_NAME_NOT_CHECK_6,
				FeedEntry.COLUMN_NAME_NOT_CHECK_7,
				FeedEntry.COLUMN_NAME_NOT_CHECK_8,
				FeedEntry.COLUMN_NAME_NOT_CHECK_9,
				FeedEntry.COLUMN_NAME_NOT_CHECK_10, FeedEntry.COLUMN_NAME_CHECK_5,
				FeedEntry.COLUMN_NAME_CHECK_6,
				FeedEntry.COLUMN_NAME_CHECK_7,
				FeedEntry.COLUMN_NAME_CHECK_8,
				FeedEntry.COLUMN_NAME_CHECK_9,
				FeedEntry.COLUMN_NAME_CHECK_10,
				FeedEntry.COLUMN_NAME_SELECTION_5,
				FeedEntry.COLUMN_NAME_SELECTION_6,
				FeedEntry.COLUMN_NAME_SELECTION_7,
				FeedEntry.COLUMN_NAME_SELECTION_8,
				FeedEntry.COLUMN_NAME_SELECTION_9,
				FeedEntry.COLUMN_NAME_SELECTION_10, FeedEntry.COLUMN_NAME_EXERCISE_ID,FeedEntry.COLUMN_NAME_POSITIONS };

		// How you want the results sorted in the resulting Cursor
		String sortOrder = FeedEntry.COLUMN_NAME_ORDER + " ASC";
		// The SQL sort on _order compares text, so "10" comes before "2". The Java sort below
		// fixes this into numeric order.
		String selection = FeedEntry.COLUMN_NAME_EXERCISE_ID + "=?";
		String[] selectionArgs = { exerciseId };

		Cursor c = PowerApp.mDbHelper.getReadableDatabase().query(
				FeedEntry.TABLE_NAME, // The table to query
				projection, // The columns to return
				selection, // The columns for the WHERE clause
				selectionArgs, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder // The sort order
				);
		c.moveToFirst();
		ArrayList<QuestionWrapper> wrappers = new ArrayList<QuestionWrapper>();
		// An empty result returns an empty list before decodeCursor is called, because the cursor
		// has no current row.
		if (c.getCount() == 0) {
			return wrappers;
		}
		wrappers.add(decodeCursor(c));
		while (c.moveToNext()) {
			wrappers.add(decodeCursor(c));
		}
		// Reorders by the integer value of order, so orders "10", "2" and "9" end up as 2, 9, 10.
		Collections.sort(wrappers, new Comparator<QuestionWrapper>() {

			@Override
			public int compare(QuestionWrapper lhs, QuestionWrapper rhs) {
				return NullableDouble.getDouble(lhs.order).intValue()
						- NullableDouble.getDouble(rhs.order).intValue();
			}
		});
		return wrappers;
	}

	/**
	 * Reads one row by projection index, 0 to 41, from getQuestionForExercise. A new column must
	 * be added to both in the same place.
	 */
	private static QuestionWrapper decodeCursor(Cursor c) {
		QuestionWrapper wrapper = new QuestionWrapper();
		wrapper.id = c.getString(0);
		wrapper.question = c.getString(1);
		wrapper.photo = c.getString(2);
		wrapper.order = c.getString(3);
		wrapper.if_false = c.getString(4);
		wrapper.if_true = c.getString(5);
		wrapper.selection_1 = c.getString(6);
		wrapper.selection_2 = c.getString(7);
		wrapper.selection_3 = c.getString(8);
		wrapper.selection_4 = c.getString(9);
		wrapper.check_1 = c.getString(10);
		wrapper.check_2 = c.getString(11);
		wrapper.check_3 = c.getString(12);
		wrapper.check_4 = c.getString(13);
		wrapper.not_check_1 = c.getString(14);
		wrapper.not_check_2 = c.getString(15);
		wrapper.not_check_3 = c.getString(16);
		wrapper.not_check_4 = c.getString(17);
		// valueOf throws if the stored text is not a QuestionAnswers constant name.
		wrapper.userAnswer = QuestionAnswers.valueOf(c.getString(18));
		wrapper.selectionsValues = decodeBooleanArray(c.getString(19));
		wrapper.best_result = c.getString(20);
		wrapper.title = c.getString(21);

		wrapper.not_check_5 = c.getString(22);
		wrapper.not_check_6 = c.getString(23);
		wrapper.not_check_7 = c.getString(24);
		wrapper.not_check_8 = c.getString(25);
		wrapper.not_check_9 = c.getString(26);
		wrapper.not_check_10 = c.getString(27);
		wrapper.check_5 = c.getString(28);
		wrapper.check_6 = c.getString(29);
		wrapper.check_7 = c.getString(30);
		wrapper.check_8 = c.getString(31);
		wrapper.check_9 = c.getString(32);
		wrapper.check_10 = c.getString(33);

		wrapper.selection_5 = c.getString(34);
		wrapper.selection_6 = c.getString(35);
		wrapper.selection_7 = c.getString(36);
		wrapper.selection_8 = c.getString(37);
		wrapper.selection_9 = c.getString(38);
		wrapper.selection_10 = c.getString(39);

		wrapper.exer_id = c.getString(40);
		wrapper.sortingPosition = decodeIntArray(c.getString(41));
		return wrapper;
	}

	/**
	 * Parses "{1,0,1}" into a ten-slot array where entries containing the digit 1 are true and
	 * missing entries stay false. Input of two characters or fewer returns an empty array, and
	 * more than ten entries would throw.
	 */
	private static boolean[] decodeBooleanArray(String data) {
		if (data.length() <= 2)
			return new boolean[0];
		String[] string = data.substring(1, (data.length() - 1))
				.split(COMMA_SEP);
		boolean[] flags = new boolean[10];
		for (int i = 0; i < string.length; i++)
			flags[i] = string[i].contains("1");
		return flags;
	}

	/**
	 * Parses "{2,0,1}" into a ten-slot array, truncating each parsed entry to int. Input of two
	 * characters or fewer gives an empty array, and more than ten entries would throw.
	 */
	private static int[] decodeIntArray(String data) {
		if (data.length() <= 2)
			return new int[0];
		String[] string = data.substring(1, (data.length() - 1))
				.split(COMMA_SEP);
		int[] numbers = new int[10];
		for (int i = 0; i < string.length; i++)
			numbers[i] = NullableDouble.getDouble(string[i]).intValue();
		return numbers;
	}

	/**
	 * Returns how many question rows are stored for the exercise, found by querying only _ID.
	 */
	public static long getCount(String exerciseId) {
		String[] projection = { FeedEntry._ID };
		String selection = FeedEntry.COLUMN_NAME_EXERCISE_ID + "=?";
		String[] selectionArgs = { exerciseId };
		Cursor c = PowerApp.mDbHelper.getReadableDatabase().query(
				FeedEntry.TABLE_NAME, // The table to query
				projection, // The columns to return
				selection, // The columns for the WHERE clause
				selectionArgs, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // The sort order
				);
		return c.getCount();
	}

	public String getIf_false() {
		return if_false;
	}

	public String getQuestion() {
		return question;
	}
	/**
	 * Maps index 0 to 9 to selection_1 through selection_10. Any other index falls back to
	 * selection_1.
	 */
	public String getQuestion(int i) {
		switch (i) {
		case 0:
			return selection_1;
		case 1:
			return selection_2;
		case 2:
			return selection_3;
		case 3:
			return selection_4;
		case 4:
			return selection_5;
		case 5:
			return selection_6;
		case 6:
			return selection_7;
		case 7:
			return selection_8;
		case 8:
			return selection_9;
		case 9:
			return selection_10;
		default:
			return selection_1;
		}
		
	}
	/**
	 * Returns the choice text shown at slot i in the user's sorted order from getUserChoicesList.
	 */
	public String getUserQuestion(int i) {
		return getUserChoicesList().get(i).title;
	}

	public String getIf_true() {
		return if_true;
	}
	/**
	 * Treats photo as Base64 image bytes and decodes them into a Bitmap. BitmapFactory returns
	 * null when the bytes are not an image it can read.
	 */
	public Bitmap getPhoto(int widtch, int height) {
		byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = widtch;
		options.outHeight = height;
		Log.d("photo for id " , ""+id);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length, options);
		return decodedByte;
	}

	/**
	 * Lists all ten choices with their ticks. If selectionsValues is shorter than ten, the
	 * exception is caught and only the entries added before it are returned.
	 */
	public ArrayList<MultibleChoiceWrapper> getChoicesList() {
		ArrayList<MultibleChoiceWrapper> choices = new ArrayList<MultibleChoiceWrapper>();
		try {
			choices.add(new MultibleChoiceWrapper(selection_1,
					selectionsValues[0]));
			choices.add(new MultibleChoiceWrapper(selection_2,
					selectionsValues[1]));
			choices.add(new MultibleChoiceWrapper(selection_3,
					selectionsValues[2]));
			choices.add(new MultibleChoiceWrapper(selection_4,
					selectionsValues[3]));
			
			
			choices.add(new MultibleChoiceWrapper(selection_5,
					selectionsValues[4]));
			choices.add(new MultibleChoiceWrapper(selection_6,
					selectionsValues[5]));
			choices.add(new MultibleChoiceWrapper(selection_7,
					selectionsValues[6]));
			choices.add(new MultibleChoiceWrapper(selection_8,
					selectionsValues[7]));
			choices.add(new MultibleChoiceWrapper(selection_9,
					selectionsValues[8]));
			choices.add(new MultibleChoiceWrapper(selection_10,
					selectionsValues[9]));
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return choices;
	}

	/**
	 * Rebuilds the user's order. For each slot i it finds the choice j whose sortingPosition[j] is
	 * i, so positions {2,0,1} give choices 1, 2, 0. The slot count comes from best_result.
	 */
	public ArrayList<MultibleChoiceWrapper> getUserChoicesList() {
		ArrayList<MultibleChoiceWrapper> choices = new ArrayList<MultibleChoiceWrapper>();
		try {
			for (int i = 0; i < getSelectionsCount(); i++) {
				for (int j = 0; j < getSelectionsCount(); j++) {
					if (sortingPosition[j] == i) {
						choices.add(new MultibleChoiceWrapper(
								getQuestion(j), selectionsValues[j])); 
						break;
					}
				}
				// No choice claimed slot i, so choice i itself fills the slot to keep the list one
				// entry per slot.
				if (choices.size() == i) { 
					choices.add(new MultibleChoiceWrapper(
							getQuestion(i), selectionsValues[i]));
				}
			}
			
		} catch (Exception exc) {
			// If the arrays are too short for the count from best_result, the partial list is
			// dropped and the choices are listed from last to first.
			exc.printStackTrace();
			choices.clear();
			for (int i = getSelectionsCount() - 1; i >= 0; i--) {
				choices.add(new MultibleChoiceWrapper(getQuestion( i),
						selectionsValues[i]));
			}
		}
		return choices;
	}
	
	
	
	public double getTopMark() {
		return 0;
	}

	/**
	 * Adds up the entries of best_result, so "{2,1,3}" gives 6. Anything of two characters or
	 * fewer gives 0.
	 */
	public double getFullScore() {
		if (best_result.length() <= 2)
			return 0;
		String data = best_result.substring(1, (best_result.length() - 1));
		String[] string;
		string = data.split(",");
		double score = 0;
		for (int i = 0; i < string.length; i++) {
			score += NullableDouble.getDouble(string[i]);
		}
		return score;
	}

	@Override
	public String toString() {
		return question;
	}

	/**
	 * Reads the check field of the given choice as a brace list and returns the entry at position.
	 * With check_2 "{3,1,0}", choice 1 at position 1 gives 1.0. A short field or a position past
	 * the end gives 0.
	 */
	public double getMarkForChoicePosition(int position, int choice) {
		String value;
		switch (choice) {
		case 0:
			if (check_1.length() <= 2)
				return 0;
			value = check_1.substring(1, (check_1.length() - 1));
			String[] values;
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		case 1:
			if (check_2.length() <= 2)
				return 0;
			value = check_2.substring(1, (check_2.length() - 1));
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		case 2:
			if (check_3.length() <= 2)
				return 0;
			value = check_3.substring(1, (check_3.length() - 1));
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		case 3:
			if (check_4.length() <= 2)
				return 0;
			value = check_4.substring(1, (check_4.length() - 1));
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		case 4:
			if (check_5.length() <= 2)
				return 0;
			value = check_5.substring(1, (check_5.length() - 1));
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		case 5:
			if (check_6.length() <= 2)
				return 0;
			value = check_6.substring(1, (check_6.length() - 1));
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		case 6:
			if (check_7.length() <= 2)
				return 0;
			value = check_7.substring(1, (check_7.length() - 1));
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		case 7:
			if (check_8.length() <= 2)
				return 0;
			value = check_8.substring(1, (check_8.length() - 1));
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		case 8:
			if (check_9.length() <= 2)
				return 0;
			value = check_9.substring(1, (check_9.length() - 1));
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		case 9:
			if (check_10.length() <= 2)
				return 0;
			value = check_10.substring(1, (check_10.length() - 1));
			values = value.split(",");
			if (values.length > position) {
				return NullableDouble.getDouble(values[position]);
			} else
				return 0;
		}
		// Reached only for a choice outside 0 to 9.
		return 0;

	}

	/**
	 * Records the mark and the position for choice i. An i of 10 or more is ignored, so neither
	 * array is written out of range.
	 */
	public void setSortValueForIndex(double markForChoicePosition, int i,
			int position) {
		if (i >= sortMarks.length)
			return;
		sortMarks[i] = markForChoicePosition;
		sortingPosition[i] = position;
	}

	/**
	 * best_result entries are one-based positions. The choice whose entry equals position + 1 is
	 * correct, and the result is true when the user put that choice at this position. With
	 * "{2,1,3}" and position 0, choice 1 is correct.
	 */
	public boolean isPositionCorrect(int position, String title) {
		boolean result = false;
		String data = best_result.substring(1, (best_result.length() - 1));
		String[] string;
		string = data.split(",");
		if (sortingPosition.length > position) {
			int correct = -1;
			for (int i = 0; i < string.length; i++) {
				// The -1 turns the one-based stored position into the zero-based position used by
				// sortingPosition.
				if (NullableDouble.getDouble(string[i]).intValue() - 1 == position) {
					correct = i;
					break;
				}
			}
			result = sortingPosition[position] == correct;
			Log.d("POSITION ", "#" + position + "\t" + sortingPosition[position]+ "\t" + correct);
		}
		
		return result;
	}
}
