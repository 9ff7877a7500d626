/*
 * Plain mutable holder for one exercise set in a workout: name, position number, description,
 * time, repetition count, break time, max flag and its parent workout. No method validates or
 * derives anything; every getter returns the stored field as is, and every Integer field starts as
 * null until its setter runs.
 */
package co.galtemex.galtemex.model;

public class Exercise {

  private String id;

  private String name;

  private Integer number;

  private String description;

  private Integer time;

  private Integer reps;

  private Integer breakTime;

  /**
   * Boxed, so a set may be neither a max set nor not one; unboxing a null here throws.
   */
  private Boolean max;

  /**
   * Back-reference only; setting it leaves the workout's own sets list unchanged.
   */
  private Workout workout;

  public Exercise() {}

  public Boolean getMax() {
    return max;
  }

  public void setWorkout(Workout workout) {
    this.workout = workout;
  }

  public void setMax(Boolean max) {
    this.max = max;
  }

  public void setNumber(Integer number) {
    this.number = number;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getNumber() {
    return number;
  }

  public void setReps(Integer reps) {
    this.reps = reps;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public void setTime(Integer time) {
    this.time = time;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Integer getReps() {
    return reps;
  }

  public void setBreakTime(Integer breakTime) {
    this.breakTime = breakTime;
  }

  public Integer getTime() {
    return time;
  }

  public Integer getBreakTime() {
    return breakTime;
  }

  public String getDescription() {
    return description;
  }

}
