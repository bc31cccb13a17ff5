package bio.spec.assm;

import bio.spec.algn.EnumAlgn;
import bio.spec.algn.GetPairAlgn;
import bio.spec.algn.PairAlgn;
import bio.spec.enzy.EnumEnzyme;
import bio.spec.enzy.Enzyme;
import bio.spec.pep.Pep;
import bio.util.BioUtil;

import java.util.LinkedList;

/**
 * Alignment for an spec and reference sequence.
 */
public class RefAlgn implements Comparable<RefAlgn> {
	AssmMng pkg_mng;
	int id;
	int cnt;
	float wgt;
	EnumEnzyme enzy;
	float spd_scr;
	float avg_scr;
	int ref_bgn;
	int ref_end;
	Pep ref_tag;
	Pep spd_tag;
	PairAlgn pair_algn;

	Block[] blk_arry;

	/**
	 * Constructor.
	 * @param id Index of the alignment.
	 * @param ref_full Whole reference sequence.
	 * @param enzy_ln Enzyme name line.
	 * @param spd_ln Spec sequence line.
	 * @param ref_ln Reference sequence line.
	 * @param scr_ln Score line.
	 * @param pkg_mng Assembly manager object
	 */
	public RefAlgn(final int id, final String ref_full, final String enzy_ln,
			final String spd_ln, final String ref_ln, final String scr_ln,
			AssmMng pkg_mng) {
		this.pkg_mng = pkg_mng;

		this.id = id;
		cnt = 1;
		wgt = 1;
		enzy = EnumEnzyme.getEnzyme(enzy_ln);
		spd_scr = Float.parseFloat(scr_ln);
		// Mean score per spec residue; an empty spec line divides by zero and gives Infinity or
		// NaN.
		avg_scr = spd_scr / spd_ln.length();
		initRefSpdPair(ref_full, ref_ln, spd_ln, pkg_mng);
	}

	/**
	 * Initialize the reference and spec tags and their pairwise alignment.
	 * @param ref_full Whole reference sequence.
	 * @param ref_ln Reference sequence line.
	 * @param spd_ln Spec sequence line.
	 * @param pkg_mng Assembly manager object
	 */
	private void initRefSpdPair(final String ref_full, final String ref_ln,
			final String spd_ln, AssmMng pkg_mng) {
		// The reference line must occur verbatim in the whole reference; its first occurrence from
		// ref_bgn on is used, so a new record's repeated substring maps to the earliest position.
		ref_bgn = ref_full.indexOf(ref_ln, ref_bgn);
		if (ref_bgn < 0)
			BioUtil.errHandle("Error in finding substring");
		// Inclusive end: a 5-residue line found at 10 gives ref_bgn 10 and ref_end 14.
		ref_end = ref_bgn + ref_ln.length() - 1;
		ref_tag = new Pep(pkg_mng.res_list.smplStrToPepStr(ref_ln),
				pkg_mng.res_list);
		spd_tag = new Pep(pkg_mng.res_list.smplStrToPepStr(spd_ln),
				pkg_mng.res_list);
		pair_algn = GetPairAlgn.getAffinePairAlgn(pkg_mng.mat,
				ref_tag.getAcidArry(), spd_tag.getAcidArry());
	}

	/**
	 * Method for generating all the block in the protein.
	 */
	public void geneBlk() {
		int[] brk_pnt = pair_algn.getBrkPnt();
		LinkedList<Block> blk_list = new LinkedList<Block>();
		int bgn = 0;
		int end;
		Block pre_blk = null;
		Block cur_blk;
		// Each break point is the inclusive end of a block, and the next block starts right after
		// it.
		for (int i = 0; i < brk_pnt.length; i++) {
			end = brk_pnt[i];
			cur_blk = new Block(bgn, end, pkg_mng.err_tol, this);
			// If two adjacent blocks are both matches, also add the current
			// block without its last position.
			if ((i > 0) && (pre_blk.getAlgnType() == EnumAlgn.MATCH)
					&& (cur_blk.getAlgnType() == EnumAlgn.MATCH))
				blk_list.add(new Block(bgn, end - 1, pkg_mng.err_tol, this));
			blk_list.add(cur_blk);
			pre_blk = cur_blk;
			bgn = end + 1;
		}
		blk_arry = blk_list.toArray(new Block[0]);
	}

	/**
	 * Method for generating all the block in the protein. Each reference
	 * residue and each gap around it forms a block.
	 */
	public void geneSmplBlk() {
		// Blocks alternate gap, residue, gap, so n reference residues give 2n+1 blocks; 3 residues
		// give 7.
		int len = ref_tag.getLen() * 2 + 1;
		int[] algn_pos = new int[ref_tag.getLen()];
		for (int i = 0; i < ref_tag.getLen(); i++)
			algn_pos[i] = pair_algn.getAPos(i);
		int[] bgn = new int[len];
		int[] end = new int[len];
		for (int i = 1; i < len; i += 2) {
			int pos = (i - 1) / 2;
			bgn[i] = algn_pos[pos];
			end[i] = algn_pos[pos];
		}
		int prev_pos;
		int next_pos;
		// Even slots hold the alignment columns between consecutive reference residues; when the
		// residues are adjacent, end is bgn minus one, an empty block.
		for (int i = 0; i < len; i += 2) {
			int pos = i / 2;
			if (i == 0) {
				prev_pos = -1;
				next_pos = algn_pos[0];
			} else if (i == len - 1) {
				prev_pos = algn_pos[pos - 1];
				// The trailing gap runs up to the last alignment column, pair_algn.getLen() - 1.
				next_pos = pair_algn.getLen();
			} else {
				prev_pos = algn_pos[pos - 1];
				next_pos = algn_pos[pos];
			}
			bgn[i] = prev_pos + 1;
			end[i] = next_pos - 1;
		}
		blk_arry = new Block[len];
		for (int i = 0; i < len; i++)
			blk_arry[i] = new Block(bgn[i], end[i], pkg_mng.err_tol, this);
	}

