/*
 * Looks up BLOSUM90 through Matrix by AcidList ids. The checks require the scores to be symmetric
 * and fix three entries, which ties the table order to AcidList's letter order.
 */
package bio.spec.mat;

import static org.junit.Assert.assertEquals;

import bio.spec.res.AcidList;

import org.junit.Test;

public class MatrixTest {

	@Test
	public void blosum90FollowsAcidOrder() {
		// The penalty arguments do not enter getScr.
		Matrix mat = new Matrix(EnumMatrix.BLOSUM90, -11, -1, -11);
		for (int a = 0; a < 20; a++)
			for (int b = 0; b < 20; b++)
				assertEquals(mat.getScr(a, b), mat.getScr(b, a), 0);
		assertEquals(11, mat.getScr(AcidList.toInt('W'), AcidList.toInt('W')), 0);
		assertEquals(2, mat.getScr(AcidList.toInt('W'), AcidList.toInt('Y')), 0);
		assertEquals(1, mat.getScr(AcidList.toInt('I'), AcidList.toInt('L')), 0);
	}
}
