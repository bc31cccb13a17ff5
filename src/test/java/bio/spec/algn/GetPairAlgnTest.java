/*
 * Runs pairwise alignment through RefAlgn with a reference and a read, then checks the columns,
 * the block break points and the block types. Block types are read in order after geneBlk, and
 * each expected string lists them separated by single spaces.
 */
package bio.spec.algn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import bio.spec.assm.AssmMng;
import bio.spec.assm.Block;
import bio.spec.assm.RefAlgn;

import org.junit.Test;

public class GetPairAlgnTest {

	AssmMng pkg_mng = new AssmMng();

	/**
	 * The reference string is passed both before and after the read, with index 0, TRYPSIN and
	 * score "20".
	 */
	private RefAlgn algn(String ref, String spd) {
		return new RefAlgn(0, ref, "TRYPSIN", spd, ref, "20", pkg_mng);
	}

	private String getTypes(RefAlgn algn) {
		algn.geneBlk();
		String s = "";
		for (Block b : algn.getBlkArry())
			s = s + b.getAlgnType() + " ";
		return s.trim();
	}

	@Test
	public void adjacentMissingResiduesFormOneGap() {
		// The read lacks D and F, so one layout is gapping D and F apart to match E with E. The
		// affine alignment instead puts D against E and gaps E and F together, paying one gap
		// open.
		PairAlgn pair = algn("ACDEFGH", "ACEGH").getPairAlgn();
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6}, pair.getA());
		assertArrayEquals(new int[] {0, 1, 2, -1, -1, 3, 4}, pair.getB());
		// same is true, true, false, false, false, true, true, so columns 2 to 4 form one block
		// that ends at 4.
		assertArrayEquals(new int[] {0, 1, 4, 5, 6}, pair.getBrkPnt());
	}

	@Test
	public void blocksTakeTheirTypes() {
		assertEquals("MATCH INSERTION MATCH MISMATCH MATCH DELETION MATCH INSERTION MATCH",
				getTypes(algn("LVWDTPQF", "LVYDQF")));
		assertEquals("MATCH INSERTION MATCH MASSMATCH MATCH INSERTION MATCH",
				getTypes(algn("AKNEL", "AKGGEL")));
		assertEquals("MATCH INSERTION MATCH INSERTION MATCH", getTypes(algn("LVI", "LVL")));
		assertEquals("MATCH INSERTION MATCH INSERTION MATCH INSERTION MATCH",
				getTypes(algn("TLIA", "TILA")));
	}
}
