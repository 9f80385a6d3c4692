/*
 * Holds one exercise question parsed from JSON. fromJson turns the text into a Map with Gson and
 * passes it to fromMap, which copies twelve option, check and not-check triples and then gathers
 * them into parallel arrays indexed 0 to 11. checkList records which choices the user ticked and
 * userAnswer holds the user's yes or no. The scoring methods compare the check and not-check
 * values of each index as numbers, so fromMap must run before any per-index method, and indexes
 * must stay below 12. The class is Serializable, so the whole object, user state included, can be
 * stored as bytes.
 */
package com.altator.sweedan_trainers.wrapper;

import com.altator.sweedan_trainers.Mappable;
import com.altator.sweedan_trainers.NullableDouble;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class ExerDetails extends Mappable implements Serializable {

    public String isTF;
    public String answers;
    public String option1;
    public String check1;
    public String not_check_1;
    public String option2;
    public String check2;
    public String not_check_2;
    public String option3;
    public String check3;
    public String not_check_3;
    public String option4;
    public String check4;
    public String not_check_4;
    public String option5;
    public String check5;
    public String not_check_5;
    public String option6;
    public String check6;
    public String not_check_6;
    public String option7;
    public String check7;
    public String not_check_7;
    public String option8;
    public String check8;
    public String not_check_8;
    public String option9;
    public String check9;
    public String not_check_9;
    public String option10;
    public String check10;
    public String not_check_10;
    public String option11;
    public String check11;
    public String not_check_11;
    public String option12;
    public String check12;
    public String not_check_12;

    public String order;
    public String count;
    /**
     * Built by fromMap from option1 to option12 in order, so choices[i] pairs with checks[i] and
     * notChecks[i]; it stays null until fromMap runs.
     */
    public String[] choices;
    private String[] checks;
    private String[] notChecks;

    /**
     * The user's tick for each choice, with 12 slots to match the option arrays; all start false.
     */
    public boolean[] checkList = new boolean[12];
    /**
     * Empty until set; ExerWrapper.setUserAnswer sets it to "0".
     */
    private String status = "";
    public QuestionAnswers userAnswer = QuestionAnswers.none;

    /**
     * Any failure, in Gson parsing or in fromMap, is caught and printed, so the caller sees no
     * error, and fields that fromMap had not yet set stay at their defaults.
     */
    public void fromJson(String details) {
        try {
            Gson gson = new Gson();
            Map m = gson.fromJson(details, Map.class);
            fromMap(m);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Mappable fromMap(Map m) {
        this.isTF = getStringValue(m, "isTF");
        this.answers = getStringValue(m, "answers");
        this.option1 = getStringValue(m, "option1");
        this.check1 = getStringValue(m, "check1");

        this.not_check_1 = getStringValue(m, "not_check_1");
        this.option2 = getStringValue(m, "option2");
        this.check2 = getStringValue(m, "check2");
        this.not_check_2 = getStringValue(m, "not_check_2");
        this.option3 = getStringValue(m, "option3");
        this.check3 = getStringValue(m, "check3");
        this.not_check_3 = getStringValue(m, "not_check_3");
        this.option4 = getStringValue(m, "option4");
        this.check4 = getStringValue(m, "check4");
        this.not_check_4 = getStringValue(m, "not_check_4");
        this.option5 = getStringValue(m, "option5");
        this.check5 = getStringValue(m, "check5");
        this.not_check_5 = getStringValue(m, "not_check_5");
        this.option6 = getStringValue(m, "option6");
        this.check6 = getStringValue(m, "check6");
        this.not_check_6 = getStringValue(m, "not_check_6");
        this.option7 = getStringValue(m, "option7");
        this.check7 = getStringValue(m, "check7");
        this.not_check_7 = getStringValue(m, "not_check_7");
        this.option8 = getStringValue(m, "option8");
        this.check8 = getStringValue(m, "check8");
        this.not_check_8 = getStringValue(m, "not_check_8");
        this.option9 = getStringValue(m, "option9");
        this.check9 = getStringValue(m, "check9");
        this.not_check_9 = getStringValue(m, "not_check_9");

        this.option10 = getStringValue(m, "option10");
        this.check10 = getStringValue(m, "check10");
        this.not_check_10 = getStringValue(m, "not_check_10");
        this.option11 = getStringValue(m, "option11");
        this.check11 = getStringValue(m, "check11");
        this.not_check_11 = getStringValue(m, "not_check_11");
        this.option12 = getStringValue(m, "option12");
        this.check12 = getStringValue(m, "check12");
        this.not_check_12 = getStringValue(m, "not_check_12");

        this.order = getStringValue(m, "order");

        this.count = getStringValue(m, "count");

        // The arrays take the field values at this moment, so reassigning a single option or check
        // field later does not change them.
        choices = new String[]{option1, option2, option3, option4, option5, option6, option7
                , option8, option9, option10, option11, option12};

        checks = new String[]{check1, check2, check3, check4, check5, check6, check7
                , check8, check9, check10, check11, check12};

        notChecks = new String[]{not_check_1, not_check_2, not_check_3, not_check_4, not_check_5
                , not_check_6, not_check_7
                , not_check_8, not_check_9, not_check_10
                , not_check_11, not_check_12};

        return this;
    }

    /**
     * Passes isTF through NullableDouble and truncates it to an int; only a value whose whole part
     * is 1 makes this a true/false question.
     */
    public boolean isTF() {
        return NullableDouble.getDouble(isTF).intValue() == 1;
    }

    /**
     * Scores choice i by the value the user's tick state selects: checks[i] if ticked,
     * notChecks[i] if not. Example: check 2, not-check 0 and unticked gives 0.
     */
    public double getResultForChoice(int i) {
        return NullableDouble.getDouble(isCheched(i) ? checks[i] : notChecks[i]);
    }

    public boolean isCheched(int i) {
        return checkList[i];
    }

    /**
     * For a true/false question the right answer is yes only when check1 is strictly greater than
     * not_check_1, so a tie gives no; any other question reports mutlible_choice.
     */
    public QuestionAnswers getCorrectAnswer() {
        return isTF() ? (NullableDouble.getDouble(check1) > NullableDouble.getDouble(not_check_1) ? QuestionAnswers.yes : QuestionAnswers.no)
                : QuestionAnswers.mutlible_choice;
    }

    /**
     * The highest score choice i can yield, from whichever tick state earns more; for example,
     * check 0 and not-check 3 gives 3.
     */
    public double getBestResultForChoice(int i) {

        Double check = NullableDouble.getDouble(checks[i]);
        Double not_check = NullableDouble.getDouble(notChecks[i]);
        return Math.max(check, not_check);

    }

    /**
     * A tick is right when ticking scores at least as much as leaving the choice unticked, and no
     * tick is right when the reverse holds; on a tie both states count as correct.
     */
    public boolean isCheckCorrect(int i) {

        Double check = NullableDouble.getDouble(checks[i]);
        Double not_check = NullableDouble.getDouble(notChecks[i]);
        if (isCheched(i))
            return (check >= not_check);

        return (check <= not_check);
    }

    /**
     * True only when ticking strictly outscores not ticking, so a tie reports that no tick is
     * needed.
     */
    public boolean needCheck(int i) {
        Double check = NullableDouble.getDouble(checks[i]);
        Double not_check = NullableDouble.getDouble(notChecks[i]);
        return (check > not_check);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
