/*
 * Calls DefaultExceptionHandler's private sendCrashReport by reflection with an exception carrying
 * a random marker. It then checks both sides: the app's log under tag "TAG" must hold a successful
 * result, and the backend's request log file must show the exception save path with the marker.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DefaultExceptionHandlerTest {

	/** The report part of uncaughtException, without its sleep and System.exit. */
	@Test
	public void crashReportReachesTheBackend() throws Exception {
		Screens.grantPermissions();
		// The random marker ties the checked log entry to this call, so reports from earlier runs
		// cannot satisfy the check.
		String marker = "crash-" + UUID.randomUUID();
		Method report = DefaultExceptionHandler.class.getDeclaredMethod("sendCrashReport", Throwable.class);
		report.setAccessible(true);
		report.invoke(new DefaultExceptionHandler(Screens.app()), new IllegalStateException(marker));

		boolean answered = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
			// The |= keeps the flag true once any log line under the tag matches.
			answered |= item.msg.startsWith("saveCrash ======> result => {\"success\":true");
		}
		assertTrue(answered);
		// the stand-in's log holds the report as it arrived
		String log = new String(Files.readAllBytes(Paths.get("target/stub-server.log")), "UTF-8");
		assertTrue(log.contains("/clientServer/mobile/exception/save") && log.contains(marker));
	}
}