	public int getRefBgn() {
		return ref_bgn;
	}

	public int getRefEnd() {
		return ref_end;
	}

	public EnumEnzyme getEnzy() {
		return enzy;
	}

	public Pep getRefTag() {
		return ref_tag;
	}

	public String getSpdSeq() {
		return spd_tag.getSmplStr();
	}

	public Pep getSpdTag() {
		return spd_tag;
	}

	public int getCnt() {
		return cnt;
	}

	public float getWgt() {
		return wgt;
	}

	public PairAlgn getPairAlgn() {
		return pair_algn;
	}

	public float getSpdScr() {
		return spd_scr;
	}

	public Block[] getBlkArry() {
		return blk_arry;
	}

	public int getBlkNum() {
		return blk_arry.length;
	}

	public Block getBlk(int i) {
		return blk_arry[i];
	}

	/**
	 * Determine whether the first residue of the spectrum is miscleavage G.
	 * @return Boolean value indicate whether there is miscleved G.
	 */
	private boolean isFrstMisG() {
		// True only when the spec starts with G, the reference does not, and either the first
		// alignment column has a gap in the reference or the enzyme breaks the reference after its
		// first residue.
		if (spd_tag.getSmplStr().charAt(0) == 'G') {
			if (ref_tag.getSmplStr().charAt(0) != 'G') {
				if (PairAlgn.isGapLtr(pair_algn.getA(0)))
					return true;
				int[] brk_pnt = Enzyme.getBrkPnt(ref_tag.getSmplStr(), this.enzy);
				if (brk_pnt[0] == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Determine whether a spectrum has high mean score and large number of
	 * ions.
	 * @param scr_thre Score threshold.
	 * @param avg_thre Average score threshold.
	 * @return Boolean value indicate whether is a good spectrum.
	 */
	public boolean isGoodScr(final float scr_thre, final float avg_thre) {
		if ((spd_scr >= scr_thre) && (avg_scr >= avg_thre))
			return true;
		return false;
	}

	/**
	 * Check whether the spectrum sequence is a wrong substring of the correct
	 * spectrum sequence A spec sequence <spd_a> is a wrong substring of
	 * sequence <spd_b> if and only if <spd_a> is a substring of <spd_b> and its
	 * reference position is not within the reference position of <spd_b>. We
	 * consider I=L and K=Q
	 * @param a Alignment a.
	 * @param b Reference alignment b.
	 * @param pkg_mng Assembly manager object
	 * @return Boolean value indicate whether the sequence is wrong substring.
	 */
	public static boolean isWrongSubstring(RefAlgn a, RefAlgn b,
			AssmMng pkg_mng) {
		// Only an alignment reaching outside b's reference span can count as a wrong substring; a
		// contained one never does.
		if ((a.getRefBgn() < b.getRefBgn()) || (a.getRefEnd() > b.getRefEnd())) {
			String seq_a = a.getSpdSeq();
			String seq_b = b.getSpdSeq();
			// I/L and K/Q are folded to one letter on both sides before the substring test so that
			// equivalent residues compare equal.
			if (pkg_mng.isILSame) {
				seq_a = seq_a.replace('L', 'I');
				seq_b = seq_b.replace('L', 'I');
			}
			if (pkg_mng.isKQSame) {
				seq_a = seq_a.replace('Q', 'K');
				seq_b = seq_b.replace('Q', 'K');
			}
			if (seq_b.indexOf(seq_a) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * Remove the the first miscleavage G in the spectrum.
	 * @param ref_full Whole reference sequence.
	 * @param pkg_mng Assembly manager object
	 */
	public void rmFrstMisG(final String ref_full, AssmMng pkg_mng) {
		if (!isFrstMisG())
			return;

		int ref_del_num = 0;
		// Get number of deletions in the first residue.
		for (int i = 0; i < pair_algn.getLen(); i++) {
			if (pair_algn.getB(i) == 0)
				break;
			if (!PairAlgn.isGapLtr(pair_algn.getA(i)))
				ref_del_num++;
		}

		// Change the reference and spec sequence.
		final String ref_ln = ref_tag.getSmplStr().substring(ref_del_num);
		final String spd_ln = spd_tag.getSmplStr().substring(1);
		// Rebuilds tags and alignment from the trimmed lines; the blocks are not rebuilt, so call
		// this before geneBlk.
		ref_bgn += ref_del_num;
		initRefSpdPair(ref_full, ref_ln, spd_ln, pkg_mng);
	}

	/**
	 * Set the times of duplications of the alignment and compute its weight.
	 * @param cnt number of duplications of the alignment.
	 */
	public void setCntWgt(final int cnt) {
		this.cnt = cnt;
		// Weight grows logarithmically with duplicates: cnt 1 gives 1.0, cnt 10 gives about 3.30.
		wgt = 1.0F + (float) Math.log(cnt);
	}

	/**
	 * Needs blk_arry, so geneBlk or geneSmplBlk must run first.
	 */
	public int getDispBgn() {
		return blk_arry[0].getRefDispBgn();
	}

	public int getDispEnd() {
		return blk_arry[blk_arry.length - 1].getRefDispEnd();
	}

	/*
	 * The implementation of comparable.
	 */
	@Override
	public int compareTo(RefAlgn b) {
		int b_bgn = b.getDispBgn();
		// Orders by display start; the subtraction is safe while positions stay well inside int
		// range.
		return getDispBgn() - b_bgn;
	}
}
