/*
 * Assembles a peptide sequence against a reference sequence by dynamic programming over a column
 * template, then scores a confidence for each chosen column. The constructor lays out the
 * template: padding columns, then an insertion column and a residue column for each reference
 * position, a trailing insertion column and an end column. It buckets blocks by their end column
 * and lists the candidate peptides each column may take. Each DP state is one choice of candidates
 * across a window of locl_len consecutive columns, encoded as a mixed-radix index by divdPnt and
 * multPnt. assm must run before outRslt, getRslt or getConf, because it fills best_pep and conf.
 */
package bio.spec.assm;

import bio.spec.algn.EnumAlgn;
import bio.spec.mat.Matrix;
import bio.spec.pep.Pep;
import bio.spec.pep.Seq;
import bio.spec.res.ResList;
import bio.util.BioMath;
import bio.util.BioUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class DP {
    
    Block [] blk;
    Seq ref_full;
    AssmMng pkg_mng;
    Pep empty_pep;
    
    int tmpl_len;
    int locl_len;
    
    /**
     * Blocks bucketed by template column, where the column is the block's ref DP end plus
     * locl_len.
     */
    Block [][] blk_mat;
    /**
     * Candidate peptides per column; index 0 of each insertion column is the empty peptide.
     */
    Pep [][] pep_mat;
    
    /**
     * Number of candidates in each column.
     */
    int [] cand_num;
    /**
     * Number of DP states per column: the product of cand_num over the locl_len columns ending
     * there.
     */
    int [] comb_num;
    /**
     * scr[i][j] is the best path score whose window ending at column i takes combination j; dp
     * fills only the residue columns and the end column.
     */
    float [][] scr;
    /**
     * pre[i][j] is the state index in column i - 2 that produced scr[i][j].
     */
    int [][] pre;
    
    /**
     * Chosen peptide per column from locl_len onward, so column c maps to best_pep[c - locl_len].
     */
    Pep [] best_pep;
    /**
     * Unweighted evidence score per best_pep entry, filled by compConf.
     */
    float [] conf;
    
    public DP 
    (Block [] blk, Seq ref_full, AssmMng pkg_mng) {
    
        this.blk = blk;
        this.ref_full = ref_full;
        this.pkg_mng = pkg_mng;
        empty_pep = Pep.getEmptyPep(pkg_mng.res_list);
        
        locl_len = pkg_mng.locl_blk_len;
        // Columns 0..locl_len are padding, then two columns per reference position, a trailing
        // insertion column and an end column; a reference of length 10 with locl_len 4 gives 20 +
        // 3 + 4 = 27.
        tmpl_len = ref_full.getLen() * 2 + 3 + locl_len;
        
        // Each step feeds the next: insertion candidates come from the bucketed blocks and state
        // counts from candidate counts, so this order must hold.
        blk_mat = ancBlk(blk, tmpl_len);
        pep_mat = genePep(pkg_mng.res_list, blk_mat, tmpl_len);
        
        cand_num = compColCandNum(pep_mat);
        comb_num = compColCombNum(cand_num, pkg_mng.locl_blk_len);
        
        scr = initScr(comb_num, tmpl_len);
        pre = initPre(comb_num, tmpl_len);
    }
    
    /**
     * Buckets blocks in two passes, counting first so each row is sized exactly and then filling,
     * which keeps input order within a column; each block's end plus locl_len must fall inside [0,
     * tmpl_len).
     */
    private Block [][] ancBlk(Block [] blk, int tmpl_len) {
    
        int [] cnt = new int[tmpl_len];
        for (int i = 0; i < blk.length; i++) {
            cnt[blk[i].getRefDpEnd() + locl_len]++;
        }
        
        Block [][] blk_mat = new Block[tmpl_len][];
        for (int i = 0; i < tmpl_len; i++) {
            blk_mat[i] = new Block[cnt[i]];
        }
        
        // The counts are reused as fill cursors for the second pass.
        Arrays.fill(cnt, 0);
        for (int i = 0; i < blk.length; i++) {
            int col_pos = blk[i].getRefDpEnd() + locl_len;
            blk_mat[col_pos][cnt[col_pos]] = blk[i];
            cnt[col_pos]++;
        }
        
        return blk_mat;
    }
    
    
    private Pep [][] genePep
    (ResList res_list, Block [][] blk_mat, int tmpl_len) {
    
        Pep [][] pep_mat = new Pep[tmpl_len][];
        Pep [] ref_col_arry = Pep.getColArry(res_list);
        
        // Padding columns 0..locl_len hold only the shared empty peptide, so they add one state
        // and no choice.
        for (int i = 0; i < locl_len + 1; i++) {
            pep_mat[i] = new Pep[1];
            pep_mat[i][0] = empty_pep;
        }
        
        // The end column likewise has the empty peptide as its only candidate.
        pep_mat[tmpl_len - 1] = new Pep[1];
        pep_mat[tmpl_len - 1][0] = Pep.getEmptyPep(res_list);
        
        // Residue columns, at locl_len + 2, locl_len + 4 and so on up to tmpl_len - 3, all share
        // one candidate array from Pep.getColArry.
        for (int i = locl_len + 2; i < tmpl_len - 2; i += 2) {
            pep_mat[i] = ref_col_arry;
        }
        
        // Insertion columns list the empty peptide first, then each distinct insertion string from
        // the INSERTION blocks ending there; a repeated string is added once.
        for (int i = locl_len + 1; i < tmpl_len - 1; i += 2) {
            LinkedList<Pep> ins_res_list = new LinkedList<Pep> ();
            ins_res_list.add(Pep.getEmptyPep(res_list));
            for (int j = 0; j < blk_mat[i].length; j++) {
                if (blk_mat[i][j].getAlgnType() == EnumAlgn.INSERTION &&
                !Pep.contains(ins_res_list, blk_mat[i][j].getSpdTag().getPepStr())) {
                    ins_res_list.add(new Pep(
                    blk_mat[i][j].getSpdTag().getPepStr(), res_list));
                }
            }
            pep_mat[i] = ins_res_list.toArray(new Pep[0]);
        }
        
        return pep_mat;
    }
    
    
    private static int [] compColCandNum (Pep [][] pep) {
        int [] cand_num = new int[pep.length];
        for (int i = 0; i < pep.length; i++) {
            cand_num[i] = pep[i].length;
        }
        return cand_num;
    }
    
    /**
     * Multiplies the candidate counts over the window [i - locl_blk_len + 1, i], with columns
     * before 0 counting as 1; window counts 2, 5, 1, 5 give 50 states.
     */
    private static int [] compColCombNum
    (int [] cand_num, int locl_blk_len) {
    
        int [] comb_num = new int[cand_num.length];
        int [] num = new int[locl_blk_len];
        
        for (int i = 0; i < cand_num.length; i++) {
            int bgn = i - locl_blk_len + 1;
            for (int j = 0; j < locl_blk_len; j++) {
                if (bgn + j < 0) {
                    num[j] = 1;
                }
                else {
                    num[j] = cand_num[bgn + j];
                }
            }
            int totl = 1;
            for (int j = 0; j < locl_blk_len; j++) {
                totl = totl * num[j];
            }
            comb_num[i] = totl;
        }
        
        return comb_num;
    }
    
    /**
     * Padding states start at 0 as the DP origin; every other state starts at negative infinity,
     * so any scored path replaces it.
     */
    private float [][] initScr (int [] comb_num, int tmpl_len) {
        
        float [][] scr = new float[tmpl_len][];
        
        for (int i = 0; i < tmpl_len; i++) {
            scr[i] = new float[comb_num[i]];
        }
        
        for (int i = 0; i < locl_len + 1; i++) {
            scr[i][0] = 0;
        }
        for (int i = locl_len + 1; i < tmpl_len; i++) {
            for (int j = 0; j < comb_num[i]; j++) {
                scr[i][j] = Float.NEGATIVE_INFINITY;
            }
        }
        
        return scr;
    }
    
    /**
     * -1 marks a state with no predecessor.
     */
    private int [][] initPre (int [] comb_num, int tmpl_len) {
        
        int [][] pre = new int[tmpl_len][];
        
        for (int i = 0; i < tmpl_len; i++) {
            pre[i] = new int[comb_num[i]];
        }
        
        for (int i = 0; i < locl_len + 1; i++) {
            pre[i][0] = -1;
        }
        for (int i = locl_len + 1; i < tmpl_len; i++) {
            for (int j = 0; j < comb_num[i]; j++) {
                pre[i][j] = -1;
            }
        }
        
        return pre;
    }
    
    
    /**
     * Decodes a state index into one candidate index per window column, least significant digit at
     * column bgn, using each column's candidate count as its radix; radices 2, 5, 1, 5 and pnt 37
     * give 1, 3, 0, 3.
     */
    private static int [] divdPnt
    (int [] cand_num, int bgn, int pnt, int locl_blk_len) {
    
        int [] div_pnt = new int[locl_blk_len];
        int [] num = new int[locl_blk_len];
        
        for (int i = 0; i < locl_blk_len; i++) {
            if (bgn + i < 0) {
                num[i] = 1;
            }
            else {
                num[i] = cand_num[bgn + i];
            }
        }
        
        int cur_pnt = pnt;
        for (int i = 0; i < locl_blk_len; i++) {
            div_pnt[i] = cur_pnt % num[i];
            cur_pnt = cur_pnt / num[i];
        }
        
        return div_pnt;
    }
    
    /**
     * Reverses divdPnt by folding digits from the last column back toward bgn: digits 1, 3, 0, 3
     * over radices 2, 5, 1, 5 give ((3*1 + 0)*5 + 3)*2 + 1 = 37.
     */
    private static int multPnt (int [] cand_num, int bgn, 
    int [] div_pnt, int locl_blk_len) {
    
        int [] num = new int[locl_blk_len];
        for (int i = 0; i < locl_blk_len; i++) {
            if (bgn + i < 0) {
                num[i] = 1;
            }
            else {
                num[i] = cand_num[bgn + i];
            }
        }
        
        int totl_pnt = 0;
        for (int i = locl_blk_len - 1; i >= 0; i--) {
            totl_pnt = totl_pnt * num[i] + div_pnt[i];
        }
        
        return totl_pnt;
    }
    
    
    /**
     * compConf reads best_pep, so it has to run after the backtrace and compBestPep.
     */
    public void assm () {
        dp();
        int [] best_pnt = backtrace (scr, pre, tmpl_len);
        best_pep = compBestPep(best_pnt, pep_mat);
        compConf();
    }
    
    
    /**
     * Steps two columns at a time, so each step adds one insertion column and one residue column.
     * A state at cur_end covers columns cur_bgn..cur_end, and its predecessor at cur_end - 2
     * covers pre_bgn..cur_end - 2. The two windows overlap in all but the predecessor's first two
     * columns, so only those two columns are enumerated. This needs locl_len of at least 2.
     */
    private void dp () {
        int [] pre_div_pnt = new int[locl_len];
        // cur_pep spans locl_len + 2 columns, from pre_bgn to cur_end: the two predecessor-only
        // columns, then the current window.
        Pep [] cur_pep = new Pep[locl_len + 2];
        
        for (int cur_end = locl_len + 2; cur_end < tmpl_len; cur_end += 2) {
            // Progress goes to stdout with a carriage return, so each update overwrites the same
            // line.
            int perc = cur_end * 100 / tmpl_len;
            System.out.print("Computing column " + (cur_end - locl_len) / 2 + "   Pecentage " + perc + "% finished.\r");
            
            int cur_bgn = cur_end - locl_len + 1;
            int pre_bgn = cur_bgn - 2;
            
            for (int cur_pnt = 0; cur_pnt < comb_num[cur_end]; cur_pnt++) {
                int [] cur_div_pnt = divdPnt(cand_num, cur_bgn, cur_pnt, 
                locl_len);
                
                // The predecessor's digits from index 2 onward are the current state's first
                // locl_len - 2 digits, because those columns overlap.
                for (int k = 0; k < locl_len - 2; k++) {
                    pre_div_pnt[k + 2] = cur_div_pnt[k];
                }
                
                for (int k = 0; k < locl_len; k++) {
                    cur_pep[k + 2] = pep_mat[cur_bgn + k][cur_div_pnt[k]];
                }
                
                // The fixed part depends only on the current window, so it is computed once,
                // outside the predecessor loops.
                float fix_scr = getFixScr(cur_end, cur_pep);
                
                float best_scr = Float.NEGATIVE_INFINITY;
                int best_pre_pnt = -1;
                for (int k1 = 0; k1 < cand_num[pre_bgn]; k1++) {
                    cur_pep[0] = pep_mat[pre_bgn][k1];
                    pre_div_pnt[0] = k1;
                    
                    for (int k2 = 0; k2 < cand_num[pre_bgn + 1]; k2++) {
                        pre_div_pnt[1] = k2;
                        cur_pep[1] = pep_mat[pre_bgn + 1][k2];
                        
                        int pre_pnt = multPnt(cand_num, pre_bgn, 
                        pre_div_pnt, locl_len);
                        
                        // Mismatch blocks can reach back into the two leading columns, so this
                        // term changes with k1 and k2.
                        float mis_scr = (pkg_mng.alpha * 
                            getMismatchScr(cur_pep, blk_mat[cur_end - 1], cur_end));
                        float cur_scr = scr[cur_end - 2][pre_pnt] + mis_scr;
                        if (cur_scr > best_scr) {
                            best_scr = cur_scr;
                            best_pre_pnt = pre_pnt;
                        }
                    }
                }
                
                // Best predecessor score plus alpha-weighted mismatch, plus the fixed part of this
                // state.
                scr[cur_end][cur_pnt] = best_scr + fix_scr;
                pre[cur_end][cur_pnt] = best_pre_pnt;
            }
        }
    }
    
    
    /**
     * Replays the chosen path with the same window layout and credits each term to the best_pep
     * entry it concerns. Match and deletion go to the residue column, insertion to the insertion
     * column before it, and mismatch shares to the columns they cover. Pair alignment and the
     * alpha weight are left out.
     */
    private void compConf () {
        conf = new float[best_pep.length];
        Pep [] cur_pep= new Pep[locl_len + 2];
        
        for (int cur_end = locl_len + 2; cur_end < tmpl_len; cur_end += 2) {
            // cur_bgn is the column of cur_pep[0]; columns below locl_len have no best_pep entry
            // and are read as empty.
            int cur_bgn = cur_end - locl_len - 1;
            
            for (int k = 0; k < locl_len + 2; k++) {
                if (k + cur_bgn - locl_len >= 0) {
                    cur_pep[k] = best_pep[k + cur_bgn - locl_len];
                }
                else {
                    cur_pep[k] = empty_pep;
                }
            }
            
            float match_scr = 0;
            // As in getFixScr, the end column scores no match blocks.
            if (cur_end != tmpl_len - 1) {
                match_scr = getMatchScr (cur_pep[cur_pep.length - 1], 
                blk_mat[cur_end]);
            }
            float ins_scr = getInsScr (cur_pep[cur_pep.length - 2],
            blk_mat[cur_end - 1]);
            float del_scr = getDelScr (cur_pep, blk_mat[cur_end - 1]);
            
            float [] mis_scr = getMismatchScrArry(cur_pep, 
            blk_mat[cur_end - 1], cur_end);
            
            conf[cur_end - locl_len] += match_scr;
            conf[cur_end - locl_len] += del_scr;
            conf[cur_end - 1 - locl_len] += ins_scr;
            
            for (int i = 0; i < locl_len + 2; i++) {
                if (i + cur_bgn - locl_len >= 0) {
                    conf[i + cur_bgn - locl_len] += mis_scr[i];
                }
            }
        }
    }

    
    /**
     * Scores the part of a transition fixed by the current window: pair alignment of insertion
     * column cur_end - 1 and residue column cur_end, plus alpha times block evidence. That
     * evidence covers matches at cur_end, insertions at cur_end - 1 and deletions over the three
     * columns before cur_end.
     */
    private float getFixScr (int cur_end, Pep [] cur_pep) {
        float pair_algn_scr = getPairAlgnScr(cur_end, cur_pep[cur_pep.length - 2],
        cur_pep[cur_pep.length - 1]);
        
        float match_scr = 0;
        if (cur_end != tmpl_len - 1) {
            match_scr = getMatchScr (cur_pep[cur_pep.length - 1], blk_mat[cur_end]);
        }
        
        float ins_scr = getInsScr (cur_pep[cur_pep.length - 2], blk_mat[cur_end - 1]);
        float del_scr = getDelScr (cur_pep, blk_mat[cur_end - 1]);
        
        return pair_algn_scr + pkg_mng.alpha * (match_scr + ins_scr + del_scr);
    }
    
    
    /**
     * pos maps the residue column back to its reference index; the end column gives pos equal to
     * the reference length, so only the insertion term applies there. An empty residue scores one
     * indel, and one acid with a two-acid insertion scores getScr(ref, acid) + 2 * indel.
     */
    private float getPairAlgnScr (int cur_end, Pep pep_1, Pep pep_2) {
        Matrix mat = pkg_mng.mat;
        float scr = 0;
        int pos = (cur_end - locl_len - 2) / 2;
        if (pos < ref_full.getLen()) {
            if (pep_2.getLen() == 0) {
                scr = mat.getIndelScr();
            }
            else {
                int ref_acid = ref_full.getAcid(pos);
                int spd_acid = pep_2.getAcid(0);
                scr = mat.getScr(ref_acid, spd_acid);
                if (pep_2.getLen() > 1) {
                    scr += mat.getIndelScr() * (pep_2.getLen() - 1);
                }
            }
        }
        
        scr += ( mat.getIndelScr() * pep_1.getLen() );
        
        return scr;
    }
    
    /**
     * Sums every block at this column, whatever its type, against the candidate's total residue
     * mass.
     */
    private float getMatchScr (Pep ref_pep, Block [] blk) {
        float s = 0;
        
        float totl_mass = ref_pep.getTotlResMass();
        for (int i = 0; i < blk.length; i++) {
            s += blk[i].getMatchScr(totl_mass, pkg_mng.err_tol);
        }
        
        return s;
    }
    
    /**
     * Only INSERTION blocks count; each one sees both the residue array and the total mass.
     */
    private float getInsScr (Pep ref_pep, Block [] blk) {
        float s = 0;
        
        int [] res = ref_pep.getResArry();
        float totl_mass = ref_pep.getTotlResMass();
        for (int i = 0; i < blk.length; i++) {
            if (blk[i].getAlgnType() == EnumAlgn.INSERTION) {
                s += blk[i].getInsScr(res, totl_mass, pkg_mng.err_tol);
            }
        }
        
        return s;
    }
    
    /**
     * Passes the combined length of columns cur_end - 3 to cur_end - 1 (previous insertion,
     * previous residue, current insertion) to each DELETION block.
     */
    private float getDelScr (Pep [] pep, Block [] blk) {
        int start = pep.length - 4;
        int totl_len = pep[start].getLen() + pep[start + 1].getLen() + 
        pep[start + 2].getLen();
        
        float s = 0;
        for (int i = 0; i < blk.length; i++) {
            if (blk[i].getAlgnType() == EnumAlgn.DELETION) {
                s += blk[i].getDelScr(totl_len);
            }
        }
        return s;
    }
    
    /**
     * Handles MISMATCH and MASSMATCH blocks ending at insertion column cur_end - 1. It joins the
     * residues of the columns covered by each block's ref span and scores them, skipping blocks
     * wider than the window. With locl_len 4 there are six peptides and pep_end is 4, so a span of
     * 3 starts at index 1.
     */
    private float getMismatchScr 
    (Pep [] pep, Block [] blk, int cur_end) {
    
        float s = 0;
        for (int i = 0; i < blk.length; i++) {
            if (blk[i].getAlgnType() == EnumAlgn.MISMATCH || 
            blk[i].getAlgnType() == EnumAlgn.MASSMATCH) {
                int pep_end = pep.length - 2;
                int pep_bgn = pep.length - 2 
                - (blk[i].getRefDpEnd() - blk[i].getRefDpBgn());
                
                if (pep_bgn >= 0) {
                    int [] res_arry = 
                    Pep.getConnResArry(pep, pep_bgn, pep_end);
                   
                    float totl_mass = 
                    Pep.getConnTotlMass(pep, pep_bgn, pep_end);
        
                    s += blk[i].getMismatchScr
                    (res_arry, totl_mass, pkg_mng.err_tol);
                }
            }
        }
        return s;
    }
    
    /**
     * Selects blocks as getMismatchScr does, but splits each block's score over its columns by
     * residue count: a score of 6 over three residues with column lengths 1, 0, 2 gives 2, 0 and
     * 4.
     */
    private float [] getMismatchScrArry 
    (Pep [] pep, Block [] blk, int cur_end) {
    
        float [] s = new float[pep.length];
        
        for (int i = 0; i < blk.length; i++) {
            if (blk[i].getAlgnType() == EnumAlgn.MISMATCH || 
            blk[i].getAlgnType() == EnumAlgn.MASSMATCH) {
                int pep_end = pep.length - 2;
                int pep_bgn = pep.length - 2 
                - (blk[i].getRefDpEnd() - blk[i].getRefDpBgn());
                
                if (pep_bgn >= 0) {
                    int [] res_arry = 
                    Pep.getConnResArry(pep, pep_bgn, pep_end);
                   
                    float totl_mass = 
                    Pep.getConnTotlMass(pep, pep_bgn, pep_end);
        
                    float cur_s = blk[i].getMismatchScr
                    (res_arry, totl_mass, pkg_mng.err_tol);
                    
                    for (int j = pep_bgn; j <= pep_end; j++) {
                        s[j] += (cur_s / res_arry.length) * pep[j].getLen();
                    }
                }
            }
        }
        
        return s;
    }
    
    /**
     * Starts at the best state in the end column and walks back two columns per step. Each state
     * is decoded to record the choices for its last two columns before pre is followed. Columns up
     * to locl_len keep index 0, their only candidate.
     */
    private int [] backtrace 
    (float [][] scr, int [][] pre, int tmpl_len) {
    
        int [] best_pnt = new int[tmpl_len];
        
        int pnt = BioMath.getMaxPos(scr[tmpl_len - 1]);
        
        for (int pos = tmpl_len - 1; pos > locl_len; pos -= 2) {
            int [] cur_div_pnt = divdPnt(cand_num, pos - locl_len + 1, pnt,
            locl_len);
            
            best_pnt[pos] = cur_div_pnt[locl_len - 1];
            best_pnt[pos - 1] = cur_div_pnt[locl_len - 2];
            
            pnt = pre[pos][pnt];
        }
        
        return best_pnt;
    }
    
    
    /**
     * best_pep begins at column locl_len, so its first and last entries are the empty padding and
     * end peptides.
     */
    private Pep [] compBestPep (int [] best_pnt, Pep [][] pep_mat) {
        Pep [] best_pep = new Pep[best_pnt.length - locl_len];
        for (int i = locl_len; i < best_pnt.length; i++) {
            best_pep[i - locl_len] = pep_mat[i][best_pnt[i]];
        }
        return best_pep;
    }
    
    
    /**
     * Prints the chosen peptides, then the rounded confidences from getConf with no separator.
     */
    public void outRslt () {
        for (int i = 0; i < best_pep.length; i++) {
            System.out.print(best_pep[i].getSmplStr());
        }
        System.out.println();
        int [] conf = getConf();
        for (int i = 0; i < conf.length; i++) {
            System.out.print(conf[i]);
        }
        System.out.println();
    }
    
    /**
     * Joins the residues of every chosen peptide into one array before formatting it.
     */
    public String getRslt () {
        int [] res_arry = Pep.getConnResArry(best_pep, 0, best_pep.length - 1);
        return pkg_mng.res_list.getSmplStr(res_arry);
    }
    
    
    /**
     * Caps confidence at 9 and rounds lower values. It then repeats each column's value once for
     * each residue that column holds, so empty columns add nothing.
     */
    public int [] getConf () {
        ArrayList<Integer> conf_list = new ArrayList<Integer> ();
        
        int [] round_conf = new int[conf.length];
        for (int i = 0; i < conf.length; i++) {
            if (conf[i] >= 9) {
                round_conf[i] = 9;
            } 
            else {
                round_conf[i] = Math.round(conf[i]);
            }
        }
        
        for (int i = 0; i < best_pep.length; i++) {
            for (int j = 0; j < best_pep[i].getLen(); j++) {
                conf_list.add(round_conf[i]);
            }
        }
        
        return BioUtil.cnvtIntList(conf_list);
    }
}
