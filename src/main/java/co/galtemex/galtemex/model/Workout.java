package co.galtemex.galtemex.model;

import java.util.ArrayList;
import java.util.List;

public class Workout {

  private String name;

  private String title;

  private String description;

  private String thumbnail;

  private Integer position;

  /**
   * The list is created once and returned directly by getExercises, so callers add to and remove
   * from this same instance.
   */
  private List<Exercise> exercises = new ArrayList<>();

  /**
   * Back-reference to the owning program; nothing here keeps it consistent with
   * Program.getWorkouts.
   */
  private Program program;

  public Workout() {}

  public Program getProgram() {
    return program;
  }

  public void setProgram(Program program) {
    this.program = program;
  }

  public void setPosition(Integer position) {
    this.position = position;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Integer getPosition() {
    return position;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getDescription() {
    return description;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  /**
   * Returns the live list, never a copy; changes made by the caller change this workout.
   */
  public List<Exercise> getExercises() {
    return exercises;
  }

}
