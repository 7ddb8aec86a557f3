// Stand-in for the host platform's class: a log over java.util.logging.
package kd.bos.logging;

import java.util.logging.Logger;
import java.util.regex.Matcher;

public class Log {

	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void info(String msg) {
		logger.info(msg);
	}

	/** Each {} in msg takes the next argument. */
	public void info(String msg, Object... args) {
		for (Object arg : args) {
			msg = msg.replaceFirst("\\{\\}", Matcher.quoteReplacement(String.valueOf(arg)));
		}
		logger.info(msg);
	}

	public void error(String msg) {
		logger.severe(msg);
	}
}
