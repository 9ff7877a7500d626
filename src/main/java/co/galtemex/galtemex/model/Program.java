/*
 * Mutable holder for a training program's name, description, level, week and pro flag, plus the
 * workouts it contains. The id and boxed fields start as null, and the workout list is the only
 * reference field given a starting value.
 */
package co.galtemex.galtemex.model;

import java.util.ArrayList;
import java.util.List;

public class Program {

    private String id;

    private String name;

    private String description;

    private Integer level;

    private Integer week;

    /**
     * Primitive, so a new program starts as not pro-only and this can never be null.
     */
    private boolean pro;

    /**
     * Has no setter and is never reassigned, so getWorkouts always returns this same non-null
     * list, which callers change in place.
     */
    private List<Workout> workouts = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public Integer getWeek() {
        return week;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLevel() {
        return level;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPro() {
        return pro;
    }

    public List<Workout> getWorkouts() {
        return workouts;
    }

}
