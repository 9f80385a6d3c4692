package com.altator.sweedan_trainers.wrapper;

/**
 * One choice of a question: its text and whether it is ticked.
 */
public class MultibleChoiceWrapper {
    public String title;
    public boolean isChecked;

    public MultibleChoiceWrapper(String title, boolean isChecked) {
        this.title = title;
        this.isChecked = isChecked;
    }
}
