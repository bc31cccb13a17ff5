/*
 * Writes an HTML page that lays alignments under a reference sequence in monospace columns, with
 * background colours set by alignment type. disp() runs the steps in a fixed order: it buckets
 * blocks by their right-end display slot, sizes each slot, packs alignments onto lines, fills
 * letter and colour matrices, optionally builds the Output and Confidence rows, and then writes
 * the file. Display slots interleave gaps and residues, with reference residue i at slot 2i+1 and
 * the gaps between residues at even slots. setDpStr and setConf must be called before disp for the
 * Output row to appear, because compPairLine reads both pair_blk and conf.
 */
package bio.spec.assm;

import bio.spec.algn.EnumAlgn;
import bio.spec.pep.Seq;
import bio.util.BioMath;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

public class ExHtml {
    final static int COLOR_WHITE = 0;
    final static int COLOR_RED = 1;
    final static int COLOR_GREEN = 2;

    AssmMng pkg_mng;
    RefAlgn[] algn;
    Block[] blk;
    Seq ref_full;
    String file_name;

    Seq dp_full;

    // For DP alignment
    Block[] pair_blk;
    /**
     * Letters and colours for the Output row; the conf arrays hold the Confidence row below it,
     * and conf_clr is never set to anything but white.
     */
    char[] pair_ltr;
    int[] pair_clr;
    int[] conf;
    char[] conf_ltr;
    int[] conf_clr;

    int disp_len;
    Block[][] blk_mat;         // Row: reference position
    int[] wid;                 // Display length for a reference position

    int[] col_end;               // Array of col ends for reference acids
    int col_num;                // Final col number
    int[] line;                // Line assignment for each alignment chain
    int line_num;               // Line number
    char[][] ltr_mat;           // Append spaces to coincide w/ original algns
    int[][] ltr_col;

    public ExHtml(RefAlgn[] algn, Block[] blk, Seq ref_full, AssmMng pkg_mng) {
        this.algn = algn;
        this.blk = blk;
        this.ref_full = ref_full;

        this.pkg_mng = pkg_mng;

        this.file_name = pkg_mng.output_file_name;
        dp_full = null;
        conf = null;

        // A reference of length 3 gives 7 slots: gaps at 0, 2, 4 and 6, and residues at 1, 3 and
        // 5.
        disp_len = ref_full.getLen()*2+1;
    }

    public void setDpStr(String dp_str){
        dp_full = new Seq(dp_str);

        // Generate block array, units and pairs for DP result
        RefAlgn pair_algn = new RefAlgn(
                -1,
                ref_full.getSmplStr(), "",
                dp_full.getSmplStr(), ref_full.getSmplStr(),
                "-1",
                pkg_mng);
        pair_algn.geneSmplBlk();
        pair_blk = pair_algn.getBlkArry();
    }

    public void setConf(int[] conf){
        this.conf = conf;
    }

    /******************************
     * Display functions
     * ****************************
     */

    public void disp(){
        blk_mat = ancBlk(blk, disp_len);

        compWidth(blk_mat);
        compLineNum();
        compLtrMat();

        if(dp_full!=null){
            compPairLine();
        }

        output(file_name);
    }

    // A block's position is checked only by its right end pos
    private Block[][] ancBlk(Block[] blk, int disp_len){
        // Only check right-end position
        int[] cnt = new int[disp_len];
        // Counting sort in two passes: the first sizes each row and the second fills it. Every
        // block's getRefDispEnd must lie in [0, disp_len).
        for(int i=0; i<blk.length; i++)
            cnt[blk[i].getRefDispEnd()]++;

        Block[][] blk_mat = new Block[disp_len][];
        for(int i=0; i<disp_len; i++)
            blk_mat[i] = new Block[cnt[i]];

        // Assign each block to the matrix
        Arrays.fill(cnt, 0);
        for(int i=0; i<blk.length; i++){
            int col_pos = blk[i].getRefDispEnd();
            blk_mat[col_pos][cnt[col_pos]] = blk[i];
            cnt[col_pos]++;
        }
        return blk_mat;
    }

