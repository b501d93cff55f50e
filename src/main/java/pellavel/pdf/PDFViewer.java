/*
 * Entry point that sets up and runs the signature-placement dialog and turns its result into a
 * PDFSignApparence. The setters choose the language bundle and write FrmViewer's static settings,
 * which apply to dialogs created later. checkApparence builds a modal FrmViewer, and
 * manageApparence shows it, blocks until it is hidden, then reads the page, rectangle, stamp,
 * reason and locality before destroying it.
 */
package pellavel.pdf;

import java.awt.Image;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.icepdf.core.pobjects.PDimension;

public class PDFViewer {

	/**
	 * Shared by every dialog for labels and messages; setLan replaces it, so a change affects
	 * later lookups in all instances.
	 */
	public static ResourceBundle dictionary = ResourceBundle.getBundle("pellavel.pdf.Dictionary-IT");
	public static final String IT="IT";
	public static final String EN="EN";
	public static final String DE="DE";
	
	Image formIcon=null;
	Logger log=null;
	
	public PDFViewer(){
	}
	
	/**
	 * Matches on a prefix of the upper-cased code, so "en_US" selects the English bundle. Any
	 * other code throws, and a null code surfaces as a NullPointerException after its stack trace
	 * is printed.
	 */
	public void setLan(String lang)throws Exception{
		try{
			if(lang.toUpperCase().startsWith(IT))
				dictionary = ResourceBundle.getBundle("pellavel.pdf.Dictionary-IT");
			else if(lang.toUpperCase().startsWith(EN))
				dictionary = ResourceBundle.getBundle("pellavel.pdf.Dictionary-EN");
			else if(lang.toUpperCase().startsWith(DE))
				dictionary = ResourceBundle.getBundle("pellavel.pdf.Dictionary-DE");
			else
				throw new Exception("User language: "+lang+" is not supported");
		}catch(MissingResourceException m){
			m.printStackTrace();
			throw m;
		}catch(Exception n){
			n.printStackTrace();
			throw n;
		}
	}
	
	public void setAlwaysOnTop(boolean aot){
		FrmViewer.alwaysOnTop=aot;
	}
	
	public void setLastCustomStamp(String path){
		FrmViewer.lastStampPath=path;
	}
	
	public void setDefaultStamp(String path){
		FrmViewer.defaultStamp=path;
	}
	
	public void setFormIcon(Image formIcon){
		this.formIcon=formIcon;
	}
	public void setLogger(Logger plog){
		this.log=plog;
	}
	public PDFSignApparence checkApparence(String path){
		return checkApparence(path,null,null);
	}
	
	public PDFSignApparence checkApparence(URL path){
		return checkApparence(path,null,null);
	}
	
	public PDFSignApparence checkApparence(String path,String ragione,String localita){
		FrmViewer fd = new FrmViewer(null,true,log,formIcon,path,ragione,localita);
		return manageApparence(fd);
		
	}
	
	public PDFSignApparence checkApparence(URL path,String ragione,String localita){
		FrmViewer fd = new FrmViewer(null,true,log,formIcon,path,ragione,localita);
		return manageApparence(fd);
	}
	
	/**
	 * Returns null when the dialog was hidden with no area, as happens after the user confirms an
	 * invisible signature.
	 */
	private PDFSignApparence manageApparence(FrmViewer fd){
		PDFSignApparence apps= new PDFSignApparence();
		fd.setVisible(true);
		if(fd.getAnnotation().getCurrentAnnotation()!=null){
			PDimension pd = fd.getAnnotation().getCurrentAnnotation().getDocument().getPageDimension(fd.getAnnotation().getCurrentAnnotation().getPageIndex(),0.0f);
			if(log!=null)
				log.log(Level.INFO,"PDimension: "+pd);
			// PDFSignApparence takes 1-based page numbers: index 0 becomes page 1.
			apps.setPage(fd.getAnnotation().getCurrentAnnotation().getPageIndex()+1);
			
			float w = fd.getAnnotation().getCurrentAnnotation().getAnnotation().getUserSpaceRectangle().width;
			float h = fd.getAnnotation().getCurrentAnnotation().getAnnotation().getUserSpaceRectangle().height;
			float x = fd.getAnnotation().getCurrentAnnotation().getAnnotation().getUserSpaceRectangle().x;
			float y = fd.getAnnotation().getCurrentAnnotation().getAnnotation().getUserSpaceRectangle().y;
			
			// Each value is truncated on its own, so x=100.7 and w=50.6 give left 100 and right
			// 150, not 151.
			apps.setLeftx((int)x);
			apps.setLefty((int)y);
			apps.setRightx((int)x+(int)w);
			apps.setRighty((int)y+(int)h);
			
			String timbro = fd.getTimbro();
			String localita=fd.getLocality();
			String ragione=fd.getReason();
			if(timbro==null || timbro.trim().equals("")){
				if(log!=null)
					log.log(Level.INFO,"No timbro.");
				apps.setAwtImage(null);
				apps.setCustomImagePath(null);
			}
			else{
				// The default choice loads an image resource relative to PDFSignApparence and uses
				// FP_default when defaultStamp is not found; any failure leaves no image.
				if(timbro.equals(FrmViewer.default_timbro)){
					try{
						if(log!=null)
							log.log(Level.INFO,"Use default timbro: "+FrmViewer.defaultStamp);
						URL sct = PDFSignApparence.class.getResource(FrmViewer.defaultStamp);
						ImageIcon icon=null;
						if(sct==null)
							icon = new ImageIcon(PDFSignApparence.class.getResource(FrmViewer.FP_default));
						else
							icon = new ImageIcon(sct);
						apps.setAwtImage(icon.getImage());
						apps.setCustomImagePath(null);
					}catch(Exception n){
						if(log!=null)
							log.log(Level.WARNING, "cannot save default timbro. "+n.getMessage());
						if(log!=null)
							log.log(Level.INFO,"No timbro configured");
						apps.setAwtImage(null);
						apps.setCustomImagePath(null);
					}
				}else{
					if(log!=null)
						log.log(Level.INFO,"Chosen timbro: "+timbro);
					
					// A custom path is loaded as a file and is also kept as the custom image path.
					ImageIcon icon = new ImageIcon(timbro);
					apps.setAwtImage(icon.getImage());
					apps.setCustomImagePath(timbro);
				}
			}
			apps.setReason(ragione);
			apps.setLocation(localita);
			
			// destroy and dispose run on both branches, so the controller and the window are
			// released either way.
			fd.destroy();
			fd.dispose();
			return apps;
		}
		else{
			fd.destroy();
			fd.dispose();
			return null;
		}
			
	}
}
