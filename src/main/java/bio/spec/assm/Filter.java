package bio.spec.assm;

import bio.spec.enzy.EnumEnzyme;
import bio.spec.pep.Seq;
import bio.spec.res.AcidList;

import java.util.Arrays;
import java.util.LinkedList;

public class Filter {
    /**
     * Steps run in a fixed order: the score filter first, then same-tag clustering and merging,
     * then per-position and substring pruning on the merged set.
     */
    public static RefAlgn[] filterAlgn(RefAlgn[] ori, Seq ref_full, AssmMng pkg_mng){
        RefAlgn[] algn_arry = ori;

        // 1. Filter by scores
        algn_arry = filterByScr(algn_arry, pkg_mng);

        // 2. Remove the first G missed
        if(pkg_mng.rm_first_G) {
            // rmFrstMisG changes the alignments in place, and so also changes the objects in the
            // caller's array.
            for (int i = 0; i < algn_arry.length; i++)
                algn_arry[i].rmFrstMisG(ref_full.getSmplStr(), pkg_mng);
        }

        // 4. Filter by the same sequence tag ignoring I/L ambiguity
        RefAlgn[][] same_algn = getSameSpdTag(algn_arry, pkg_mng);

        // 5. Merge alignment with the same spectral tag
        algn_arry = mergeSameSpdTag(same_algn);

        // 6. Remove alignment with same mapping position and lower scores
        algn_arry = filterByMaxScr(algn_arry, pkg_mng);

        // 7. Remove alignment by substring
        algn_arry = filterBySubstring(algn_arry, pkg_mng);

        System.out.println("Filtering FINISHED.\n" + algn_arry.length + " alignments remain.");

        return algn_arry;
    }

    // 0. Output algn number
    private static void outputAlgnNum(RefAlgn[] algn){
        System.out.println("Total alignment number: "+algn.length);

        int cnt;
        for(EnumEnzyme enzy: EnumEnzyme.values()){
            cnt = 0;
            for(int i=0; i<algn.length; i++) {
                if(algn[i].getEnzy()==enzy)
                    cnt++;
                // This print sits inside the inner loop, so it runs once per alignment per enzyme
                // with a running count.
                System.out.println(enzy.getName()+" alignment number: "+cnt);
            }
        }
    }

    // 1. Filter by scores
    private static RefAlgn[] filterByScr(RefAlgn[] algn, AssmMng pkg_mng){
        LinkedList<RefAlgn> list = new LinkedList<>();
        for(int i=0; i<algn.length; i++)
            if(algn[i].isGoodScr(pkg_mng.spd_scr_thre, pkg_mng.avg_scr_thre))
                list.add(algn[i]);
        return list.toArray(new RefAlgn[0]);
    }

    // 2. Judge whether two letters are the same
    private static boolean isSameLtr(char a, char b, AssmMng pkg_mng){
        // I/L and K/Q equivalence apply only when their flags are set; identical letters always
        // match.
        if(a==b)
            return true;
        else if(pkg_mng.isILSame)
            if(AcidList.isILPair(a,b))
                return true;

        if(pkg_mng.isKQSame)
            if(AcidList.isKQPair(a,b))
                return true;
        return false;
    }

    // 3. Judge whether two sequences are the same, allowing a single extra G in either one
    private static boolean isSame(String a, String b, AssmMng pkg_mng){

        int bgn, end;

        if(a.length()==b.length()) {
            for (int i = 0; i < a.length(); i++)
                if (!isSameLtr(a.charAt(i), b.charAt(i), pkg_mng))
                    return false;
            return true;
        } else if(a.length()+1==b.length()){
            // bgn ends as the index of the last matching prefix letter, and end as the index of
            // the first matching suffix letter on the shorter side. They overlap when the extra
            // letter sits in a run of equal letters, and then b.charAt(end) is one of that run.
            bgn = -1;
            for (int i = 0; i < a.length(); i++)
                if (isSameLtr(a.charAt(i), b.charAt(i), pkg_mng))
                    bgn++;
                else
                    break;

            end = a.length();
            for (int i = a.length()-1; i >= 0; i--)
                if(isSameLtr(a.charAt(i), b.charAt(i+1), pkg_mng))
                    end--;
                else
                    break;

            if(bgn+1>=end)
                if(b.charAt(end)=='G')
                    return true;
            return false;
        } else if(a.length()==b.length()+1){
            bgn = -1;
            for (int i = 0; i < b.length(); i++)
                if (isSameLtr(a.charAt(i), b.charAt(i), pkg_mng))
                    bgn++;
                else
                    break;

            end = b.length();
            for (int i = b.length()-1; i >= 0; i--)
                if(isSameLtr(a.charAt(i+1), b.charAt(i), pkg_mng))
                    end--;
                else
                    break;

            if(bgn+1>=end)
                if(a.charAt(end)=='G')
                    return true;
            return false;
        }
        return false;
    }

