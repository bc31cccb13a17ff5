/*
 * Counts the lines of a text file by reading it to the end. An empty file gives 0, and open or
 * read errors reach the caller.
 */
package bio.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class BioFile {

	public static int getLineNum(String file_name) throws IOException {
		BufferedReader input = new BufferedReader(new FileReader(file_name));
		int n = 0;
		while (input.readLine() != null)
			n++;
		input.close();
		return n;
	}
}
