// Stand-in for the host platform's class: returns the text itself, filled with its arguments.
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String id, String project, Object... args) {
		return args.length == 0 ? text : String.format(text, args);
	}
}
