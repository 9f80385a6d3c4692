package com.altator.sweedan_trainers.sync_service;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;

import java.util.ArrayList;

/**
 * When the server replies "DONE", clears the stored score of exercises[index], then notifies
 * afterSync if set. That element must be a BookExercisesWrapper. A null result or a wrong type is
 * caught and ignored.
 */
final class ClearScoreAfterSyncListener implements AfterLoadListener {
    final ArrayList exercises;
    final int index;
    final AfterLoadListener afterSync;

    ClearScoreAfterSyncListener(ArrayList exercises, int index, AfterLoadListener afterSync) {
        this.exercises = exercises;
        this.index = index;
        this.afterSync = afterSync;
    }

    @Override
    public void afterCall(Object result) {
        try {
            if (result.toString().trim().toUpperCase().equals("DONE")) {
                PowerApp.clearExerciseScore(((BookExercisesWrapper) this.exercises.get(this.index)).getExerId());
                if (this.afterSync != null) {
                    this.afterSync.afterCall(null);
                }
            }
        } catch (Exception e) {
        }

    }
}
