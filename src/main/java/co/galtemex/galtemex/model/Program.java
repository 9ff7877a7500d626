package co.galtemex.galtemex.model;

import java.util.ArrayList;
import java.util.List;

public class Program {

    private String name;

    private String description;

    private String imageUrl;

    private Integer days;

    private Integer week;

    /**
     * Primitive, so a new program starts as not completed and this can never be null.
     */
    private boolean completed;

    /**
     * Created once and returned directly, so callers edit this same list in place.
     */
    private List<Workout> workouts = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public Integer getWeek() {
        return week;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDays() {
        return days;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean getCompleted() {
        return completed;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Workout> getWorkouts() {
        return workouts;
    }

}
