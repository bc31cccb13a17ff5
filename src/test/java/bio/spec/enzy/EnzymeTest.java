package bio.spec.enzy;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class EnzymeTest {

	@Test
	public void trypsinCutsAfterKAndRButNotBeforeP() {
		assertArrayEquals(new String[] {"MAKPGRPDK", "LR", "AS"},
				Enzyme.brkSeq("MAKPGRPDKLRAS", EnumEnzyme.TRYPSIN));
	}
}
