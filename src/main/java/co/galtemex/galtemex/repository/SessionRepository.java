/*
 * Keeps workout progress records in a Realm database and hands callers plain WorkoutSession copies
 * of them. One shared instance, created through getInstance, holds the Realm configuration. Every
 * public method opens its own Realm, runs one query or one write transaction, and closes the Realm
 * in finally, so none of them returns a Realm-managed object. Records arrive either from a Google
 * Fit session through fromFitnessData and then saveSession, or directly through saveNewSession and
 * saveSessions. Read methods copy each record with toSession before the Realm closes.
 */
package co.galtemex.galtemex.repository;

import android.content.Context;
import android.text.TextUtils;

import co.galtemex.galtemex.model.Progress;
import co.galtemex.galtemex.model.Program;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class SessionRepository {

    /**
     * Created on the first getInstance call and kept for the life of the process; Context
     * arguments passed on later calls are ignored.
     */
    private static SessionRepository instance;

    /**
     * Context from the first getInstance call; used here only to reach WorkoutCatalog in
     * getLevelProgress.
     */
    private final Context context;

    /**
     * Built once in the constructor and passed to every Realm.getInstance call, so all methods
     * work on the same database.
     */
    private final RealmConfiguration realmConfig;

    /**
     * Year of a millisecond timestamp in the device's default time zone; getSessionsByYear uses it
     * as the grouping key.
     */
    private int getYear(long endTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(endTime);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Returns the zero-based Calendar month, 0 for January up to 11 for December, so it lines up
     * with the keys from createEmptyMonthCounts.
     */
    private int getMonth(long endTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(endTime);
        return cal.get(Calendar.MONTH);
    }

    /**
     * Seeds all twelve months with zero, so countPerMonth can add one to get(month) without a
     * missing key, and months with no sessions still appear in its result.
     */
    private Map<Integer, Integer> createEmptyMonthCounts() {
        Map<Integer, Integer> counts = new HashMap<>();
        counts.put(Calendar.JANUARY, 0);
        counts.put(Calendar.FEBRUARY, 0);
        counts.put(Calendar.MARCH, 0);
        counts.put(Calendar.APRIL, 0);
        counts.put(Calendar.MAY, 0);
        counts.put(Calendar.JUNE, 0);
        counts.put(Calendar.JULY, 0);
        counts.put(Calendar.AUGUST, 0);
        counts.put(Calendar.SEPTEMBER, 0);
        counts.put(Calendar.OCTOBER, 0);
        counts.put(Calendar.NOVEMBER, 0);
        counts.put(Calendar.DECEMBER, 0);
        return counts;
    }

    /**
     * Counts sessions whose workoutId equals id, and returns 0 for a null or empty id without
     * reading the list. Example: id "a" against sessions with ids a, b, a gives 2.
     */
    public static int countMatching(String id, List<WorkoutSession> sessions) {
        int count = 0;
        if (!TextUtils.isEmpty(id)) {
            for (WorkoutSession session : sessions) {
                if (id.equals(session.getWorkoutId())) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * Synchronized so that two threads cannot both see null and each build an instance, which
     * would run Realm.init twice.
     */
    public static synchronized SessionRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRepository(context);
        }
        return instance;
    }

    private SessionRepository(Context context) {
        // Realm.init has to run before any RealmConfiguration is built.
        Realm.init(context);
        // deleteRealmIfMigrationNeeded erases all stored progress whenever the Realm schema no
        // longer matches the model classes, instead of migrating it.
        realmConfig = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        this.context = context;
    }

    /**
     * Copies one Progress field by field into a detached WorkoutSession. Callers run it while
     * their Realm is still open, because reading a managed object after close fails.
     */
    private WorkoutSession toSession(Progress p) {
        WorkoutSession session = new WorkoutSession();
        session.setWorkoutId(p.getName());
        session.setLevel(p.getTitle());
        session.setIdentifier(p.getProgram());
        session.setDescription(p.getPosition());
        session.setActivity(p.getDescription());
        session.setSource(p.getThumbnail());
        session.setStartTime(p.getExercises());
        session.setEndTime(p.getEndTime());
        return session;
    }

    /**
     * Builds an unsaved Progress from a Google Fit session, with start and end converted to
     * milliseconds; name, position and isFinished come from the caller.
     */
    public Progress fromFitnessData(com.google.android.gms.fitness.data.Session dataSource,
            String name, Integer position, boolean isFinished) {
        Progress progress = new Progress();
        progress.setName(dataSource.getIdentifier());
        progress.setTitle(name);
        progress.setPosition(position);
        progress.setDescription(dataSource.getDescription());
        progress.setThumbnail(dataSource.getActivity());
        progress.setCode(dataSource.getName());
        progress.setStartTime(dataSource.getStartTime(TimeUnit.MILLISECONDS));
        progress.setEndTime(dataSource.getEndTime(TimeUnit.MILLISECONDS));
        progress.setFinished(isFinished);
        return progress;
    }

    /**
     * Returns copies of every stored record in Realm's result order. An empty database gives an
     * empty list, and query errors propagate to the caller.
     */
    public List<WorkoutSession> getAllSessions() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
            RealmResults<Progress> results = realm.where(Progress.class).findAll();
            List<WorkoutSession> sessions = new ArrayList<>();
            for (Progress p : results) {
                sessions.add(toSession(p));
            }
            return sessions;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Inserts the record, or replaces the stored one that has the same primary key. Any exception
     * during the write rolls the transaction back and is swallowed, so the caller gets no sign of
     * failure.
     */
    public void saveSession(Progress progress) {
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(progress);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Stores a new record with finished set to false, using the same insert-or-replace write and
     * the same silent failure handling as saveSession.
     */
    public void saveNewSession(String tracker, String name, Integer position, String type, String source, String code,
            long start, long end) {
        Progress progress = new Progress();
        progress.setName(tracker);
        progress.setTitle(name);
        progress.setPosition(position);
        progress.setDescription(type);
        progress.setThumbnail(source);
        progress.setCode(code);
        progress.setStartTime(start);
        progress.setEndTime(end);
        progress.setFinished(false);
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(progress);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Writes all records in one transaction, so an exception leaves none of them stored. Null or
     * empty input does nothing and opens no Realm.
     */
    public void saveSessions(List<Progress> progresses) {
        if (progresses != null && !progresses.isEmpty()) {
            Realm realm = null;
            try {
                realm = Realm.getInstance(realmConfig);
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(progresses);
                realm.commitTransaction();
            } catch (Exception e) {
                if (realm != null) {
                    realm.cancelTransaction();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }

    /**
     * Returns two numbers: the count of distinct record names whose "count" field equals level,
     * then the count of catalog programs at that level. Example: stored names A, A, B with count
     * 2, and four level-2 programs, give {2, 4}.
     */
    public int[] getLevelProgress(int level) {
        WorkoutCatalog workoutCatalog = WorkoutCatalog.getInstance(context);
        List<Program> plan = workoutCatalog.getWorkoutsByLevel(level);
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
            RealmResults<Progress> results = realm.where(Progress.class)
                    .equalTo("count", level)
                    .findAll();
            // A set, so several records with the same name count once.
            Set<String> workouts = new HashSet<String>();
            for (Progress p : results) {
                workouts.add(p.getName());
            }
            return new int[] { workouts.size(), plan.size() };
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Copies the records whose finished flag is false. Any exception is printed and the copies
     * made so far are returned, so the result is never null.
     */
    public List<WorkoutSession> getIncompleteSessions() {
        List<WorkoutSession> sessions = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
            RealmResults<Progress> results = realm.where(Progress.class)
                    .equalTo("finished", false)
                    .findAll();
            for (Progress p : results) {
                sessions.add(toSession(p));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return sessions;
    }

    /**
     * Tallies sessions by the month of their end time. Example: two end times in March and one in
     * July give 2 at key 2, 1 at key 6 and 0 elsewhere; a null or empty list gives all zeros.
     */
    public Map<Integer, Integer> countPerMonth(List<WorkoutSession> sessions) {
        Map<Integer, Integer> counts = createEmptyMonthCounts();
        if (sessions != null && !sessions.isEmpty()) {
            for (WorkoutSession session : sessions) {
                int month = getMonth(session.getEndTime());
                Integer counter = counts.get(month) + 1;
                counts.put(month, counter);
            }
        }
        return counts;
    }

    /**
     * Finds the largest endTime and returns a copy of the first record with that value; when
     * several records share it, Realm's order decides which. An empty database makes max return
     * null, and then the method returns null.
     */
    public WorkoutSession getLatestSession() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
            RealmResults<Progress> results = realm.where(Progress.class)
                    .findAll();
            Number max = results.where()
                    .max("endTime");
            if (max != null) {
                long lastEnd = max.longValue();
                return toSession(results.where()
                        .equalTo("endTime", lastEnd)
                        .findFirst());
            }
            return null;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public boolean hasNoSessions() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
            return realm.where(Progress.class)
                    .findAll().isEmpty();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Groups copies of all records by the year of their end time. TreeMap keeps the years in
     * ascending order, and each list keeps Realm's result order.
     */
    public Map<Integer, List<WorkoutSession>> getSessionsByYear() {
        Map<Integer, List<WorkoutSession>> sessions = new TreeMap<>();
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
            for (Progress progress : realm.where(Progress.class)
                    .findAll()) {
                int key = getYear(progress.getEndTime());
                List<WorkoutSession> counter = sessions.get(key);
                if (counter == null) {
                    counter = new ArrayList<>();
                }
                counter.add(toSession(progress));
                sessions.put(key, counter);
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return sessions;
    }
}
