package pellavel.pdf;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with the given extension.
 */
public class MyFileFilter extends FileFilter {

	String extension;
	String description;
	
	public MyFileFilter(String extension,String description){
		this.extension=extension;
		this.description=description;
	}
	
	public boolean accept(File f){
		return f.isDirectory() || f.getName().toLowerCase().endsWith("."+extension.toLowerCase());
	}
	
	public String getDescription(){
		return description;
	}
}
