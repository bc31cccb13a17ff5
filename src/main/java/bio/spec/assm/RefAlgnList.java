package bio.spec.assm;

import bio.spec.pep.Seq;
import bio.util.BioFile;
import bio.util.BioUtil;
import bio.util.EnumPrint;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * List of alignment.
 */
public class RefAlgnList {
	private AssmMng pkg_mng;
	private Seq ref_full;
	private RefAlgn[] algn_arry;
	private Block[] blk_arry;

	/**
	 * Constructor. Read the aligntment from file.
	 * @param pkg_mng Assembly manager object
	 */
	public RefAlgnList(AssmMng pkg_mng) {
		this.pkg_mng = pkg_mng;
		// The reference must be read before the alignments, since each RefAlgn locates its line
		// inside it.
		ref_full = Seq.readSeq(pkg_mng.ref_seq_file_name);
		readRefAlgn(pkg_mng.algn_file_name);
		// Filtering precedes block generation so that blocks are built only for kept alignments.
		algn_arry = Filter.filterAlgn(algn_arry, ref_full, pkg_mng);
		geneBlkArry(algn_arry);
		// Sorting uses display starts, which exist only once blocks are generated.
		Arrays.sort(algn_arry);
	}

	/**
	 * Read the reference alignment from the file supplied by user.
	 * @param algn_file_name Alignment file name provided by user.
	 */
	public void readRefAlgn(final String algn_file_name) {
		try {
			// Each alignment occupies five lines: enzyme, an ignored line, spec, reference and
			// score; trailing lines that do not fill a record are dropped.
			int n = BioFile.getLineNum(algn_file_name);
			BioUtil.println(EnumPrint.VERBOSE, "The total number of alignments is " + n / 5 + ".");
			n /= 5;
			algn_arry = new RefAlgn[n];
			BufferedReader input = new BufferedReader(new FileReader(
					algn_file_name));
			for (int i = 0; i < n; i++) {
				String enzy_ln = input.readLine();
				input.readLine();
				String spd_ln = input.readLine();
				String ref_ln = input.readLine();
				String scr_ln = input.readLine();
				algn_arry[i] = new RefAlgn(i, ref_full.getSmplStr(), enzy_ln,
						spd_ln, ref_ln, scr_ln, pkg_mng);
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Refactor the algnment array again to generate all the block.
	 * @param algn Alignment array.
	 */
	private void geneBlkArry(RefAlgn[] algn) {
		LinkedList<Block> blk_list = new LinkedList<Block>();
		// Collects the blocks of every alignment in alignment order into one flat array.
		for (int i = 0; i < algn.length; i++) {
			algn[i].geneBlk();
			Block[] blk = algn[i].getBlkArry();
			for (int j = 0; j < blk.length; j++)
				blk_list.add(blk[j]);
		}
		blk_arry = blk_list.toArray(new Block[0]);
	}

	public Seq getRefFull() {
		return ref_full;
	}

	public Block[] getBlkArry() {
		return blk_arry;
	}

	public RefAlgn[] getAlgnArry() {
		return algn_arry;
	}
}
