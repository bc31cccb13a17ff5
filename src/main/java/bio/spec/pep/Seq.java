package bio.spec.pep;

import bio.spec.res.AcidList;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Amino acid sequence as a string of one-letter names.
 */
public class Seq {

	private String smpl_str;

	public Seq(String smpl_str) {
		this.smpl_str = smpl_str;
	}

	/**
	 * Read a FASTA file: '>' lines are skipped and the others joined without white space.
	 * @param file_name FASTA file name.
	 * @return The sequence.
	 */
	public static Seq readSeq(String file_name) {
		String s = "";
		try {
			BufferedReader input = new BufferedReader(new FileReader(file_name));
			String ln;
			// Only '>' lines are dropped, so every record of a multi-record file joins into one
			// sequence.
			while ((ln = input.readLine()) != null)
				if (!ln.startsWith(">"))
					s = s + ln.replaceAll("\\s", "");
			input.close();
		} catch (Exception e) {
			// Any read failure ends the process with status 1.
			e.printStackTrace();
			System.exit(1);
		}
		return new Seq(s);
	}

	public int getLen() {
		return smpl_str.length();
	}

	public String getSmplStr() {
		return smpl_str;
	}

	public int getAcid(int i) {
		// Returns -1 for a letter outside the 20 standard acids.
		return AcidList.toInt(smpl_str.charAt(i));
	}
}
