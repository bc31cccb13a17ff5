package bio.spec.algn;

/**
 * Enumerable type of an alignment block.
 */
public enum EnumAlgn {
	MATCH,
	MISMATCH,
	/**
	 * A different residue string of equal total mass, as N against GG in the tests.
	 */
	MASSMATCH,
	INSERTION,
	DELETION;
}
