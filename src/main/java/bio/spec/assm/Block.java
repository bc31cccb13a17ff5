/*
 * Cuts one stretch out of a RefAlgn pairwise alignment, bounded on each side by the nearest
 * aligned residues (anchors) in both alignment rows. The constructor finds the anchors, takes the
 * reference and spd sub-peptides strictly between them, and classifies the block by comparing
 * their residue masses. It then turns the reference anchors into DP and display coordinates. The
 * score methods compare a candidate mass or residue array against the spd tag and scale the result
 * by the RefAlgn weight.
 */
package bio.spec.assm;

import bio.spec.algn.EnumAlgn;
import bio.spec.algn.PairAlgn;
import bio.spec.pep.Pep;

import java.util.Arrays;

public class Block {

    private EnumAlgn        algn_type;

    private int             ref_anc_bgn;
    private int             ref_anc_end;

    private int             ref_dp_bgn;
    private int             ref_dp_end;

    private int             ref_disp_bgn;
    private int             ref_disp_end;

    int             spd_anc_bgn;
    int             spd_anc_end;

    private Pep             ref_tag;
    private Pep             spd_tag;
    private PairAlgn        aln;
    private float           wgt;

    /**
     * Walks backward from just before blk_bgn and returns the first non-negative row entry; for
     * example a row of [0,1,-1,-1,2] with blk_bgn 2 gives 1, and no anchor gives -1, so the
     * sub-peptide starts at 0.
     */
    private int compAncBgn (int blk_bgn, int[] aln_str) {
        // aln_str = algn.getA() or algn.getB()
        for (int i = blk_bgn - 1; i >= 0; i--) {
            if (aln_str[i] >= 0) {
                return aln_str[i];
            }
        }
        return -1;
    }

    /**
     * Walks forward from just after blk_end; with no anchor it returns len, so the sub-peptide
     * runs to the last residue.
     */
    private int compAncEnd (int blk_end, int[] aln_str, int len) {
        // aln_str = algn.getA() or algn.getB()
        for (int i = blk_end + 1; i < aln_str.length; i++) {
            if (aln_str[i] >= 0) {
                return aln_str[i];
            }
        }
        return len;
    }

    /**
     * Reference anchors are doubled; for anchors 3 and 6 a MISMATCH block gives DP range 9 to 13,
     * while a MATCH block gives 10 to 12.
     */
    private void compDPPos () {

        if (algn_type == EnumAlgn.INSERTION || algn_type == EnumAlgn.MISMATCH || algn_type == EnumAlgn.MASSMATCH || algn_type == EnumAlgn.DELETION) {
            ref_dp_bgn = ref_anc_bgn * 2 + 3;
            ref_dp_end = ref_anc_end * 2 + 1;
        } else {
            ref_dp_bgn = ref_anc_bgn * 2 + 4;
            ref_dp_end = ref_anc_end * 2;
        }
    }

    private void compDispPos () {

        if (algn_type == EnumAlgn.INSERTION) {
            ref_disp_bgn = ref_anc_bgn * 2 + 2;
            ref_disp_end = ref_anc_end * 2;
        } else if (algn_type == EnumAlgn.MISMATCH || algn_type == EnumAlgn.MASSMATCH) {
            ref_disp_bgn = ref_anc_bgn * 2 + 2;
            ref_disp_end = ref_anc_end * 2 - 1;
        } else {
            ref_disp_bgn = ref_anc_bgn * 2 + 3;
            ref_disp_end = ref_anc_end * 2 - 1;
        }
    }

    /**
     * The order of checks matters: a zero reference mass is tested first, so a block that is empty
     * on both sides counts as INSERTION.
     */
    private void compType (float err_tol) {

        if (ref_tag.getTotlResMass() == 0) {
            algn_type = EnumAlgn.INSERTION;
        } else if (spd_tag.getTotlResMass() == 0) {
            algn_type = EnumAlgn.DELETION;
        } else if (Math.abs(ref_tag.getTotlResMass() - spd_tag.getTotlResMass()) > err_tol) {
            algn_type = EnumAlgn.MISMATCH;
        } else if (ref_tag.isSameWithIL(spd_tag) == false) {
            algn_type = EnumAlgn.MASSMATCH;
        } else {
            algn_type = EnumAlgn.MATCH;
        }

    }

