/*
 * Process-wide helpers: fatal error exit, console output gated by one static switch, and
 * list-to-array conversion.
 */
package bio.util;

import java.util.ArrayList;

public class BioUtil {

	public static boolean is_prnt = true;

	/**
	 * Prints without a newline and ends the process with status 1.
	 */
	public static void errHandle(String err_str) {
		System.err.print(err_str);
		System.exit(1);
	}

	/**
	 * The EnumPrint argument is ignored; only is_prnt decides.
	 */
	public static void print(EnumPrint p, String str) {
		if (is_prnt)
			System.out.print(str);
	}

	public static void println(EnumPrint p, String str) {
		print(p, str + "\n");
	}

	public static float[] cnvtList(ArrayList<Float> lst) {
		float[] rslt = new float[lst.size()];
		for (int i = 0; i < lst.size(); i++) {
			rslt[i] = lst.get(i);
		}
		return rslt;
	}

	public static int[] cnvtIntList(ArrayList<Integer> lst) {
		int[] rslt = new int[lst.size()];
		for (int i = 0; i < lst.size(); i++) {
			rslt[i] = lst.get(i);
		}
		return rslt;
	}

}
