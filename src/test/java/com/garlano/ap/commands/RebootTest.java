/*
 * Checks the Reboot commands under Robolectric: sleepDevice must reach PowerManager.goToSleep with
 * the current uptime, and reboot and shutdown must each leave a log line under the "Reboot" tag
 * that names "am". The nested shadow replaces PowerManager for this class through @Config and
 * records the time it was given in a static field that the test reads back.
 */
package com.garlano.ap.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

/** sleepDevice reaches the PowerManager; reboot and shutdown go to the shell's am (a host has none). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RebootTest.SleepingPowerManager.class)
public class RebootTest {

	/** Records the hidden goToSleep call that the device would take. */
	@Implements(PowerManager.class)
	public static class SleepingPowerManager extends ShadowPowerManager {
		/**
		 * Starts at -1, which no uptime reading equals, so the assertion fails if goToSleep is
		 * never called. The field is static because Robolectric creates the shadow instance
		 * itself.
		 */
		static long sleptAt = -1;

		/**
		 * Captures the hidden goToSleep(long) call instead of letting it act.
		 */
		@Implementation
		protected void goToSleep(long time) {
			sleptAt = time;
		}
	}

	@Test
	public void commandsReachThePowerManagerAndTheShell() {
		Reboot.sleepDevice(RuntimeEnvironment.getApplication());
		// Robolectric's clock does not move between the call and this reading unless something
		// advances it, so the two values match.
		assertEquals(SystemClock.uptimeMillis(), SleepingPowerManager.sleptAt);

		Reboot.reboot();
		Reboot.shutdown();
		List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("Reboot");
		// Two items in all means one per command. Each message is passed as the assertion text, so
		// a failure shows what was logged.
		assertEquals(2, answers.size());
		assertTrue(answers.get(0).msg, answers.get(0).msg.contains("\"am\""));
		assertTrue(answers.get(1).msg, answers.get(1).msg.contains("\"am\""));
	}
}
