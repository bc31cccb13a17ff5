package bio.spec.res;

/**
 * The 20 standard amino acids; an acid's id is its index in NAME, the order of the BLOSUM tables
 * in EnumMatrix.
 */
public class AcidList {

	/**
	 * This order must match the EnumMatrix tables and MASS. MatrixTest checks this.
	 */
	private static final String NAME = "ARNDCQEGHILKMFPSTWYV";

	/* Monoisotopic residue masses, in the order of NAME */
	private static final float[] MASS = {71.03711f, 156.10111f, 114.04293f,
			115.02694f, 103.00919f, 128.05858f, 129.04259f, 57.02146f,
			137.05891f, 113.08406f, 113.08406f, 128.09496f, 131.04049f,
			147.06841f, 97.05276f, 87.03203f, 101.04768f, 186.07931f,
			163.06333f, 99.06841f};

	/**
	 * Returns -1 for a letter that is not a standard amino acid.
	 */
	public static int toInt(char c) {
		return NAME.indexOf(c);
	}

	public static char getName(int a) {
		return NAME.charAt(a);
	}

	public static float getMass(int a) {
		return MASS[a];
	}

	public static boolean isILPair(char a, char b) {
		return (a == 'I' && b == 'L') || (a == 'L' && b == 'I');
	}

	/**
	 * The same acid, I and L counted as one.
	 */
	public static boolean isSameWithIL(int a, int b) {
		// getName throws for an id outside 0 to 19.
		return a == b || isILPair(getName(a), getName(b));
	}

	public static boolean isKQPair(char a, char b) {
		// K and Q differ in mass by only 0.03638, 128.09496 against 128.05858.
		return (a == 'K' && b == 'Q') || (a == 'Q' && b == 'K');
	}
}
