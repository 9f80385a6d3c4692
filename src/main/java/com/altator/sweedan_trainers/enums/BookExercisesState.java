/*
 * Names the three states a book's exercises can be in: fresh, pending or finished.
 */
package com.altator.sweedan_trainers.enums;

public enum BookExercisesState {
    fresh, pending, finished,
}
