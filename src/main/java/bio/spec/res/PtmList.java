package bio.spec.res;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Table of modifications read from an XML file of ptm elements, each with a name, an abbreviation
 * and a mass; entry 0 is no modification.
 */
public class PtmList {

	/**
	 * These are parallel lists of one length, kept in step by addPtm. The index is the ptm id.
	 */
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> abbr_name = new ArrayList<String>();
	private ArrayList<Float> mass = new ArrayList<Float>();

	public PtmList(String file_name) {
		try {
			NodeList ptm = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(new File(file_name))
					.getElementsByTagName("ptm");
			for (int i = 0; i < ptm.getLength(); i++) {
				Element e = (Element) ptm.item(i);
				// A ptm without a parsable mass attribute throws here, and the process exits.
				addPtm(e.getAttribute("name"), e.getAttribute("abbr_name"),
						Float.parseFloat(e.getAttribute("mass")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A file that cannot be read or parsed ends the process with status 1.
			System.exit(1);
		}
	}

	/**
	 * Returns the index of the entry whose name or abbreviation is s, or -1.
	 */
	public int toInt(String s) {
		// The first match wins, so a later entry with the same name is never returned.
		for (int i = 0; i < name.size(); i++)
			if (name.get(i).equals(s) || abbr_name.get(i).equals(s))
				return i;
		return -1;
	}

	public float getMass(int p) {
		return mass.get(p);
	}

	public String getAbbrName(int p) {
		return abbr_name.get(p);
	}

	public void addPtm(String name, String abbr_name, float mass) {
		this.name.add(name);
		this.abbr_name.add(abbr_name);
		this.mass.add(mass);
	}

	public int getPtmNum() {
		return name.size();
	}
}
