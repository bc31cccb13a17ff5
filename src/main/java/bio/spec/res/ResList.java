/*
 * Keeps an indexed table of residues, each an acid id, a modification id from a shared PtmList and
 * their summed mass, and converts between index arrays, masses and peptide strings. The public
 * constructors leave the table and PtmList null, so usable lists come from the static factories.
 * Parsing splits a string with brkStr into tokens of one acid letter plus an optional delimited
 * modification name, then looks each token up with toInt or, for PEAKS, peaksToInt, which appends
 * unknown entries so existing indices never shift.
 */
package bio.spec.res;

import java.util.ArrayList;

public class ResList {

	/* Fields */
	private PtmList ptm_lst;
	private ArrayList<Res> res;
	/**
	 * Default delimiters for writing and parsing modification names; setDelim replaces them.
	 */
	protected char delim_bgn = '[';
	protected char delim_end = ']';

	public ResList() {
	}

	public ResList(char bgn, char end) {
		setDelim(bgn, end);
	}
	
	/**
	 * Static factory constructor
	 */
	public static ResList getBasicList(String ptm_file_name) {
		PtmList ptm_lst = new PtmList(ptm_file_name);
		return getBasicList(ptm_lst);
	}
	
	/* Private factory method: cysteine carries the carbamidomethylation */
	private static ResList getBasicList(PtmList ptm_lst) {
		ResList res_lst = new ResList();
		res_lst.ptm_lst = ptm_lst;
		res_lst.res = new ArrayList<Res>();
		// Entries are added in acid order 0 to 19, so here a residue's index equals its acid id;
		// only cysteine gets the modification, and every other acid gets modification 0, whose
		// mass is still added.
		int c = AcidList.toInt('C');
		int p = ptm_lst.toInt("Carbamidomethylation");
		for (int i = 0; i < 20; i++)
			if (i == c) {
				float mass = AcidList.getMass(c) + ptm_lst.getMass(p);
				res_lst.res.add(new Res(c, p, mass));
			} else {
				float mass = AcidList.getMass(i) + ptm_lst.getMass(0);
				res_lst.res.add(new Res(i, 0, mass));
			}
		return res_lst;
	}

	public float getMass(int r) {
		return res.get(r).getMass();
	}

	public int[] getAcidArry(int[] r) {
		int[] rslt = new int[r.length];
		for (int i = 0; i < r.length; i++)
			rslt[i] = res.get(r[i]).getAcidId();
		return rslt;
	}

	public float getMass(int[] r) {
		float sum = 0;
		for (int i = 0; i < r.length; i++)
			sum = sum + res.get(r[i]).getMass();
		return sum;
	}

	public float getMass(String s) {
		int[] r = toIntArry(s);
		return getMass(r);
	}

	public float[] getMassArry(int[] r) {
		float[] m = new float[r.length];
		for (int i = 0; i < r.length; i++)
			m[i] = getMass(r[i]);
		return m;
	}

	/**
	 * Modification 0 means none, so only the acid letter is written; otherwise the abbreviated
	 * modification name follows between the given delimiters.
	 */
	public String getName(int r, char delim_b, char delim_e) {
		if (res.get(r).getPtmId() == 0)
			return String.valueOf(AcidList.getName(res.get(r).getAcidId()));
		else
			return String.valueOf(AcidList.getName(res.get(r).getAcidId()))
					+ delim_b
					+ ptm_lst.getAbbrName(res.get(r).getPtmId())
					+ delim_e;
	}

	public String getName(int r) {
		return getName(r, delim_bgn, delim_end);
	}

	public static float getProtonMass() {
		return 1.007276f;
	}

	/**
	 * Linear scan returning the first index whose entry matches both ids, or -1.
	 */
	public int getRes(int a, int p) {
		for (int i = 0; i < res.size(); i++)
			if (res.get(i).isMatch(a, p))
				return i;
		return -1;
	}

	public int getResNum() {
		return res.size();
	}

	public String getSmplStr(int[] r) {
		String s = "";
		for (int i = 0; i < r.length; i++)
			s = s + AcidList.getName(res.get(r[i]).getAcidId());
		return s;
	}

	/**
	 * Both bgn and end are inclusive positions in r.
	 */
	public String getStr(int[] r, int bgn, int end) {
		String s = "";
		for (int i = bgn; i <= end; i++)
			s = s + getName(r[i]);
		return s;
	}

	public String getStr(int[] r) {
		String s = "";
		for (int i = 0; i < r.length; i++)
			s = s + getName(r[i]);
		return s;
	}

	public static float getWaterMass() {
		return 18.010565f;
	}

	public void setDelim(char bgn, char end) {
		delim_bgn = bgn;
		delim_end = end;
	}

