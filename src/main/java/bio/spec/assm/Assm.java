/*
 * Command-line entry point that loads four arguments into a shared AssmMng settings object, builds
 * the alignment list from the reference and alignment files, runs DP assembly over its blocks, and
 * hands the result string and confidence array to ExHtml for output.
 */
package bio.spec.assm;

public class Assm {

    public static void main (String[] args) {

        if (args.length != 4) {
            System.out.println("Invalid arguments");
            System.out.println("Use java -jar Champs ref_seq_name, align_file_name, alpha, output_file_name");
            return;
        }

        AssmMng pkg_mng = new AssmMng();

        pkg_mng.ref_seq_file_name = args[0];
        pkg_mng.algn_file_name = args[1];
        // Float.parseFloat throws NumberFormatException on a non-numeric alpha, which ends the run
        // here.
        pkg_mng.alpha = Float.parseFloat(args[2]);
        pkg_mng.output_file_name = args[3];

        RefAlgnList algn_list = new RefAlgnList(pkg_mng);   // read input file, assign tags

        DP dp = new DP(algn_list.getBlkArry(), algn_list.getRefFull(), pkg_mng);

        // assm() must run before getRslt and getConf read its results.
        dp.assm();

        String dp_str = dp.getRslt();
        int[] conf = dp.getConf();
        ExHtml ex = new ExHtml(algn_list.getAlgnArry(), algn_list.getBlkArry(), algn_list.getRefFull(), pkg_mng);
        ex.setDpStr(dp_str);
        ex.setConf(conf);
        ex.disp();

        System.out.println("\nAlgorithm Finished.");
        System.out.println("The result is in " + pkg_mng.output_file_name + ".");

    }

}
