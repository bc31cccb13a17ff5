package bio.spec.enzy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Methods for enzyme that matches amino acid sequences.
 */
public class Enzyme {

	/**
	 * Method for break the sequence given the enzyme.
	 * @param seq Amino acid sequence.
	 * @param enzy Enzyme.
	 * @return Array of sub-sequences broke by the enzyme.
	 */
	public static String[] brkSeq(final String seq, final EnumEnzyme enzy) {
		int[] brk_pnt = getBrkPnt(seq, enzy);
		String[] rslt = new String[brk_pnt.length];
		for (int i = 0; i < brk_pnt.length; i++) {
			// Each piece runs from one past the previous break point through the current break
			// point, inclusive.
			if (i == 0)
				rslt[i] = seq.substring(0, brk_pnt[i] + 1);
			else
				rslt[i] = seq.substring(brk_pnt[i - 1] + 1, brk_pnt[i] + 1);
		}
		return rslt;
	}

	/**
	 * Method for get the break points in a sequence.
	 * @param seq Amino acid sequence.
	 * @param enzy Enzyme
	 * @return Array of break points in an amino acid sequence.
	 */
	public static int[] getBrkPnt(final String seq, final EnumEnzyme enzy) {
		final Pattern patt = enzy.getPatt();
		final int rela_pos = enzy.getRelaPos();
		Matcher matcher = patt.matcher(seq);
		int cnt = 0;
		int prev_pos = 0;
		// First pass only counts breaks so the result array can be sized; each search restarts on
		// the remaining suffix so matches do not overlap across a break. A match that would not
		// advance, as OTHER's empty pattern does, is no break.
		while (matcher.find() && matcher.end() + rela_pos > 0) {
			cnt++;
			prev_pos += matcher.end() + rela_pos;
			matcher = patt.matcher(seq.substring(prev_pos));
		}
		// If the last break does not reach the sequence end, the end is added as a final break
		// point.
		if (prev_pos < seq.length())
			cnt++;
		matcher = patt.matcher(seq);
		int[] rslt = new int[cnt];
		cnt = 0;
		prev_pos = 0;
		int this_pos;
		while (matcher.find() && matcher.end() + rela_pos > 0) {
			this_pos = prev_pos + matcher.end() + rela_pos;
			// Stored as the index of the last residue before the break.
			rslt[cnt] = this_pos - 1;
			matcher = patt.matcher(seq.substring(this_pos));
			cnt++;
			prev_pos = this_pos;
		}
		if (prev_pos < seq.length())
			rslt[cnt] = seq.length() - 1;
		return rslt;
	}

	public static void main(String[] args) {
		String input = args[0];

		String[] result = brkSeq(input, EnumEnzyme.TRYPSIN);

		for (int i = 0; i < result.length; i++)
			System.out.println(result[i]);
	}
}
