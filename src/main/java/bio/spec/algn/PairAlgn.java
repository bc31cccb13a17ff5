package bio.spec.algn;

import bio.util.BioUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pairwise alignment of sequences a and b as columns; a column holds the index of a residue of
 * each side or a gap value.
 */
public class PairAlgn {

	static final int GAP = -1;

	private int[] a;
	private int[] b;
	private boolean[] same;   // both sides hold the same amino acid, I and L counted as one

	/**
	 * The arrays are stored and returned as they are, so a caller's later changes show in this
	 * alignment. a, b and same must have one length.
	 */
	public PairAlgn(int[] a, int[] b, boolean[] same) {
		this.a = a;
		this.b = b;
		this.same = same;
	}

	public static boolean isGapLtr(int x) {
		return x < 0;
	}

	public int[] getA() {
		return a;
	}

	public int[] getB() {
		return b;
	}

	public int getA(int i) {
		return a[i];
	}

	public int getB(int i) {
		return b[i];
	}

	public int getLen() {
		return a.length;
	}

	/**
	 * Returns the column holding residue r of a, or -1.
	 */
	public int getAPos(int r) {
		// Returns the first column found. Gap columns hold negative values, so they never equal a
		// residue index.
		for (int i = 0; i < a.length; i++)
			if (a[i] == r)
				return i;
		return -1;
	}

	/**
	 * Inclusive end columns of the blocks: each column of the same acid on both sides is a block,
	 * and so is each maximal run of the other columns.
	 */
	public int[] getBrkPnt() {
		ArrayList<Integer> brk_pnt = new ArrayList<Integer>();
		// Testing the last column before same[i + 1] keeps the read in range. For ACDEFGH against
		// ACEGH, columns 2 to 4 form one run and the ends are 0, 1, 4, 5, 6.
		for (int i = 0; i < a.length; i++)
			if (same[i] || i == a.length - 1 || same[i + 1])
				brk_pnt.add(i);
		return BioUtil.cnvtIntList(brk_pnt);
	}

	/**
	 * Columns bgn to end, inclusive, with residues counted from the one after each anchor.
	 */
	public PairAlgn getSubAlgn(int bgn, int end, int a_anc, int b_anc) {
		// When end is before bgn, the result is empty.
		int len = Math.max(end - bgn + 1, 0);
		int[] sub_a = new int[len];
		int[] sub_b = new int[len];
		for (int i = 0; i < len; i++) {
			// The residue right after the anchor becomes 0: with anchor 3, residue 5 becomes 1.
			sub_a[i] = isGapLtr(a[bgn + i]) ? GAP : a[bgn + i] - a_anc - 1;
			sub_b[i] = isGapLtr(b[bgn + i]) ? GAP : b[bgn + i] - b_anc - 1;
		}
		return new PairAlgn(sub_a, sub_b, Arrays.copyOfRange(same, bgn, bgn + len));
	}
}
