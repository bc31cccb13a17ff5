package bio.spec.algn;

import bio.spec.mat.Matrix;
import bio.spec.res.AcidList;
import bio.util.BioMath;

import java.util.Arrays;

/**
 * Global pairwise alignment with affine gap penalties.
 */
public class GetPairAlgn {

	/**
	 * Scores of the three ways into cell (i, j) of state k: from a match (0), from a's residue
	 * against a gap (1) and from b's residue against a gap (2). A gap opens at gap_open and each
	 * further residue adds gap_ext.
	 */
	private static float[] getPreScr(float[][][] scr, int k, int i, int j,
			float open, float ext) {
		// Entering a match consumes one residue of each side, so all three states at (i-1, j-1)
		// compete with no penalty.
		if (k == 0)
			return new float[] {scr[0][i - 1][j - 1], scr[1][i - 1][j - 1],
					scr[2][i - 1][j - 1]};
		else if (k == 1)
			return new float[] {scr[0][i - 1][j] + open,
					scr[1][i - 1][j] + ext, scr[2][i - 1][j] + open};
		else
			return new float[] {scr[0][i][j - 1] + open,
					scr[1][i][j - 1] + open, scr[2][i][j - 1] + ext};
	}

	/**
	 * Best global alignment of acid arrays a and b.
	 * @param mat Substitution matrix and gap penalties.
	 * @param a Acid ids of the first sequence.
	 * @param b Acid ids of the second sequence.
	 * @return The alignment, every residue of both in it.
	 */
	public static PairAlgn getAffinePairAlgn(Matrix mat, int[] a, int[] b) {
		float open = mat.getGapOpenPenalty();
		float ext = mat.getGapExtPenalty();
		// scr[k][i][j]: best score of a[0..i) against b[0..j) that ends in state k
		float[][][] scr = new float[3][a.length + 1][b.length + 1];
		// Negative infinity marks unreachable cells, so a max over them never picks an impossible
		// path.
		for (int k = 0; k < 3; k++)
			for (int i = 0; i <= a.length; i++)
				Arrays.fill(scr[k][i], Float.NEGATIVE_INFINITY);
		// This is the only start. The borders are reached only through gap states: for example
		// scr[1][1][0] = open and scr[1][2][0] = open + ext.
		scr[0][0][0] = 0;
		for (int i = 0; i <= a.length; i++)
			for (int j = 0; j <= b.length; j++) {
				if (i > 0 && j > 0)
					scr[0][i][j] = mat.getScr(a[i - 1], b[j - 1])
							+ BioMath.getMax(getPreScr(scr, 0, i, j, open, ext));
				if (i > 0)
					scr[1][i][j] = BioMath.getMax(getPreScr(scr, 1, i, j, open, ext));
				if (j > 0)
					scr[2][i][j] = BioMath.getMax(getPreScr(scr, 2, i, j, open, ext));
			}

		// Trace back from the best end state, filling the columns from the last.
		int len = a.length + b.length;
		int[] col_a = new int[len];
		int[] col_b = new int[len];
		boolean[] same = new boolean[len];
		int i = a.length;
		int j = b.length;
		int k = BioMath.getMaxPos(new float[] {scr[0][i][j], scr[1][i][j],
				scr[2][i][j]});
		int c = len;
		while (i > 0 || j > 0) {
			c--;
			// This must run before i and j are decremented, because getPreScr reads the cells
			// before the current (i, j).
			int pre_k = BioMath.getMaxPos(getPreScr(scr, k, i, j, open, ext));
			col_a[c] = (k == 2) ? PairAlgn.GAP : --i;
			col_b[c] = (k == 1) ? PairAlgn.GAP : --j;
			// The && order matters: a[i] and b[j] are read only in a match state. In a gap state
			// one index may be out of range.
			same[c] = (k == 0) && AcidList.isSameWithIL(a[i], b[j]);
			k = pre_k;
		}
		// Trims the unused leading columns. Two empty inputs give an empty alignment.
		return new PairAlgn(Arrays.copyOfRange(col_a, c, len),
				Arrays.copyOfRange(col_b, c, len), Arrays.copyOfRange(same, c, len));
	}
}
