/*
 * Checks that the launcher started through StartApp.start(), without the logged-in setup that
 * startLoggedIn gives, hands over to the introduction screen.
 */
package com.cyvaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.actionbar_activity.Introduction;

@RunWith(RobolectricTestRunner.class)
public class CloudstringersStartTest {

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed, so a server started during the test
        // does not outlive it.
        MediaServer.stop();
    }

    @Test
    public void withoutASavedTokenTheLauncherOpensTheIntroduction() throws Exception {
        // A null result means no activity was started within the given wait, which the first
        // assertion reports.
        Intent next = StartApp.nextActivity(StartApp.start().get(), 20000);

        assertNotNull("the launcher started no screen", next);
        assertEquals(Introduction.class.getName(), next.getComponent().getClassName());
    }
}
