package pellavel.pdf;

import java.awt.Image;

/**
 * The signature appearance chosen in FrmViewer: the page (one-based), the corners of the area in
 * user space, the stamp image with its custom path, the reason and the location.
 */
public class PDFSignApparence {

	int page;
	int leftx;
	int lefty;
	int rightx;
	int righty;
	Image awtImage=null;
	String customImagePath=null;
	String reason=null;
	String location=null;
	
	public int getPage(){
		return page;
	}
	public void setPage(int page){
		this.page=page;
	}
	public int getLeftx(){
		return leftx;
	}
	public void setLeftx(int leftx){
		this.leftx=leftx;
	}
	public int getLefty(){
		return lefty;
	}
	public void setLefty(int lefty){
		this.lefty=lefty;
	}
	public int getRightx(){
		return rightx;
	}
	public void setRightx(int rightx){
		this.rightx=rightx;
	}
	public int getRighty(){
		return righty;
	}
	public void setRighty(int righty){
		this.righty=righty;
	}
	public Image getAwtImage(){
		return awtImage;
	}
	public void setAwtImage(Image awtImage){
		this.awtImage=awtImage;
	}
	public String getCustomImagePath(){
		return customImagePath;
	}
	public void setCustomImagePath(String customImagePath){
		this.customImagePath=customImagePath;
	}
	public String getReason(){
		return reason;
	}
	public void setReason(String reason){
		this.reason=reason;
	}
	public String getLocation(){
		return location;
	}
	public void setLocation(String location){
		this.location=location;
	}
}
