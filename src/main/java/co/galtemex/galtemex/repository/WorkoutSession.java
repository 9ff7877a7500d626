/*
 * Unmanaged holder for one session's values. SessionRepository fills it from a stored record, so
 * it stays usable after the Realm is closed.
 */
package co.galtemex.galtemex.repository;

/**
 * Plain copy of a stored workout session.
 */
public class WorkoutSession {

    /**
     * SessionRepository.countMatching compares this value to count the sessions of one workout.
     */
    private String workoutId;
    private String identifier;
    private String description;
    private String activity;
    /**
     * Boxed, so it can hold null; callers must check it before unboxing.
     */
    private Integer level;
    private String source;

    /**
     * Both times are epoch milliseconds and stay 0 until set; SessionRepository groups and orders
     * sessions by endTime.
     */
    private long startTime;
    private long endTime;

    public String getWorkoutId() {
        return workoutId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setWorkoutId(String workoutId) {
        this.workoutId = workoutId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getActivity() {
        return activity;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
