/*
 * Checks SessionRepository's queries directly: sessions grouped by the year their end time falls
 * in, twelve-slot month counts, distinct programs done per level, and the latest session by end
 * time. Both save helpers put the end time into the id. The four-argument form stores a half-hour
 * session ending at noon on the 15th of the given month.
 */
package co.galtemex.galtemex;

import co.galtemex.galtemex.repository.SessionRepository;
import co.galtemex.galtemex.repository.WorkoutSession;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** The rules the home screen rests on. */
public class SessionRepositoryTest extends AppTestBase {

    private SessionRepository repo() {
        return SessionRepository.getInstance(app);
    }

    private long save(String program, int level, long start, long end) {
        repo().saveNewSession("sg-" + program + "-" + level + "-" + end, program, level, " ",
                "calisthenics", "GalteMex", start, end);
        return end;
    }

    private long save(String program, int level, int year, int month) {
        long end = new GregorianCalendar(year, month, 15, 12, 0).getTimeInMillis();
        return save(program, level, end - 1800000, end);
    }

    @Test
    public void sessionsByYearCountPerMonth() {
        assertTrue(repo().getSessionsByYear().isEmpty());
        // A null list still yields twelve entries, all zero, in month order.
        Map<Integer, Integer> none = repo().countPerMonth(null);
        assertEquals(12, none.size());
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), Arrays.asList(none.values().toArray()));

        save("l1w1", 1, 2023, Calendar.JANUARY);
        save("l1w2", 1, 2023, Calendar.DECEMBER);
        save("l1w1", 1, 2023, Calendar.DECEMBER);
        save("l2w1", 2, 2021, Calendar.JUNE);
        // started on New Year's Eve, counts where it ended
        save("l1w3", 1, new GregorianCalendar(2022, Calendar.DECEMBER, 31, 23, 50).getTimeInMillis(),
                new GregorianCalendar(2023, Calendar.JANUARY, 1, 0, 20).getTimeInMillis());
        Map<Integer, List<WorkoutSession>> byYear = repo().getSessionsByYear();
        // Years come in ascending order; 2022 is missing because the New Year's Eve session ended
        // in 2023.
        assertEquals(Arrays.asList(2021, 2023), Arrays.asList(byYear.keySet().toArray()));
        assertEquals("l2w1", byYear.get(2021).get(0).getWorkoutId());
        // The four 2023 sessions are January, the two in December, and the one that ended on
        // January 1.
        assertEquals(4, byYear.get(2023).size());

        Map<Integer, Integer> counts = repo().countPerMonth(byYear.get(2023));
        assertEquals(12, counts.size());
        // January counts 2: the January 15 save plus the session that ended just after midnight on
        // January 1.
        assertEquals(2, (int) counts.get(Calendar.JANUARY));
        assertEquals(2, (int) counts.get(Calendar.DECEMBER));
        assertEquals(0, (int) counts.get(Calendar.JUNE));
    }

    @Test
    public void levelProgressCountsDistinctProgramsOfThatLevel() {
        // Even with nothing saved, level 1 reports 0 done out of 40.
        assertArrayEquals(new int[] {0, 40}, repo().getLevelProgress(1));
        save("l1w1", 1, 2023, Calendar.MARCH);
        save("l1w1", 1, 2023, Calendar.APRIL);
        save("l1w2", 1, 2023, Calendar.MAY);
        save("l2w1", 2, 2023, Calendar.MAY);
        // l1w1 saved twice counts once, plus l1w2, giving 2; the level-2 save counts only for
        // level 2.
        assertArrayEquals(new int[] {2, 40}, repo().getLevelProgress(1));
        assertArrayEquals(new int[] {1, 30}, repo().getLevelProgress(2));
        // Level 3 has 20 programs and none done.
        assertArrayEquals(new int[] {0, 20}, repo().getLevelProgress(3));
    }

    @Test
    public void latestSessionHasTheLargestEndTime() {
        assertNull(repo().getLatestSession());
        long day = new GregorianCalendar(2023, Calendar.MAY, 10, 12, 0).getTimeInMillis();
        // the latest start and the last one saved are not the latest end
        save("l1w1", 1, day - 3600000, day + 7200000);
        save("l1w2", 1, day, day + 3600000);
        save("l1w3", 1, day - 7200000, day);
        WorkoutSession latest = repo().getLatestSession();
        // l1w1 ends at day + 7200000 ms, two hours after noon, against one hour for l1w2 and zero
        // for l1w3.
        assertEquals("l1w1", latest.getWorkoutId());
        assertEquals(day + 7200000, latest.getEndTime());
        // The level comes back as an Integer object, so it is compared with Integer.valueOf.
        assertEquals(Integer.valueOf(1), latest.getLevel());
    }
}
