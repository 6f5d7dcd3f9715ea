/*
 * Replaces the AsyncTask executor so each task runs at once on the calling thread and is counted.
 * Starting GameActivity must run exactly one task, show no dialog and leave the activity open.
 */
package xyz.taldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The licence check that GameActivity starts, run as it is written. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    @Test
    public void licenceCheckRunsAndLeavesTheGameOpen() {
        int[] checks = {0};
        ShadowPausedAsyncTask.overrideExecutor(check -> {
            checks[0]++;
            check.run();
        });
        Play play = new Play();
        assertEquals(1, checks[0]);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(play.game.isFinishing());
    }
}
