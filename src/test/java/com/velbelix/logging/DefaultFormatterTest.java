/*
 * Logs through a StreamHandler that uses DefaultFormatter and matches the output against the
 * expected layout. The layout is date, time, three-digit milliseconds, level, message, calling
 * class and method in parentheses, then the stack trace. A second loop checks that the last time
 * field really varies with milliseconds.
 */
package com.velbelix.logging;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.Test;

public class DefaultFormatterTest {

	@Test
	public void handlerWritesTimeWithMillisecondsLevelMessageLocationAndTrace() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(out, new DefaultFormatter());
		Logger logger = Logger.getLogger("formatter-test");
		// Without parent handlers the record goes only to this handler's buffer, so the output
		// holds exactly one entry.
		logger.setUseParentHandlers(false);
		logger.addHandler(handler);
		logger.log(Level.WARNING, "disk low", new IllegalStateException("full"));
		handler.flush();
		String line = out.toString();
		assertTrue(line, line.matches("(?s)\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d \\d{3} : WARNING : disk low .*\\(com\\.velbelix\\.logging\\.DefaultFormatterTest\\."
				+ "handlerWritesTimeWithMillisecondsLevelMessageLocationAndTrace\\)\njava.lang.IllegalStateException: full\n.*"));
		// the last time field is the milliseconds, not the seconds again
		boolean millis = false;
		for (int i = 0; i < 5 && !millis; i++) {
			out.reset();
			logger.info("tick");
			handler.flush();
			String time = out.toString();
			// In "yyyy.MM.dd HH:mm:ss SSS" the seconds sit at 17 to 18 and the milliseconds at 20
			// to 22; a millisecond field that merely repeated the seconds would read "045" at 45
			// s, and up to five ticks 7 ms apart keep a chance match from passing.
			millis = !time.substring(20, 23).equals("0" + time.substring(17, 19));
			Thread.sleep(7);
		}
		assertTrue(millis);
	}
}
