/*
 * Follows the session that GameActivity drives through AnalyticsManager by reading AnalyticsCore's
 * log lines back in order. It also checks that a null context is reported through AdLogger and
 * never reaches the session.
 */
package xyz.taldevio;

import static org.junit.Assert.assertEquals;

import com.ads.core.AnalyticsManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The analytics session that GameActivity starts, resumes and pauses. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static List<String> session() {
        return ShadowLog.getLogsForTag("AnalyticsCore").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static long foreground(String pause) {
        // Pulls the summed milliseconds out of a pause line. For example, "pause: X, foreground
        // 5000 ms" gives 5000.
        return Long.parseLong(pause.replaceAll(".*foreground (\\d+) ms", "$1"));
    }

    @Test
    public void gameStartsResumesAndPausesOneSession() {
        Play play = new Play();
        play.controller.pause();
        play.controller.resume();
        // Play.idle advances the main looper clock by 5 seconds between this resume and the next
        // pause, so the second pause's total is 5000 ms above the first.
        Play.idle();
        play.controller.pause();

        List<String> session = session();
        assertEquals("session start: mode E_UM_NORMAL (0)", session.get(0));
        assertEquals("resume: xyz.taldevio.GameActivity, mode E_UM_NORMAL", session.get(1));
        assertEquals("resume: xyz.taldevio.GameActivity, mode E_UM_NORMAL", session.get(3));
        assertEquals("foreground time is summed", 5000, foreground(session.get(4)) - foreground(session.get(2)));
    }

    @Test
    public void aNullContextOnResumeIsLoggedAndDropped() {
        AnalyticsManager.resumeSession(null);
        assertEquals("unexpected null context in onResume", ShadowLog.getLogsForTag("AdLogger").get(0).msg);
        assertEquals(0, session().size());
    }
}
