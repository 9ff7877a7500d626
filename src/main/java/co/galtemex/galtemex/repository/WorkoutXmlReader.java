/*
 * Turns the workouts XML text into a list of Program objects, each holding its exercises as
 * Workout objects, and each exercise holding its sets as Exercise objects. A single pull-parser
 * pass acts only on start tags and keeps three cursors, for the current program, exercise and set.
 * A workout tag starts a new program, and every other tag attaches to the innermost open cursor.
 * End tags are not tracked, so a cursor stays active until a tag of the same or a higher level
 * replaces it. Parse errors are logged, and whatever was built up to that point is returned.
 */
package co.galtemex.galtemex.repository;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import co.galtemex.galtemex.model.Exercise;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.model.Workout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Workout XML document reader.
 */
public class WorkoutXmlReader {

    /**
     * Parse workout XML document.
     *
     * @param xml the XML to parse
     * @return the workout plan described by the XML
     */
    public static List<Program> parse(String xml) {
        // The list is returned even when the input is null or parsing fails, so callers never get
        // null.
        List<Program> plan = new ArrayList<>();
        if (xml != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                // The string is encoded as UTF-8 and the parser is given the same charset, so the
                // bytes and the declared encoding agree.
                parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
                int eventType = parser.getEventType();

                // Cursor state: the innermost non-null cursor decides what a child tag means.
                Program workout = null;
                Workout exercise = null;
                Exercise set = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String name;
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if ("workout".equalsIgnoreCase(name)) {
                                workout = new Program();
                                plan.add(workout);

                                workout.setId(parser.getAttributeValue("", "id"));

                                String number = parser.getAttributeValue("", "number");
                                if (!TextUtils.isEmpty(number)) {
                                    // Integer.parseInt throws NumberFormatException on non-numeric
                                    // text. That exception is not one of the caught types, so it
                                    // leaves parse.
                                    workout.setWeek(Integer.parseInt(number));
                                }

                                String levelStr = parser.getAttributeValue("", "level");
                                if (!TextUtils.isEmpty(levelStr)) {
                                    workout.setLevel(Integer.valueOf(levelStr));
                                }

                                // BooleanUtils.toBoolean reads a missing or unrecognised value as
                                // false; pro is only ever switched on here, never explicitly off.
                                boolean pro = BooleanUtils.toBoolean(parser.getAttributeValue("", "pro"));
                                if (pro) {
                                    workout.setPro(true);
                                }

                                // Cleared so that the tags after this one attach to the new
                                // program, not to the last exercise or set of the previous one.
                                exercise = null;
                                set = null;
                            } else if (workout != null) {
                                if ("exercise".equalsIgnoreCase(name)) {
                                    exercise = new Workout();
                                    exercise.setProgram(workout);
                                    workout.getWorkouts()
                                            .add(exercise);
                                    // A new exercise clears the set cursor, so its own name,
                                    // description and videoId tags are read as exercise fields
                                    // until its first set tag.
                                    set = null;

                                    exercise.setId(parser.getAttributeValue("", "id"));

                                    String number = parser.getAttributeValue("", "number");
                                    if (!TextUtils.isEmpty(number)) {
                                        exercise.setNumber(Integer.parseInt(number));
                                    }
                                } else if (exercise != null) {
                                    // Tag meaning depends on nesting. For example, "name" is a set
                                    // name inside a set, an exercise name inside an exercise,
                                    // and a workout name at the top level.
                                    if ("set".equalsIgnoreCase(name)) {
                                        // Once a set is open, every later name or description
                                        // inside this exercise goes to the set. Exercise fields
                                        // therefore have to come before the first set tag, and a
                                        // videoId placed after a set is dropped.
                                        set = new Exercise();
                                        set.setWorkout(exercise);
                                        exercise.getSets()
                                                .add(set);

                                        set.setId(parser.getAttributeValue("", "id"));

                                        String number = parser.getAttributeValue("", "number");
                                        if (!TextUtils.isEmpty(number)) {
                                            set.setNumber(Integer.valueOf(number));
                                        }
                                    } else if (set != null) {
                                        if ("name".equalsIgnoreCase(name)) {
                                            // nextText reads the element's text and leaves the
                                            // parser on its end tag, which the next call to next
                                            // then steps past.
                                            set.setName(parser.nextText());
                                        } else if ("description".equalsIgnoreCase(name)) {
                                            set.setDescription(parser.nextText());
                                        } else if ("numberOfRepetitions".equalsIgnoreCase(name)) {
                                            // An empty count is left unset; non-numeric text makes
                                            // Integer.valueOf throw NumberFormatException out of
                                            // parse.
                                            String value = parser.nextText();
                                            if (!TextUtils.isEmpty(value)) {
                                                set.setReps(Integer.valueOf(value));
                                            }
                                        } else if ("repetitionsMax".equalsIgnoreCase(name)) {
                                            String value = parser.nextText();
                                            // An empty element gives an empty string, which
                                            // toBoolean reads as false.
                                            if (value != null) {
                                                set.setMax(BooleanUtils.toBoolean(value));
                                            }
                                        } else if ("duration".equalsIgnoreCase(name)) {
                                            String value = parser.nextText();
                                            if (!TextUtils.isEmpty(value)) {
                                                set.setTime(Integer.valueOf(value));
                                            }
                                        } else if ("break".equalsIgnoreCase(name)) {
                                            String value = parser.nextText();
                                            if (!TextUtils.isEmpty(value)) {
                                                set.setBreakTime(Integer.valueOf(value));
                                            }
                                        }
                                    } else {
                                        if ("name".equalsIgnoreCase(name)) {
                                            exercise.setName(parser.nextText());
                                        } else if ("description".equalsIgnoreCase(name)) {
                                            exercise.setDescription(parser.nextText());
                                        } else if ("videoId".equalsIgnoreCase(name)) {
                                            exercise.setVideoName(parser.nextText());
                                        }
                                    }
                                } else {
                                    // Workout-level name and description are read only before the
                                    // program's first exercise tag.
                                    if ("name".equalsIgnoreCase(name)) {
                                        workout.setName(parser.nextText());
                                    } else if ("description".equalsIgnoreCase(name)) {
                                        workout.setDescription(parser.nextText());
                                    }
                                }
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // Malformed XML or a read error ends parsing here; the programs already added stay
                // in plan and are returned.
                Log.e("WorkoutXMLReader", e.getMessage(), e);
            }
        }
        return plan;
    }
}
