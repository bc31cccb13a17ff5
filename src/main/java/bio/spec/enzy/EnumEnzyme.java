package bio.spec.enzy;

import java.util.regex.Pattern;

/**
 * Enumerable enzyme object.
 */
public enum EnumEnzyme {
	/**
	 * rela_pos is added to the match end: -1 puts the break after the first matched residue, so
	 * the following residue is only a context check; 0 breaks after the whole match.
	 */
	TRYPSIN("TRYPSIN", "[RK][^P]", -1), LYSC("LYSC", "K", 0), GLUC(
			"GLUC", "[DE][^PE]", -1), CHRYMOTRYPSIN("CHRYMOTRYPSIN",
			"([^P]Y|[FWML])[^P]", -1), OTHER("OTHER", "", 0);

	private String name;
	private Pattern patt;
	private int rela_pos;

	/**
	 * Constructor.
	 * @param name Name of the enzyme.
	 * @param patt_str Regular axpression for break sequence.
	 * @param rela_pos Break position on the enzyme.
	 */
	EnumEnzyme(String name, String patt_str, int rela_pos) {
		this.name = name;
		this.patt = Pattern.compile(patt_str);
		this.rela_pos = rela_pos;
	}

	public String getName() {
		return name;
	}

	public Pattern getPatt() {
		return patt;
	}

	public int getRelaPos() {
		return rela_pos;
	}

	/**
	 * Method for getting corresponding enumerable object given its name.
	 * @param name Name of the enzyme.
	 * @return Enumerable enzyme object or OTHER if not found.
	 */
	public static EnumEnzyme getEnzyme(String name) {
		// Matching is exact and case-sensitive against the enum's name string.
		for (EnumEnzyme enzy : EnumEnzyme.values())
			if (enzy.getName().equals(name))
				return enzy;
		return OTHER;
	}
}
