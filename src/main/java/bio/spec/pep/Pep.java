package bio.spec.pep;

import bio.spec.res.ResList;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Peptide as an array of residue indexes into a ResList.
 */
public class Pep {

	private int[] res;
	private ResList res_list;

	public Pep(String pep_str, ResList res_list) {
		this(res_list.toIntArry(pep_str), res_list);
	}

	/**
	 * The array is kept without a copy, and getResArry returns it as it is.
	 */
	private Pep(int[] res, ResList res_list) {
		this.res = res;
		this.res_list = res_list;
	}

	public static Pep getEmptyPep(ResList res_list) {
		return new Pep(new int[0], res_list);
	}

	/**
	 * Candidates of a reference column: the empty peptide, then one peptide for each residue.
	 */
	public static Pep[] getColArry(ResList res_list) {
		// Slot r + 1 holds residue r, and slot 0 holds the empty peptide, so there are getResNum()
		// + 1 entries.
		Pep[] col = new Pep[res_list.getResNum() + 1];
		col[0] = getEmptyPep(res_list);
		for (int r = 0; r < res_list.getResNum(); r++)
			col[r + 1] = new Pep(new int[] {r}, res_list);
		return col;
	}

	/**
	 * Compares full peptide strings in a linear scan.
	 */
	public static boolean contains(LinkedList<Pep> pep_list, String pep_str) {
		for (Pep p : pep_list)
			if (p.getPepStr().equals(pep_str))
				return true;
		return false;
	}

	/**
	 * Residues of peptides bgn to end, inclusive, joined in order.
	 */
	public static int[] getConnResArry(Pep[] pep, int bgn, int end) {
		// Grows the array once per peptide. The result is empty when end is before bgn.
		int[] rslt = new int[0];
		for (int i = bgn; i <= end; i++) {
			int len = rslt.length;
			rslt = Arrays.copyOf(rslt, len + pep[i].res.length);
			System.arraycopy(pep[i].res, 0, rslt, len, pep[i].res.length);
		}
		return rslt;
	}

	/**
	 * The sum is zero when end is before bgn.
	 */
	public static float getConnTotlMass(Pep[] pep, int bgn, int end) {
		float sum = 0;
		for (int i = bgn; i <= end; i++)
			sum = sum + pep[i].getTotlResMass();
		return sum;
	}

	public String getPepStr() {
		return res_list.getStr(res);
	}

	public String getSmplStr() {
		return res_list.getSmplStr(res);
	}

	public int getLen() {
		return res.length;
	}

	public int[] getResArry() {
		return res;
	}

	public int[] getAcidArry() {
		return res_list.getAcidArry(res);
	}

	public int getAcid(int i) {
		// Builds the whole acid array on every call.
		return getAcidArry()[i];
	}

	public float getTotlResMass() {
		return res_list.getMass(res);
	}

	/**
	 * Residues bgn to end, inclusive; empty where end is before bgn.
	 */
	public Pep getSubPep(int bgn, int end) {
		if (end < bgn)
			return getEmptyPep(res_list);
		// The copyOfRange bound is exclusive, hence end + 1.
		return new Pep(Arrays.copyOfRange(res, bgn, end + 1), res_list);
	}

	public boolean isSameWithIL(Pep p) {
		return res_list.isSameWithIL(res, p.res);
	}
}
