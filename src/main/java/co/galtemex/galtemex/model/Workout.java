/*
 * Mutable holder for one workout: a video name, id, name, description, order number, the exercise
 * sets it contains and a link to its program. Getters return fields as stored, with no checks; the
 * boxed and reference fields start as null, apart from the sets list.
 */
package co.galtemex.galtemex.model;

import java.util.ArrayList;
import java.util.List;

public class Workout {

  private String videoName;

  private String id;

  private String name;

  private String description;

  private Integer number;

  /**
   * The list is created once and returned directly by getSets, so callers add to and remove
   * from this same instance.
   */
  private List<Exercise> sets = new ArrayList<>();

  /**
   * Back-reference only; setProgram does not add this workout to the program's workouts list.
   */
  private Program program;

  public Workout() {}

  public Program getProgram() {
    return program;
  }

  public void setProgram(Program program) {
    this.program = program;
  }

  public void setNumber(Integer number) {
    this.number = number;
  }

  public void setVideoName(String videoName) {
    this.videoName = videoName;
  }

  public String getVideoName() {
    return videoName;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getNumber() {
    return number;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public List<Exercise> getSets() {
    return sets;
  }

}
