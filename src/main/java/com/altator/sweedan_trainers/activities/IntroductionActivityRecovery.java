/*
 * Declares an empty class with no fields or methods.
 */
package com.altator.sweedan_trainers.activities;

public class IntroductionActivityRecovery {
}
