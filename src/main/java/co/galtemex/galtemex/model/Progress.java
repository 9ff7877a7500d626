/*
 * Realm-persisted progress record with one primary-key string, four more strings, start and end
 * times, a finished flag and a count. Each field has a plain ...Value accessor (setRawName and
 * getName2Value for the key), and the public accessors delegate to those. Which field a public
 * accessor reaches is set by its code, not its name, so a pair like setTitle and getTitle touch
 * different fields.
 */
package co.galtemex.galtemex.model;

import io.realm.RealmObject;

@SuppressWarnings("unused")
public class Progress extends RealmObject {

    /**
     * Realm primary key, so each stored row needs a distinct value; it is written through setName
     * and read back through getProgram, while getName reads label.
     */
    @io.realm.annotations.PrimaryKey
    private String name2;

    private String label;

    private String detail;

    private String note;

    private String code;

    private long startTime;

    private long endTime;

    /**
     * Boxed, so getFinishedValue returns null until a value is set.
     */
    private Boolean finished;

    private Integer count;

    public Progress() {}

    public String getProgram() {
        return getName2Value();
    }

    public void setStartTime(long startTime) {
        setStartTimeValue(startTime);
    }

    public void setFinished(Boolean finished) {
        setFinishedValue(finished);
    }

    public void setPosition(Integer count) {
        setCountValue(count);
    }

    public void setName(String name) {
        setRawName(name);
    }

    public String getName() {
        return getLabelValue();
    }

    public void setEndTime(long endTime) {
        setEndTimeValue(endTime);
    }

    public void setFinishedValue(Boolean finished) {
        this.finished = finished;
    }

    public void setCountValue(Integer number) {
        count = number;
    }

    public void setTitle(String label) {
        setLabelValue(label);
    }

    /**
     * Returns count, the same field setPosition writes.
     */
    public Integer getTitle() {
        return getCountValue();
    }

    public void setStartTimeValue(long startTime) {
        this.startTime = startTime;
    }

    public void setDescription(String detail) {
        setDetailValue(detail);
    }

    /**
     * Returns detail, the field setDescription writes; getDescription reads note, written by
     * setThumbnail, and getThumbnail reads code.
     */
    public String getPosition() {
        return getDetailValue();
    }

    public void setEndTimeValue(long endTime) {
        this.endTime = endTime;
    }

    public void setThumbnail(String note) {
        setNoteValue(note);
    }

    public String getDescription() {
        return getNoteValue();
    }

    public void setCode(String code) {
        setCodeValue(code);
    }

    public String getThumbnail() {
        return getCodeValue();
    }

    public void setRawName(String name2) {
        this.name2 = name2;
    }

    /**
     * Returns startTime as written by setStartTime; endTime is read through getEndTime.
     */
    public long getExercises() {
        return getStartTimeValue();
    }

    public String getName2Value() {
        return name2;
    }

    public void setLabelValue(String label) {
        this.label = label;
    }

    public long getEndTime() {
        return getEndTimeValue();
    }

    public String getLabelValue() {
        return label;
    }

    public void setDetailValue(String detail) {
        this.detail = detail;
    }

    public Integer getCountValue() {
        return count;
    }

    public void setNoteValue(String note) {
        this.note = note;
    }

    public long getStartTimeValue() {
        return startTime;
    }

    public void setCodeValue(String code) {
        this.code = code;
    }

    public String getDetailValue() {
        return detail;
    }

    public String getNoteValue() {
        return note;
    }

    public String getCodeValue() {
        return code;
    }

    public long getEndTimeValue() {
        return endTime;
    }

    public Boolean getFinishedValue() {
        return finished;
    }

}
