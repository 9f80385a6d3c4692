/*
 * Represents one exercise, with its name as its text form, and saves a downloaded exercise's data.
 * saveExercise turns three lists of maps into SettingsWrapper, QuestionWrapper and
 * QuestionResultWrapper objects through fromMap and inserts each list under the given id.
 * isDownloaded then reports whether any QuestionWrapper rows exist for this exercise's id.
 */
package com.altator.sweedan_trainers.wrapper;

import com.altator.sweedan_trainers.database.QuestionResultWrapper;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.database.SettingsWrapper;

import java.util.ArrayList;
import java.util.Map;

public class ExerciseWrapper {

    private int progress;
    private String date;
    private String name;
    /**
     * The constructor always overwrites this default.
     */
    public String id = "1";
    public boolean needBuy;

    public ExerciseWrapper(String id, int progress, String date, String name, boolean needBuy) {
        this.id = id;
        this.progress = progress;
        this.date = date;
        this.name = name;
        this.needBuy = needBuy;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressText() {
        return "1/2";
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Each element of the three lists must be a Map, or the cast throws before anything is
     * inserted. All three lists are converted first, then inserted in the order settings,
     * questions, results.
     */
    public static void saveExercise(ArrayList settingsObject, ArrayList questionsObject, ArrayList resultObject, String id) {

        ArrayList<SettingsWrapper> settingsWrapper = new ArrayList<>();

        for (Object setting : settingsObject) {
            Map settingMap = (Map) setting;
            SettingsWrapper theSetting = new SettingsWrapper();
            theSetting.fromMap(settingMap);
            settingsWrapper.add(theSetting);
        }
        ArrayList<QuestionWrapper> questionsWrapper = new ArrayList<>();
        for (Object quest : questionsObject) {
            Map questionMap = (Map) quest;
            QuestionWrapper theQuestion = new QuestionWrapper();
            theQuestion.fromMap(questionMap);
            questionsWrapper.add(theQuestion);
        }

        ArrayList<QuestionResultWrapper> resultWrapper = new ArrayList<>();
        for (Object res : resultObject) {
            Map resMap = (Map) res;
            QuestionResultWrapper theResult = new QuestionResultWrapper();
            theResult.fromMap(resMap);
            resultWrapper.add(theResult);
        }


        SettingsWrapper.insert(settingsWrapper, id);
        QuestionWrapper.insert(questionsWrapper, id);
        QuestionResultWrapper.insert(resultWrapper, id);
    }

    public boolean isDownloaded() {
        // True when QuestionWrapper.getCount reports more than zero for this id.
        return QuestionWrapper.getCount(id) > 0;
    }
}
