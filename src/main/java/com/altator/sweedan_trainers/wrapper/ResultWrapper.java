/*
 * Carries one question's result for display; toString yields right_desctibtion, which defaults to
 * an empty string, and the answer style defaults to yes.
 */
package com.altator.sweedan_trainers.wrapper;

public  class ResultWrapper {
    public boolean isAnswerCorrect;
    public String right_desctibtion = "";
    public QuestionAnswers isYourAnswerStyle = QuestionAnswers.yes;
    public boolean isCorrect;
    public String question_text;
    public String counting = "";
    public boolean correct_ico;

    public ResultWrapper() {
    }

    /**
     * Sets only these three fields; the others keep their defaults, with the booleans false.
     */
    public ResultWrapper(String question_text, String right_desctibtion, boolean isCorrect) {
        this.question_text = question_text;
        this.right_desctibtion = right_desctibtion;
        this.isCorrect = isCorrect;
    }

    @Override
    public String toString() {
        return right_desctibtion;
    }
}