    // 4. Filter by the same sequence tag (ignoring I/L ambiguity)
    //      Return: array of clusters of alignments with the same sequence tags
    private static RefAlgn[][] getSameSpdTag(RefAlgn[] algn, AssmMng pkg_mng){
        // Position of the first same ones; first appearance position if not any else
        int[] frst_pos = new int[algn.length];
        int[] cnt = new int[algn.length];
        int n = 0;
        for(int i=0; i<algn.length; i++){
            boolean is_new = true;
            // An alignment joins the first earlier alignment it matches. The matching is not
            // transitive, so a row is keyed by that earlier alignment's own index.
            frst_pos[i] = i;
            for(int j=0; j<i; j++)
                if(isSame(algn[i].getSpdSeq(), algn[j].getSpdSeq(), pkg_mng)) {
                    frst_pos[i] = j;
                    // A new row is counted only when no row is keyed by the match yet.
                    if (cnt[j] > 0)
                        is_new = false;
                    break;
                }
            if(is_new)
                n += 1;

            cnt[frst_pos[i]] += 1;
        }

        // Mapping frst_pos to saving position (rslt index)
        int[] map = new int[algn.length];
        RefAlgn[][] rslt = new RefAlgn[n][];
        int k = 0;
        for(int i=0; i<algn.length; i++)
            if(cnt[i]>0) {
                map[i] = k;
                rslt[k] = new RefAlgn[cnt[i]];
                k += 1;
            } else
                map[i] = -1;

        int row_idx;
        int[] num = new int[n];
        for(int i=0; i<algn.length; i++){
            // Each alignment lands in the row of the index it was matched to, in input order.
            row_idx = map[frst_pos[i]];
            rslt[row_idx][num[row_idx]] = algn[i];
            num[row_idx]++;
        }

        return rslt;
    }

    // 5. Merge alignment with the same spectral tag (ignoring I/L ambiguity)
    private static RefAlgn[] mergeSameSpdTag(RefAlgn[][] same_algn){
        RefAlgn[] rslt = new RefAlgn[same_algn.length];

        int best_pos;
        float best_scr;
        for(int i=0; i<same_algn.length; i++){
            // Each cluster has at least one member, so best_pos is always set; ties keep the
            // earliest.
            best_pos = -1;
            best_scr = Float.NEGATIVE_INFINITY;
            for(int j=0; j<same_algn[i].length; j++)
                if(same_algn[i][j].getSpdScr()>best_scr){
                    best_scr = same_algn[i][j].getSpdScr();
                    best_pos = j;
                }

            rslt[i] = same_algn[i][best_pos];
            // The chosen representative carries the cluster size as its count weight.
            rslt[i].setCntWgt(same_algn[i].length);
        }

        return rslt;
    }

    // 7. Remove alignment by substring

    private static RefAlgn[] filterBySubstring(RefAlgn[] algn, AssmMng pkg_mng){
        boolean[] dele = new boolean[algn.length];
        Arrays.fill(dele, false);

        for(int i=0; i<algn.length; i++)
            for(int j=i+1; j<algn.length; j++)
                if(dele[i]==false && dele[j]==false) {
                    if (RefAlgn.isWrongSubstring(algn[i], algn[j], pkg_mng))
                        dele[i] = true;
                    if (RefAlgn.isWrongSubstring(algn[j], algn[i], pkg_mng))
                        dele[j] = true;
                }

        LinkedList<RefAlgn> list = new LinkedList<>();
        for(int i=0; i<algn.length; i++)
            if(!dele[i])
                list.add(algn[i]);

        return list.toArray(new RefAlgn[0]);
    }

    // 6. Remove alignment with same mapping position and lower scores
    private static RefAlgn[] filterByMaxScr(RefAlgn[] algn, AssmMng pkg_mng){
        boolean[] dele = new boolean[algn.length];
        Arrays.fill(dele, false);

        for(int i=0; i<algn.length; i++)
            for(int j=i+1; j<algn.length; j++)
                if(dele[i]==false && dele[j]==false && algn[i].getRefBgn()==algn[j].getRefBgn() &&
                        algn[i].getRefEnd()==algn[j].getRefEnd()) {
                    // On equal scores the earlier alignment is kept.
                    if (algn[i].getSpdScr() >= algn[j].getSpdScr())
                        dele[j] = true;
                    else
                        dele[i] = true;
                }

        LinkedList<RefAlgn> list = new LinkedList<>();
        for(int i=0; i<algn.length; i++)
            if(!dele[i])
                list.add(algn[i]);

        return list.toArray(new RefAlgn[0]);
    }
}
