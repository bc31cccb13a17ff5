package bio.spec.assm;

import bio.spec.mat.EnumMatrix;
import bio.spec.mat.Matrix;
import bio.spec.res.ResList;

public class AssmMng {

    public static boolean		jar = true;

    // ------------------------------------------
    // for alignment
    public Matrix               mat;
    public float                gap_open_penalty = -11;
    public float                gap_ext_penalty = -1;
    public float                indel_penalty = -11;

    // ------------------------------------------
    // for parsing input file
    public boolean  rm_first_G = true;  // remove first G amino acid
    public boolean  isILSame = true;    // Set I/L to be the same
    public boolean  isKQSame = false;   // Set K/Q to be the same
    public float    alpha = 7.0f;
    public float    spd_scr_thre = 10.0f;       // score threshold for sub spectrum

    // ------------------------------------------
    // for refinement
    public float    avg_scr_thre = 0.9f;        // average score
    /**
     * Also the tolerance Block uses to separate MISMATCH from mass-equal types.
     */
    public float    err_tol = 0.02f;            // amino acid mass error tolerance
    public int      locl_blk_len = 6;           // how many residues to consider around mass error block
    public int      locl_ref_num = 3;           // how many ref peps need to be within mass range

    // ------------------------------------------
    public String               algn_file_name;

    // ------------------------------------------
    public static String        ptm_xml_file_name;
    public ResList              res_list;
    public String               ref_seq_file_name;
    public String               output_file_name;

    public AssmMng () {

        // Relative name, resolved against the working directory when the residue list loads.
        ptm_xml_file_name = "modi.xml";
        // Assigns a static field from the constructor, so every AssmMng shares the last name set.
        res_list = ResList.getBasicList(ptm_xml_file_name);
        // The matrix is built from the penalty field values at construction time; changing the
        // penalties afterwards does not affect it.
        mat = new Matrix(EnumMatrix.BLOSUM90, gap_open_penalty, gap_ext_penalty, indel_penalty);
    }

}
