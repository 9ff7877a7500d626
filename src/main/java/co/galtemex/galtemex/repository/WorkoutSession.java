package co.galtemex.galtemex.repository;

/**
 * Plain copy of a stored workout session.
 */
public class WorkoutSession {

    private String id;
    private String name;
    private String description;
    private String activityType;
    private Integer number;
    private String source;

    /**
     * Times are epoch milliseconds, and getYear and getMonth read endTime in the default time
     * zone.
     */
    private long startTime;
    private long endTime;

    public String getId() {
        return id;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getNumber() {
        return number;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityType() {
        return activityType;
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
