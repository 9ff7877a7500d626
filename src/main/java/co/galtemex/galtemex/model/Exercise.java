package co.galtemex.galtemex.model;

/**
 * Plain holder for one step of a workout; all numeric fields are boxed, so any of them may be
 * null.
 */
public class Exercise {

  private String title;

  private String label;

  private Integer order;

  private String videoUrl;

  private Integer reps;

  private Integer duration;

  private Integer rest;

  /**
   * Boxed, so an exercise may be neither completed nor not completed; unboxing a null here throws.
   */
  private Boolean completed;

  /**
   * Back-reference only; no getter is provided, so it can be set but not read through this class.
   */
  private Workout workout;

  public Exercise() {}

  public Boolean getCompleted() {
    return completed;
  }

  public void setWorkout(Workout workout) {
    this.workout = workout;
  }

  public void setCompleted(Boolean completed) {
    this.completed = completed;
  }

  public void setOrder(Integer order) {
    this.order = order;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public Integer getOrder() {
    return order;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public String getLabel() {
    return label;
  }

  public void setReps(Integer reps) {
    this.reps = reps;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Integer getDuration() {
    return duration;
  }

  public void setRest(Integer rest) {
    this.rest = rest;
  }

  public Integer getReps() {
    return reps;
  }

  public Integer getRest() {
    return rest;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

}
