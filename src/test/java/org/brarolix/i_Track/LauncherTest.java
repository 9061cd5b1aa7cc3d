/*
 * Checks where LauncherIntent sends the user. Signed out, it goes straight to LoginIntent. Signed
 * in, it first stores the projects from the API and then opens ProjectsNavigatorIntent. The second
 * test also reads the local database back to confirm the stored projects match the API's.
 */
package org.brarolix.i_Track;

import android.content.Intent;

import org.brarolix.i_Track.bean.ProjectMaster;
import org.brarolix.i_Track.helper.DbHelper;
import org.brarolix.i_Track.intent.LauncherIntent;
import org.brarolix.i_Track.intent.LoginIntent;
import org.brarolix.i_Track.intent.ProjectsNavigatorIntent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start. */
public class LauncherTest extends StandInTest {

    @Test
    public void signedOutOpensSignIn() {
        LauncherIntent launcher = Robolectric.buildActivity(LauncherIntent.class).setup().get();
        // Read without waiting: with no sign-in, the launch is expected to happen during setup.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginIntent.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInLoadsTheProjectsAndOpensTheNavigator() throws Exception {
        signIn();
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(LauncherIntent.class).setup().get());
        final Intent[] next = new Intent[1];
        // The loop writes into an array because a lambda can capture only effectively final
        // locals.
        assertTrue(waitFor(() -> (next[0] = launcher.getNextStartedActivity()) != null));
        assertEquals(ProjectsNavigatorIntent.class.getName(), next[0].getComponent().getClassName());

        ArrayList<ProjectMaster> projects = new DbHelper(RuntimeEnvironment.getApplication()).getProjectMasterList();
        // Compares the first stored project with the API's record for the same id, then checks
        // that more than one project was stored.
        assertEquals(standIn.project(projects.get(0).getProjectDetailId()).getString("ProjectName"), projects.get(0).getProjectName());
        assertTrue(projects.size() > 1);
    }
}
