/*
 * Enumerates, as constants, the answer styles a question result can carry.
 */
package com.altator.sweedan_trainers.wrapper;

public enum  QuestionAnswers {
    none,yes,no,mutlible_choice,sort;
}
