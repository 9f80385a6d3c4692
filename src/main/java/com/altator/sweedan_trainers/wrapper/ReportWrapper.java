/*
 * Holds one report record that fromMap fills from a map, keeping the number of the exercise it
 * refers to in exer_num. The mark getters and getMax do not read the stored mark strings. Each
 * scans the exercisesDatabase list for an entry whose id equals exer_num and falls back to 0 when
 * none matches. toString also looks the exercise up by that id and prints it.
 */
package com.altator.sweedan_trainers.wrapper;

import com.altator.sweedan_trainers.Mappable;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.database.exercisesDatabase;

import java.util.ArrayList;
import java.util.Map;

public class ReportWrapper extends Mappable {
    private String id;
    public String mark1;
    public String mark2;
    private String mark_text;
    private String evaluation;
    private String advice;
    private String exer_num;
    private String user_result;

    @Override
    public Mappable fromMap(Map data) {
        id=getStringValue(data,"id");
        mark1=getStringValue(data,"mark1");
        mark2=getStringValue(data,"mark2");
        mark_text=getStringValue(data,"mark_text");
        evaluation=getStringValue(data,"evaluation");
        advice=getStringValue(data,"advice");
        exer_num=getStringValue(data,"exer_num");
        user_result=getStringValue(data,"user_result");
        return this;
    }

    /**
     * Ignores the mark1 field: it takes the matching exercise's minimum through NullableDouble and
     * cuts it to an int with intValue.
     */
    public int getMark1() {
        ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
        for (exercisesDatabase e :
                exercises) {
            if (e.getId().equals(exer_num)) {
                return NullableDouble.getDouble(e.getMin()).intValue();

            }
        }
        return 0;
    }

    /**
     * Gives the matching exercise's maximum, the same value as getMax, not the mark2 field.
     */
    public int getMark2() {
        ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
        for (exercisesDatabase e :
                exercises) {
            if (e.getId().equals(exer_num)) {
                return (int) e.getMax();
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return exercisesDatabase.getExerciseWithId(exer_num).toString();
    }

    public String getAdvice() {
        return advice;
    }

    public String getMark_text() {
        return mark_text;
    }

    public String getUser_result() {
        return user_result;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public int getMax() {
        ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
        for (exercisesDatabase e :
                exercises) {
            if (e.getId().equals(exer_num)) {
                return (int) e.getMax();
            }
        }
        return 0;
    }
}
