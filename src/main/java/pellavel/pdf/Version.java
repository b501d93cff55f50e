/*
 * Exposes a fixed version string through a static getter.
 */
package pellavel.pdf;

public class Version {

			private static final String version="0.0.1";
			
			public static String getVersion(){
				return version;
			}

}
