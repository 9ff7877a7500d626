/*
 * Pairs one progress record with the Google Fit session that SyncTask inserts on its behalf.
 */
package co.galtemex.galtemex.repository;

import co.galtemex.galtemex.model.Progress;

/**
 * Parameters needed to sync a workout session.
 */
public class SyncParams {

    /**
     * The record whose finished flag SyncTask sets from the insert result.
     */
    private Progress workout;

    private com.google.android.gms.fitness.data.Session dataSource;

    public Progress getWorkout() {
        return workout;
    }

    public void setWorkout(Progress workout) {
        this.workout = workout;
    }

    public void setDataSource(com.google.android.gms.fitness.data.Session dataSource) {
        this.dataSource = dataSource;
    }

    public com.google.android.gms.fitness.data.Session getDataSource() {
        return dataSource;
    }
}
