package bio.spec.res;

/**
 * One residue: an amino acid with a modification and their summed mass.
 */
public class Res {

	private int acid_id;
	private int ptm_id;
	private float mass;

	public Res(int acid_id, int ptm_id, float mass) {
		this.acid_id = acid_id;
		this.ptm_id = ptm_id;
		this.mass = mass;
	}

	public int getAcidId() {
		return acid_id;
	}

	public int getPtmId() {
		return ptm_id;
	}

	public float getMass() {
		return mass;
	}

	public boolean isMatch(int a, int p) {
		return acid_id == a && ptm_id == p;
	}

	/**
	 * The same acid and modification, I and L counted as one acid.
	 */
	public static boolean isSameWithIL(Res a, Res b) {
		if (a.ptm_id != b.ptm_id)
			return false;
		return AcidList.isSameWithIL(a.acid_id, b.acid_id);
	}
}