    private void compWidth(Block[][] blk_mat){
        wid = new int[disp_len];

        // Residue slots start one column wide and gap slots start at zero, so a gap takes space
        // only when an insertion or a long mutation needs it.
        for(int i=1; i<disp_len; i+=2)
            wid[i] = 1;
        // Check if insertion length is longer
        for(int i=0; i<disp_len; i+=2)
            for(int j=0; j<blk_mat[i].length; j++){
                // Insertion tags of lengths 2 and 3 ending at slot 4 set wid[4] to 3. This pass
                // must run before the mutation pass, because that pass sums these gap widths.
                if(blk_mat[i][j].getAlgnType()== EnumAlgn.INSERTION)
                    if(blk_mat[i][j].getSpdTag().getLen()>wid[i])
                        wid[i] = blk_mat[i][j].getSpdTag().getLen();
            }
        // Special mutations
        for(int i=0; i<disp_len; i++)
            for(int j=0; j<blk_mat[i].length; j++){
                // If a mismatch's tag is longer than the columns its slots already span, the
                // excess goes to its first slot. For example, slots 3..5 with widths 1, 0 and 1
                // give a total of 2, so a tag of length 4 adds 2 to wid[3]. Negative slots are
                // left out of the sum.
                if(blk_mat[i][j].getAlgnType()== EnumAlgn.MISMATCH ||
                        blk_mat[i][j].getAlgnType()== EnumAlgn.MASSMATCH){
                    int totl_wid = 0;
                    for(int k=blk_mat[i][j].getRefDispBgn(); k<=blk_mat[i][j].getRefDispEnd(); k++)
                        if(k>=0)
                            totl_wid += wid[k];
                    if(blk_mat[i][j].getSpdTag().getLen() > totl_wid)
                        wid[blk_mat[i][j].getRefDispBgn()] += blk_mat[i][j].getSpdTag().getLen()-totl_wid;
                }
            }
        // Column positions of reference acids
        col_end = new int[disp_len];
        int pos = 0;
        // Prefix sum minus one: widths 0, 1, 2, 1 give col_end -1, 0, 2, 3. An empty leading slot
        // therefore ends at -1.
        for(int i=0; i<disp_len; i++) {
            pos += wid[i];
            col_end[i] = pos-1;
        }

        col_num = BioMath.getSum(wid);
    }

    // Greedy filling-left algorithm: filling line pieces from left to right
    private void compLineNum(){
        // pos holds, for each line, the first display position that is free again, which is the
        // last alignment's end plus gap_col. Each alignment, in array order, goes on the first
        // line whose free position is at or before its begin; if there is none, a new line opens.
        ArrayList<Integer> pos = new ArrayList<>();
        int n, pos_bgn, pos_end;
        // Gap column number between two alignments
        int gap_col = 10;

        line = new int[algn.length];

        for(int i=0; i<algn.length; i++){
            pos_bgn = algn[i].getDispBgn();
            pos_end = algn[i].getDispEnd();
            n = -1;

            boolean found = false;
            for(int j=0; j<pos.size(); j++)
                    if(pos_bgn>=pos.get(j)){
                        found = true;
                        n = j;
                        break;
                    }
            if(!found){
                n = pos.size();
                // The -1 is only a placeholder, overwritten below with the end of this alignment.
                pos.add(-1);
            }

            line[i] = n;
            pos.set(n, pos_end+gap_col);
        }
        
        line_num = pos.size();
    }

    // Assign new row/col positions for current algn's
    // Append spaces to coincide with original space

    private void compLtrMat(){
        // All cells start as white spaces, so columns with no block print as blank.
        ltr_mat = new char[line_num][col_num];
        ltr_col = new int[line_num][col_num];
        for(int i=0; i<line_num; i++)
            for(int j=0; j<col_num; j++){
                ltr_mat[i][j] = ' ';
                ltr_col[i][j] = COLOR_WHITE;
            }

        for(int i=0; i<algn.length; i++){
            int r = line[i];
            for(int j=0; j<algn[i].getBlkNum(); j++){
                Block b = algn[i].getBlk(j);
                // Each block is right-aligned to the last column of its end slot and takes as many
                // columns as its tag has letters. compWidth has made each slot wide enough for
                // this.
                int end = col_end[b.getRefDispEnd()];
                int bgn = end - b.getSpdTag().getLen() + 1;
                String tag = b.getSpdTag().getSmplStr();
                int col;
                if(b.getAlgnType()== EnumAlgn.MATCH)
                    col = COLOR_RED;
                else if(b.getAlgnType()== EnumAlgn.MASSMATCH)
                    col = COLOR_GREEN;
                else
                    col = COLOR_WHITE;

                for(int k=bgn; k<=end; k++){
                    ltr_mat[r][k] = tag.charAt(k-bgn);
                    ltr_col[r][k] = col;
                }
            }
        }
    }
    
