/*
 * Checks how Enzyme.brkSeq splits sequences for TRYPSIN and for OTHER.
 */
package bio.spec.enzy;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class EnzymeTest {

	@Test
	public void trypsinCutsAfterKAndRButNotBeforeP() {
		// Cuts happen after K at 8 and R at 10. K at 2 and R at 5 stay joined because P follows
		// them.
		assertArrayEquals(new String[] {"MAKPGRPDK", "LR", "AS"},
				Enzyme.brkSeq("MAKPGRPDKLRAS", EnumEnzyme.TRYPSIN));
	}

	@Test(timeout = 5000)
	public void otherEnzymeLeavesSequenceWhole() {
		assertArrayEquals(new String[] {"MAKPGR"}, Enzyme.brkSeq("MAKPGR", EnumEnzyme.OTHER));
	}
}