	/**
	 * Compares residues position by position through Res.isSameWithIL; arrays of different length
	 * never match.
	 */
	public boolean isSameWithIL(int[] a, int[] b) {
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (!Res.isSameWithIL(res.get(a[i]), res.get(b[i]))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first residue carrying this acid, so in the basic list 'C' maps to the
	 * carbamidomethylated entry; -1 if none.
	 */
	public int smplToInt(char s) {
		int a = AcidList.toInt(s);
		for (int i = 0; i < res.size(); i++)
			if (res.get(i).getAcidId() == a)
				return i;
		return -1;
	}

	public int[] smplToIntArry(String s) {
		int[] r = new int[s.length()];
		for (int i = 0; i < s.length(); i++)
			r[i] = smplToInt(s.charAt(i));
		return r;
	}

	public String smplStrToPepStr(String smpl_str) {
		int[] r = smplToIntArry(smpl_str);
		return getStr(r);
	}

	/**
	 * Drops delimited modification text and keeps acid letters, e.g. "AC[x]D" becomes "ACD".
	 */
	public String pepStrToSmplStr(String pep_str) {
		String smpl_str = "";
		boolean is_acid = true;
		for (int i = 0; i < pep_str.length(); i++) {
			if (is_acid) {
				if (pep_str.charAt(i) == delim_bgn)
					is_acid = false;
				else
					smpl_str = smpl_str + pep_str.charAt(i);
			} else {
				if (pep_str.charAt(i) == delim_end)
					is_acid = true;
			}
		}
		return smpl_str;

	}

	/* Splits a peptide string into residues, keeping each delimited modification with its acid */
	private String[] brkStr(String s, char delim_b, char delim_e) {
		ArrayList<String> str_list = new ArrayList<String>();
		int bgn = 0;
		int end = 0;
		while (end < s.length()) {
			// When the next character opens a modification, the token runs through the closing
			// delimiter, so "AC[x]D" yields "A", "C[x]", "D"; without a closing delimiter charAt
			// runs past the end and throws.
			if (end != s.length() - 1 && s.charAt(end + 1) == delim_b) {
				while (s.charAt(end) != delim_e)
					end++;
				end++;
				str_list.add(s.substring(bgn, end));
				bgn = end;
				continue;
			}
			end++;
			str_list.add(s.substring(bgn, end));
			bgn = end;
		}
		return str_list.toArray(new String[0]);
	}

	public int toInt(String s) {
		int a, p;
		if (s.length() == 1) {
			a = AcidList.toInt(s.charAt(0));
			p = 0;
		} else {
			a = AcidList.toInt(s.charAt(0));
			// Assumes a one-character delimiter right after the acid and one at the end, so
			// "M[Ox]" gives the name "Ox" whatever the delimiters are.
			p = ptm_lst.toInt(s.substring(2, s.length() - 1));
		}
		for (int i = 0; i < res.size(); i++)
			if (res.get(i).isMatch(a, p))
				return i;
		return -1;
	}

	public int[] toIntArry(String s, char delim_b, char delim_e) {
		String[] str_list = brkStr(s, delim_b, delim_e);
		int[] r = new int[str_list.length];
		for (int i = 0; i < str_list.length; i++)
			r[i] = toInt(str_list[i]);
		return r;
	}

	public int[] toIntArry(String s) {
		return toIntArry(s, delim_bgn, delim_end);
	}

	// ************************ Methods used in PEAKS ***********************
	public static ResList getPeaksResList(String ptm_file_name) {
		PtmList ptm_lst = new PtmList(ptm_file_name);
		return getPeaksResList(ptm_lst);
	}

	private static ResList getPeaksResList(PtmList ptm_lst) {
		ResList res_lst = new ResList();
		res_lst.ptm_lst = ptm_lst;
		res_lst.res = new ArrayList<Res>();
		// Unlike the basic list, all 20 acids are unmodified here; modified residues are added
		// later by peaksToInt.
		for (int i = 0; i < 20; i++) {
			float mass = AcidList.getMass(i) + ptm_lst.getMass(0);
			res_lst.res.add(new Res(i, 0, mass));
		}
		return res_lst;
	}

	/* Unknown modifications are added on the fly, named by their mass string */
	public int peaksToInt(String s) {
		int a, p;
		if (s.length() == 1) {
			a = AcidList.toInt(s.charAt(0));
			p = 0;
		} else {
			a = AcidList.toInt(s.charAt(0));
			p = ptm_lst.toInt(s.substring(2, s.length() - 1));
			// An unknown name is read as a mass, so "M[15.99]" adds a modification named and
			// abbreviated "15.99" with mass 15.99 as the newest PtmList entry; a non-numeric name
			// throws NumberFormatException.
			if (p < 0) {
				String ptm_str = s.substring(2, s.length() - 1);
				ptm_lst.addPtm(ptm_str, ptm_str, Float.parseFloat(ptm_str));
				p = ptm_lst.getPtmNum() - 1;
			}
		}
		int r = getRes(a, p);
		if (r >= 0)
			return r;
		else {
			// The new residue is appended, so the second lookup finds it at the last index and
			// earlier indices stay valid.
			res.add(new Res(a, p, AcidList.getMass(a) + ptm_lst.getMass(p)));
			return getRes(a, p);
		}
	}

	public int[] peaksToIntArry(String s, char delim_b, char delim_e) {
		String[] str_list = brkStr(s, delim_b, delim_e);
		int[] r = new int[str_list.length];
		for (int i = 0; i < str_list.length; i++)
			r[i] = peaksToInt(str_list[i]);
		return r;
	}

	public int[] peaksToIntArry(String s) {
		return peaksToIntArry(s, delim_bgn, delim_end);
	}
	
}
