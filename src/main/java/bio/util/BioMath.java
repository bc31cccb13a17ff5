/*
 * Reductions over float and int arrays: maximum and its position, sums, inner product and cosine
 * similarity.
 */
package bio.util;

public class BioMath {

	/**
	 * Strict comparison keeps the first of tied maxima; an empty or all-NaN array gives -1.
	 */
	public static int getMaxPos(float[] score) {
		int max_pos = -1;
		float max_score = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < score.length; i++) {
			if (score[i] > max_score) {
				max_score = score[i];
				max_pos = i;
			}
		}
		return max_pos;
	}	

	/**
	 * An empty array gives negative infinity.
	 */
	public static float getMax(float[] score) {
		float max_score = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < score.length; i++) {

			if (score[i] > max_score) {
				max_score = score[i];
			}

		}
		return max_score;
	}

	public static float getSum(float[][] s) {
		float resu = 0;
		for (int i = 0; i < s.length; i++)
			for (int j = 0; j < s[i].length; j++)
				resu = resu + s[i][j];
		return resu;
	}

	public static float getSum(float[] s) {
		float resu = 0;
		for (int i = 0; i < s.length; i++)
			resu = resu + s[i];
		return resu;
	}

	public static int getSum(int[] s) {
		int resu = 0;
		for (int i = 0; i < s.length; i++)
			resu = resu + s[i];
		return resu;
	}

	/**
	 * Loops over a's length, so b must be at least as long; the sum is kept in double.
	 */
	public static double innerProd(float[] a, float[] b) {
		double inner_score = 0;
		for (int i = 0; i < a.length; i++) {
			inner_score = inner_score
					+ (a[i] * b[i]);

		}
		return inner_score;
	}

	public static double cosinAngle(float[] a, float[] b) {
		double inner_score = 0;
		double b_score = 0;
		double a_score = 0;

		for (int i = 0; i < a.length; i++) {
			a_score = a_score + (a[i] * a[i]);
			b_score = b_score + (b[i] * b[i]);
			inner_score = inner_score + (a[i] * b[i]);

		}
		// A zero vector has no direction, so 0 is returned instead of dividing by zero.
		if (a_score == 0 || b_score == 0)
			return 0;
		else
			return inner_score / Math.sqrt(a_score * b_score);

	}

}
