/*
 * Extends the ICEpdf SwingController so that the given UpdateListner's update runs after every
 * handled action and every document view update, which lets FrmViewer check which page the area is
 * on. The listener must not be null. The drag, drop and zoom overrides only delegate.
 */
package pellavel.pdf;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;

import org.icepdf.ri.common.SwingController;

public class MyDocumentController extends SwingController {

	UpdateListner lis=null;
	
	public MyDocumentController(UpdateListner lis){
		super();
		this.lis=lis;
	}
	
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		lis.update();
	}
	
	public void drop(DropTargetDropEvent dtde){
		super.drop(dtde);
	}
	
	public void dragEnter(DropTargetDragEvent dtde){
		super.dragEnter(dtde);
	}
	
	/**
     * Increase the zoom level by one increment
     */
	public void zoomIn(){
		super.zoomIn();
	}
	
	
    /**
     * Decrease the zoom level by one increment
     */
	public void zoomOut(){
		super.zoomOut();
	}
	
	public void updateDocumentView(){
		super.updateDocumentView();
		lis.update();
	}
}
