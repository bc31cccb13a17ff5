/*
 * Holds a substitution matrix choice with gap open, gap extension and indel penalties. getScr
 * passes acid id pairs to that matrix. The affine alignment adds the gap penalties to scores as
 * they are, so a penalty lowers a score only when it is negative, as with -11 and -1.
 */
package bio.spec.mat;

/**
 * Substitution matrix with its gap and indel penalties.
 */
public class Matrix {

	private EnumMatrix mat;
	private float gap_open_penalty;
	private float gap_ext_penalty;
	private float indel_penalty;

	public Matrix(EnumMatrix mat, float gap_open_penalty,
			float gap_ext_penalty, float indel_penalty) {
		this.mat = mat;
		this.gap_open_penalty = gap_open_penalty;
		this.gap_ext_penalty = gap_ext_penalty;
		this.indel_penalty = indel_penalty;
	}

	public float getScr(int a, int b) {
		return mat.getScr(a, b);
	}

	public float getIndelScr() {
		return indel_penalty;
	}

	public float getGapOpenPenalty() {
		return gap_open_penalty;
	}

	public float getGapExtPenalty() {
		return gap_ext_penalty;
	}
}