    public int getRefAncBgn() {
        return ref_anc_bgn;
    }

    public int getRefAncEnd() {
        return ref_anc_end;
    }

    public int getRefDpBgn() {
        return ref_dp_bgn;
    }

    public int getRefDpEnd() {
        return ref_dp_end;
    }

    public int getRefDispBgn() {
        return ref_disp_bgn;
    }

    public int getRefDispEnd() {
        return ref_disp_end;
    }

    public int getSpdAncBgn() {
        return spd_anc_bgn;
    }

    public Block (int blk_bgn, int blk_end, float err_tol, RefAlgn ref_algn) {

        int     anc_bgn;
        int     anc_end;    // used for calculate algn, normalized pos

        anc_bgn = compAncBgn(blk_bgn,ref_algn.getPairAlgn().getA());
        anc_end = compAncEnd(blk_end, ref_algn.getPairAlgn().getA(), ref_algn.getRefTag().getLen());
        // Takes only the residues strictly between the two anchors.
        ref_tag = ref_algn.getRefTag().getSubPep(anc_bgn + 1, anc_end - 1);

        spd_anc_bgn = compAncBgn(blk_bgn, ref_algn.getPairAlgn().getB());
        spd_anc_end = compAncEnd(blk_end, ref_algn.getPairAlgn().getB(), ref_algn.getSpdTag().getLen());
        spd_tag = ref_algn.getSpdTag().getSubPep(spd_anc_bgn + 1, spd_anc_end - 1);

        aln = ref_algn.getPairAlgn().getSubAlgn(blk_bgn, blk_end, anc_bgn, spd_anc_bgn);

        // Shifts the anchors from tag-relative positions to full reference positions.
        ref_anc_bgn = anc_bgn + ref_algn.getRefBgn();
        ref_anc_end = anc_end + ref_algn.getRefBgn();

        wgt = ref_algn.getWgt();

        // compType must run first because both position methods branch on algn_type.
        compType(err_tol);
        compDPPos();
        compDispPos();

    }

    public float getMatchScr (float totl_mass, float err_tol) {

        if (Math.abs(totl_mass - spd_tag.getTotlResMass()) <= err_tol) {
            return wgt;
        } else {
            return 0;
        }

    }

    public float getInsScr (int[] res, float totl_mass, float err_tol) {

        float scr = 0;

        // Same-mass residues score res.length times wgt, so three identical residues give 3*wgt;
        // different residues give wgt.
        if (Math.abs(totl_mass - spd_tag.getTotlResMass()) <= err_tol) {
            // Two empty arrays would otherwise match with length 0 and score nothing.
            if (res.length == 0 && spd_tag.getLen() == 0) {
                scr = 1;
            } else if (Arrays.equals(res, spd_tag.getResArry()) == true) {
                scr = res.length;
            } else {
                scr = 1;
            }
        }

        return scr * wgt;

    }

    public float getDelScr (int len) {

        float scr = 0;

        // Only an empty candidate earns the weight.
        if (len == 0) {
            scr = 1;
        }

        return scr * wgt;

    }

    public float getMismatchScr (int[] res, float totl_mass, float err_tol) {

        float scr = 0;

        // Unlike getInsScr, two empty arrays score 0 here.
        if (Math.abs(totl_mass - spd_tag.getTotlResMass()) <= err_tol) {
            if (Arrays.equals(res, spd_tag.getResArry()) == true) {
                scr = res.length;
            } else {
                scr = 1;
            }
        }

        return scr * wgt;

    }

    public EnumAlgn getAlgnType () {
        return algn_type;
    }

    public Pep getSpdTag() {
        return spd_tag;
    }
}
