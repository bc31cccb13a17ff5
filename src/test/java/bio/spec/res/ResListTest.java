/*
 * Checks residue lists built from modi.xml: the fixed modification on cysteine, and new entries
 * for unknown masses.
 */
package bio.spec.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResListTest {

	@Test
	public void cysteineCarriesCarbamidomethylation() {
		ResList res_list = ResList.getBasicList("modi.xml");
		String pep_str = res_list.smplStrToPepStr("ACK");
		int[] r = res_list.toIntArry(pep_str);
		// C becomes C[CAM], and getStr rebuilds the same string from the ids.
		assertEquals("AC[CAM]K", pep_str);
		assertEquals(pep_str, res_list.getStr(r));
		// The C residue mass is the cysteine mass plus the CAM shift.
		assertEquals(103.00919f + 57.021464f, res_list.getMass(r[1]), 1e-4);
	}

	@Test
	public void unknownModificationIsAddedOnce() {
		ResList res_list = ResList.getPeaksResList("modi.xml");
		int[] r = res_list.peaksToIntArry("M(+15.99)AM(+15.99)", '(', ')');
		// The first M(+15.99) adds residue 20, the second M reuses it, and A stays 0.
		assertArrayEquals(new int[] {20, 0, 20}, r);
		assertEquals(21, res_list.getResNum());
		// Residue 20's mass is methionine's 131.04049 plus 15.99.
		assertEquals(131.04049f + 15.99f, res_list.getMass(20), 1e-4);
	}
}
