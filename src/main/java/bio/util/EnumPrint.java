package bio.util;

/**
 * Enum type for print
 */
public enum EnumPrint {

	/**
	 * Print levels passed to BioUtil print calls.
	 */
	VERBOSE,
	DEBUG;
	
}
