/*
 * Writes a temporary FASTA reference and an alignment file, then assembles them either through
 * Assm.main into an HTML file or through RefAlgnList and DP directly. Each alignment record is
 * five lines: TRYPSIN, "-", the read, the reference stretch and a score. Expected results are REF
 * with the edits that the reads share.
 */
package bio.spec.assm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssmTest {

	/**
	 * Holds the reference sequence, which must be at least 20 letters because write splits it at
	 * 20.
	 */
	static final String REF = "MASGKLVEWDNRTPQFYHCGKSTLVAEDNPWRGLHE";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/* Writes the reference and the reads, each given as read, reference stretch and score */
	private AssmMng write(String ref, String... rec) throws Exception {
		AssmMng pkg_mng = new AssmMng();
		pkg_mng.ref_seq_file_name = tmp.newFile().getPath();
		pkg_mng.algn_file_name = tmp.newFile().getPath();
		pkg_mng.output_file_name = tmp.getRoot() + "/out.html";
		// Splitting the reference over two lines after a header tests that the reader skips '>'
		// lines and joins the rest.
		Files.writeString(new File(pkg_mng.ref_seq_file_name).toPath(),
				">test\n" + ref.substring(0, 20) + "\n" + ref.substring(20) + "\n");
		String algn = "";
		for (int i = 0; i < rec.length; i += 3)
			algn += "TRYPSIN\n-\n" + rec[i] + "\n" + rec[i + 1] + "\n" + rec[i + 2] + "\n";
		Files.writeString(new File(pkg_mng.algn_file_name).toPath(), algn);
		return pkg_mng;
	}

	private String assm(AssmMng pkg_mng) {
		// RefAlgnList reads both files, and DP is built from its blocks and full reference. assm
		// must run before getRslt.
		RefAlgnList algn_list = new RefAlgnList(pkg_mng);
		DP dp = new DP(algn_list.getBlkArry(), algn_list.getRefFull(), pkg_mng);
		dp.assm();
		return dp.getRslt();
	}

	@Test
	public void mainWritesAssembledSequence() throws Exception {
		AssmMng pkg_mng = write(REF, "LVEYDNRTPQFYHCGK", "LVEWDNRTPQFYHCGK", "30",
				"ASGKLVEYDNR", "ASGKLVEWDNR", "20");
		Assm.main(new String[] {pkg_mng.ref_seq_file_name, pkg_mng.algn_file_name,
				"7", pkg_mng.output_file_name});
		String out = "";
		for (String ln : Files.readAllLines(new File(pkg_mng.output_file_name).toPath()))
			if (ln.startsWith("Output:"))
				out = ln.substring(7).replaceAll("<[^>]*>|&nbsp;?", "");
		// Both reads put Y where the reference has W in LVEW, so the output takes Y.
		assertEquals(REF.replace("LVEW", "LVEY"), out);
	}

	@Test
	public void readsDecideSubstitutionByAlpha() throws Exception {
		String[] rec = {"LVEYDNRTPQFYHCGK", "LVEWDNRTPQFYHCGK", "30",
				"ASGKLVEYDNR", "ASGKLVEWDNR", "20"};
		assertEquals(REF.replace("LVEW", "LVEY"), assm(write(REF, rec)));
		AssmMng pkg_mng = write(REF, rec);
		// With alpha set to 0, the same two reads no longer change the reference.
		pkg_mng.alpha = 0;
		assertEquals(REF, assm(pkg_mng));
	}

	@Test
	public void sharedDeletionAndInsertionAreAssembled() throws Exception {
		// The first three reads drop N from DNR, and the last two insert a second A into VAE.
		AssmMng pkg_mng = write(REF, "LVEWDRTPQFYHCGK", "LVEWDNRTPQFYHCGK", "30",
				"ASGKLVEWDR", "ASGKLVEWDNR", "20",
				"LVEWDRTPQ", "LVEWDNRTPQ", "15",
				"TPQFYHCGKSTLVAAEDNPWR", "TPQFYHCGKSTLVAEDNPWR", "35",
				"STLVAAEDNPWRGLHE", "STLVAEDNPWRGLHE", "25");
		assertEquals(REF.replace("DNR", "DR").replace("VAE", "VAAE"), assm(pkg_mng));
	}

	@Test
	public void repeatedReadsOfMergedReadFormOneCluster() throws Exception {
		// The reference gains the tail LGLIEVQAP. One read matches it exactly, and the others
		// carry one or two extra G.
		AssmMng pkg_mng = write(REF + "LGLIEVQAP", "LGLIEVQAP", "LGLIEVQAP", "20",
				"LGLIEGVQAP", "LGLIEVQAP", "20",
				"LGLIEGVQGAP", "LGLIEVQAP", "20",
				"LGLIEGVQGAP", "LGLIEVQAP", "20");
		RefAlgn[] algn = new RefAlgnList(pkg_mng).getAlgnArry();
		// All four reads end in a single alignment entry whose count is 2.
		assertEquals(1, algn.length);
		assertEquals(2, algn[0].getCnt());
	}

	@Test
	public void readsDifferingByGBesideAnotherGFormOneCluster() throws Exception {
		// The reads differ only by one extra G next to the G already present, and they count as
		// one entry of 2.
		AssmMng pkg_mng = write(REF + "LGLIEVQAP", "LGLIEGVQAP", "LGLIEVQAP", "20",
				"LGLIEGGVQAP", "LGLIEVQAP", "20");
		assertEquals(2, new RefAlgnList(pkg_mng).getAlgnArry()[0].getCnt());
	}

	@Test
	public void mismatchLongerThanItsColumnsWidensThem() throws Exception {
		// The read has YYY where the reference has a single D, so it is three residues against one
		// column.
		AssmMng pkg_mng = write(REF, "LVEWYYYNRTPQ", "LVEWDNRTPQ", "30");
		Assm.main(new String[] {pkg_mng.ref_seq_file_name, pkg_mng.algn_file_name,
				"7", pkg_mng.output_file_name});
		String out = Files.readString(new File(pkg_mng.output_file_name).toPath());
		// After tags are removed and &nbsp; becomes spaces, the whole read appears as one unbroken
		// run, so the output columns widened to fit YYY.
		assertTrue(out.replaceAll("<[^>]*>", "").replaceAll("&nbsp;?", " ").contains(" LVEWYYYNRTPQ "));
	}
}