    /**
     * Same right-aligned placement as compLtrMat, but the colours are inverted: matches are white,
     * and anything other than a match or mass match is red.
     */
    private void compPairLine(){
        pair_ltr = new char[col_num];
        pair_clr = new int[col_num];

        conf_ltr = new char[col_num];
        conf_clr = new int[col_num];

        for(int i=0; i<col_num; i++) {
            pair_ltr[i] = ' ';
            pair_clr[i] = COLOR_WHITE;

            conf_ltr[i] = ' ';
            conf_clr[i] = COLOR_WHITE;
        }

        for(int i=0; i<pair_blk.length; i++){
            Block b = pair_blk[i];

            int end = col_end[b.getRefDispEnd()];
            int bgn = end - b.getSpdTag().getLen() + 1;
            String tag = b.getSpdTag().getSmplStr();
            int clr;
            if(b.getAlgnType()==EnumAlgn.MATCH)
                clr = COLOR_WHITE;
            else if(b.getAlgnType()==EnumAlgn.MASSMATCH)
                clr = COLOR_GREEN;
            else
                clr = COLOR_RED;

            for(int k=bgn; k<=end; k++){
                pair_ltr[k] = tag.charAt(k-bgn);
                pair_clr[k] = clr;
                // Only the first character of the confidence value is shown. conf is indexed from
                // the block's spectrum anchor begin plus one, offset by the column within the tag.
                conf_ltr[k] = Integer.toString(conf[b.getSpdAncBgn()+1+(k-bgn)]).charAt(0);
            }
        }
    }

    /**
     * Emits one row as runs of coloured spans. A new span opens only when the colour changes, so
     * neighbouring letters of the same colour share one span, and spaces become &nbsp;.
     */
    private void outputLine(PrintWriter out, char[] ltr, int[] clr){
        String res;
        int stat = COLOR_WHITE;

        out.print("<span style=\"background:#FFFFFF\">");
        for(int i=0; i<col_num; i++){
            if(ltr[i]==' ')
                res = "&nbsp;";
            else
                res = ltr[i]+"";
            if(clr[i]==COLOR_GREEN) {
                if(stat!=COLOR_GREEN)
                    out.print("</span><span style=\"background:#00FF00\">"+res);
                else
                    out.print(res);
                stat = COLOR_GREEN;
            } else if(clr[i]==COLOR_WHITE) {
                if(stat!=COLOR_WHITE)
                    out.print("</span><span style=\"background:#FFFFFF\">"+res);
                else
                    out.print(res);
                stat = COLOR_WHITE;
            } else {
                if(stat!=COLOR_RED)
                    out.print("</span><span style=\"background:#FF0000\">"+res);
                else
                    out.print(res);
                stat = COLOR_RED;
            }
        }
        out.println("</span><br>");
    }

    public void output(String file_name){
        try {
            PrintWriter out = new PrintWriter(new FileOutputStream(file_name));
            out.println("<html>");
            out.println("<head>");
            out.println("<title>Alignment</title>");
            out.println("<style>\n"+
                    " body {font-family:\"courier\",monospace}\n" +
                    "</style>");
            out.println("</head>");

            out.println("<body>");
            out.println("<tt>");

            // Reference position
            out.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp&nbsp;&nbsp;&nbsp&nbsp;&nbsp;");
            int w, sp_w;
            // A tick every 10 residues: w is the number of columns from the previous tick
            // residue's end to this residue's end, and the number is right-aligned inside it. With
            // no insertions col_end[19] is 9, so "10" is printed after 8 spaces.
            for(int i=0; i<ref_full.getLen(); i++)
                if((i+1)/10*10==i+1){
                    if(i==9)
                        w = col_end[19]+1;
                    else
                        w = col_end[i*2+1]-col_end[(i-10)*2+1];
                    sp_w = w - Integer.toString(i+1).length();
                    for(int j=0; j<sp_w; j++)
                        out.print("&nbsp;");
                    out.print(i+1);
                }
            out.println("<br>");

            out.print("Reference:&nbsp;");
            String ref = ref_full.getSmplStr();
            for(int i=0; i<ref_full.getLen(); i++){
                // Pads each residue with the extra columns its slots received, so the reference
                // letters sit above the alignment columns.
                if(i==0)
                    sp_w = col_end[1]+1-1;
                else
                    sp_w = col_end[i*2+1]-col_end[(i-1)*2+1] - 1;
                for(int j=0; j<sp_w; j++)
                    out.print("&nbsp;");
                out.print(ref.charAt(i));
            }
            out.println("<br>");

            // The Output and Confidence rows print only when setDpStr was called before disp.
            if(dp_full!=null){
                // Pairwise result
                out.print("Output:&nbsp;&nbsp;&nbsp;&nbsp");
                outputLine(out, pair_ltr, pair_clr);

                // Confidence
                out.print("Confidence:");
                outputLine(out, conf_ltr, conf_clr);
                out.println("<br>");
            }

            // Assembly result
            for(int i=0; i<line_num; i++) {
                // This prefix has the same width as the "Reference:" label and its trailing space,
                // so the alignment rows line up with the reference letters.
                out.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp&nbsp;&nbsp;&nbsp&nbsp;&nbsp;");
                outputLine(out, ltr_mat[i], ltr_col[i]);
            }
                
            out.println("</tt>");
            out.println("</body>");
            out.println("</html>");

            out.close();
        } catch(Exception e){
            e.printStackTrace();
            System.exit(1);
        }
    }
}
