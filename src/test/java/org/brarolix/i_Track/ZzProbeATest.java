package org.brarolix.i_Track;

import android.content.Intent;
import org.brarolix.i_Track.intent.LauncherIntent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ZzProbeATest extends StandInTest {
    @Test public void probe() throws Exception {
        signIn();
        assertEquals(1, prefs().getInt("loginedUserId", 0));
        selectProject(101);
        assertEquals("Corniche Road Widening", prefs().getString("projectName", null));
        final LauncherIntent a = Robolectric.buildActivity(LauncherIntent.class).setup().get();
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        System.out.println("PROBE A next=" + next[0].getComponent().getClassName());
    }
}
