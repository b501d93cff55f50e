/*
 * Runs the PDF viewer once by hand: prints the library version, configures an always-on-top
 * English viewer with a preset stamp image, requests a signature appearance for a sample file with
 * a reason and place, then prints what it returns.
 */
package pellavel.pdf.test;

import pellavel.pdf.PDFSignApparence;
import pellavel.pdf.PDFViewer;
import pellavel.pdf.Version;

public class PDFTest {

	public static void main(String[] args) {
		try{
			System.out.println("pellavel.pdf.Version: "+Version.getVersion());
			PDFViewer objPDF = new PDFViewer();
			objPDF.setAlwaysOnTop(true);
			objPDF.setLan("EN");
			// Paths resolve against the working directory.
			objPDF.setLastCustomStamp("test/CI_retro.jpg");
			PDFSignApparence objApparence = objPDF.checkApparence("test/A.pdf", "Approvazione","Roma");
			System.out.println("objApparence.getTimbro(): "+objApparence.getAwtImage());
			System.out.println("objApparence.getLocation(): "+objApparence.getLocation());
			System.out.println("objApparence.getPage(): "+objApparence.getPage());
			System.out.println("objApparence.getReason(): "+objApparence.getReason());
			// Exit is reached only on success; any exception skips it and main returns normally.
			System.exit(0);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Main Exception: "+e.getMessage());
		} 

	}

}
