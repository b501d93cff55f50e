/*
 * Modal dialog that shows a PDF with ICEpdf and collects where a signature goes: the user draws
 * one rectangle with the link annotation tool, picks the default or a custom stamp image, and
 * types a reason and a locality. initController builds a MyDocumentController whose update hook
 * runs controllpage, and installs AnnotationCB, which stores the drawn component. manageSign then
 * puts the viewer into drawing mode. controllpage discards the area when the user moves to another
 * page, so a kept area lies on the page being viewed. The sign button or a window close hides the
 * dialog; the caller then reads the area and the getters and calls destroy.
 */
package pellavel.pdf;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.common.views.DocumentViewModel;

/**
 * Dialog that shows a PDF document and lets the user select the signature
 * area, the stamp image, the reason and the locality.
 *
 */

public class FrmViewer extends javax.swing.JDialog {

    // viewer components
	SwingController controller;
    /**
     * Holds the single drawn area; PDFViewer reads it through getAnnotation after the dialog has
     * been hidden.
     */
    AnnotationCB annoCB;
    /**
     * Cleared by destroy so that controllpage ignores later callbacks once the controller is being
     * disposed and set to null.
     */
    private boolean enableupdate=true;
    SwingViewBuilder factory = null;
    private Logger logger =null;
    /**
     * One chooser shared by every dialog, so its current directory carries over from one dialog to
     * the next; initController adds a PNG filter to it on each construction.
     */
    private static final JFileChooser fc = new JFileChooser();
    /**
     * Sentinel that getTimbro returns for the default-stamp choice; PDFViewer compares against it
     * to load the bundled image instead of a file.
     */
    public static final String default_timbro="- use default -";
    /**
     * These static settings are written by PDFViewer's setters and read when a dialog is built, so
     * a change affects only dialogs created afterwards.
     */
    protected static boolean alwaysOnTop=false;
    protected static String lastStampPath=null;
    protected static String FP_default="defaultFP.png";
    /**
     * Resource name resolved relative to PDFSignApparence; PDFViewer falls back to FP_default when
     * it cannot be found.
     */
    protected static String defaultStamp=FP_default;
    
	private void initController(Logger plog, Image fI)
	{	
		fc.setMultiSelectionEnabled(false);
		MyFileFilter png=new MyFileFilter("png",PDFViewer.dictionary.getString("fileFilter.desc.png"));
		fc.addChoosableFileFilter(png);
		
		if(plog!=null)
			this.logger=plog;
		// Every controller action and document view update calls controllpage through this
		// listener, which is how page changes reach the area check.
		controller = new MyDocumentController(new UpdateListner(){
						public void update(){
							controllpage();
						}
				});
				
		factory = new SwingViewBuilder(controller);
		// install a annotation callback to capture annotation events.
        annoCB = new AnnotationCB(controller.getDocumentViewController());
        controller.getDocumentViewController().setAnnotationCallback(annoCB);
        controller.getDocumentViewController().setCurrentPageNext();
       
        JToolBar jtb=factory.buildPageNavigationToolBar();
        jtb.setLocation(10,10);
        jtb.setSize(200,25);
        getContentPane().add(jtb);
		initComponents();
		// The version check compares strings: "1.8.0" and "11" both compare at or above "1.6",
		// while "1.5.0" does not, so the icon is set only for the first two.
		if(fI!=null &&  System.getProperty("java.version").compareTo("1.6")>=0)
				setIconImage(fI);
	}

	/**
	 * Puts the loaded document into drawing mode: with the link annotation tool, a rectangle
	 * dragged on a page reaches AnnotationCB.newAnnotation, which keeps it as the area. It must
	 * run after initComponents, because it uses the text fields and the split pane.
	 */
	private void manageSign(String ragione,String locality){
	    controller.setAnnotationPanel(null);
	    controller.setZoom(0.7f);
	    controller.setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_LINK_ANNOTATION);
	    controller.getDocumentViewController().setViewCursor(DocumentViewController.CURSOR_SELECT);
        // Because initComponents sets DO_NOTHING_ON_CLOSE, closing the window only runs
        // sign(true), which asks the user before hiding the dialog.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            	sign(true);
            }
        });
        if(locality!=null)
        	txtLocalita.setText(locality);
        if(ragione!=null)
        	txtReason.setText(ragione);
        // Hides the left utility component of the split pane, so that only the page view shows.
        jSplitPane1.getLeftComponent().setVisible(false);
	}
    // Main Constructor.
    public FrmViewer(java.awt.Frame parent, boolean modal, Logger plog, Image fI, String filename,String ragione,String locality) {
        // The dialog is modal, so the caller's setVisible(true) blocks until sign hides the
        // dialog.
        super(parent, modal);
        initController(plog,fI);
        controller.openDocument(filename);
        manageSign(ragione,locality);
    }

    // Main Constructor.
    public FrmViewer(java.awt.Frame parent, boolean modal, Logger plog, Image fI, URL fileurl,String ragione,String locality) {
        super(parent, modal);
        initController(plog,fI);
        // The stream is opened here so that the document is loaded before manageSign sets the tool.
        try{
        	controller.openDocument(fileurl.openStream(),fileurl.toString(),fileurl.toString());
        }catch(IOException n){
        	n.printStackTrace();
        	// If the stream cannot be read, no document is loaded, but the dialog is still set up
        	// below.
        	if(logger!=null)
        		logger.log(Level.SEVERE, "Error in FrmViewer open", n);
        }
        manageSign(ragione,locality);
    }
    
    /**
     * Keeps the area on the page in view. If the stored area was drawn on page index 2 and the
     * user moves to index 3, the indices differ: the area is deleted, the reference is cleared and
     * the link tool is set again, so a new area can be drawn. With no area, each action sets the
     * link tool again. Every branch hides the left utility pane.
     */
    private void controllpage(){
        if(enableupdate){
        	if(annoCB.getCurrentAnnotation()!=null){
        		if(annoCB.getCurrentAnnotation().getPageIndex() != controller.getDocumentViewController().getCurrentPageIndex()){
        			controller.setAnnotationPanel(null);
        			// deleteAnnotation goes through AnnotationCB.removeAnnotation, which removes
        			// both the page annotation and its component.
        			controller.getDocumentViewController().deleteAnnotation(annoCB.getCurrentAnnotation());
        			annoCB.setCurrentAnnotation(null);
        			controller.setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_LINK_ANNOTATION);
        			controller.getDocumentViewController().setViewCursor(DocumentViewController.CURSOR_SELECT);
        	        jSplitPane1.getLeftComponent().setVisible(false);
        		}
        		else{
        			jSplitPane1.getLeftComponent().setVisible(false);
        		}
    		}
        	else{
        		controller.setAnnotationPanel(null);
        		controller.setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_LINK_ANNOTATION);
        		// jSplitPane1 is assigned only in initComponents, which runs after the controller
        		// and this listener already exist.
        		if(jSplitPane1!=null)
        			jSplitPane1.getLeftComponent().setVisible(false);
        	}
	    }
    }
    
    public AnnotationCB getAnnotation(){
    	return annoCB;
    }
    
    /**
     * Turns off controllpage first, then disposes the controller and empties the content pane.
     * PDFViewer calls it only after reading every value it needs, then disposes the dialog.
     */
    public void destroy(){
    	enableupdate=false;
    	if(controller!=null){
    		controller.dispose();
    		controller=null;
    	}
    	getContentPane().removeAll();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // build a utility panel.
    	jButton1 = new javax.swing.JButton();
        // The split pane holds the ICEpdf page view built by the same factory, so it shows this
        // controller's document.
        jSplitPane1 = factory.buildUtilityAndDocumentSplitPane(false);
        jLabel1 = new javax.swing.JLabel();
        txtTimbro = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtReason = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        txtLocalita = new javax.swing.JTextField();
        jButton2 = new javax.swing.JButton();
        // Both buttons are created selected; the ButtonGroup keeps just one, and the block below
        // picks which one based on lastStampPath.
        useTimbroDefault = new JRadioButton(PDFViewer.dictionary.getString("timbro.default"),true);
        useTimbroCustom = new JRadioButton(PDFViewer.dictionary.getString("timbro.custom"),true);
        cbgTimbro = new ButtonGroup();
        cbgTimbro.add(useTimbroDefault);
        cbgTimbro.add(useTimbroCustom);
        // With no remembered custom path, the default stamp is chosen and the path field and
        // browse button are disabled; otherwise the path is filled in and can be edited.
        if(lastStampPath==null){
        	cbgTimbro.setSelected(useTimbroDefault.getModel(), true);
        	txtTimbro.setEnabled(false);
        	jButton2.setEnabled(false);
        }else{ 
        	cbgTimbro.setSelected(useTimbroCustom.getModel(), true);
        	txtTimbro.setText(lastStampPath);
        	txtTimbro.setEnabled(true);
        	 jButton2.setEnabled(true);
        }
        // Each listener acts only when its own button becomes selected, so the path controls are
        // enabled while the custom choice is active.
        useTimbroDefault.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
            	if(useTimbroDefault.isSelected()){
            		txtTimbro.setEnabled(false);
            		jButton2.setEnabled(false);
            	}
            }
        });
        useTimbroCustom.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
            	if(useTimbroCustom.isSelected()){
            		txtTimbro.setEnabled(true);
            		jButton2.setEnabled(true);
            	}
            }
        });

        jLabel1.setText(PDFViewer.dictionary.getString("jbutton.text.timbro"));

        jLabel2.setText(PDFViewer.dictionary.getString("jbutton.text.ragione"));

        jLabel3.setText(PDFViewer.dictionary.getString("jbutton.text.localita"));

        jButton2.setText("...");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        if(alwaysOnTop)
        	setAlwaysOnTop(true);
        // Closing the window is left to the listener added in manageSign.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
		addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });
		
		
		jButton1.setText(PDFViewer.dictionary.getString("jbutton.text.firma"));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
		            public void actionPerformed(java.awt.event.ActionEvent evt) {
		                jButton1ActionPerformed(evt);
		            }
		        });
		jSplitPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jSplitPane1MousePressed(evt);
            }
        });

        txtTimbro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTimbroActionPerformed(evt);
            }
        });

        // Two columns: labels, stamp choice, text fields and the sign button on the left, and the
        // PDF split pane on the right taking the remaining width and height.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 177, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(useTimbroDefault, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(useTimbroCustom, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    )
                    .add(layout.createSequentialGroup()
                        .add(txtTimbro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 177, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        )
                    .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 158, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtLocalita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 213, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 213, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtReason, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 213, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(37, 37, 37)
                .add(jSplitPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
                .add(12, 12, 12))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(jSplitPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(55, 55, 55)
                        .add(jLabel1)
                        .add(6, 6, 6)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(useTimbroDefault, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(useTimbroCustom))
                         .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                         	.add(txtTimbro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                         	.add(jButton2))
                        .add(7, 7, 7)
                        .add(jLabel3)
                        .add(6, 6, 6)
                        .add(txtLocalita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel2)
                        .add(6, 6, 6)
                        .add(txtReason, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(20, 20, 20)
                    .add(jButton1)))
                .add(12, 12, 12))
        );

        // Centers a 770x579 dialog: on a 1920x1080 screen the origin is (575, 250), since integer
        // division drops the half pixel.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-770)/2, (screenSize.height-579)/2, 770, 579);
    }

    /**
     * prova false comes from the sign button: it hides the dialog only if an area exists,
     * otherwise it shows an error and sets the link tool again. prova true comes from closing the
     * window: after a yes to the invisible-signature question it deletes any area and clears the
     * reference, so the caller finds no area; a no leaves the dialog open.
     */
    private void sign(boolean prova){
    	try{
    		if(!prova){
    			if(annoCB.getCurrentAnnotation()!=null)
			          setVisible(false);
			        else{
			          JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this),
			        		  PDFViewer.dictionary.getString("msg.missing.area"), PDFViewer.dictionary.getString("title.error.selecting.area"), JOptionPane.ERROR_MESSAGE);
			          controller.setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_LINK_ANNOTATION);
			        }
    		}
	        else{
	        	if(JOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(this),PDFViewer.dictionary.getString("msg.continue.invisible.signature"), PDFViewer.dictionary.getString("title.warning"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
	        		if(annoCB.getCurrentAnnotation()!=null){
						controller.getDocumentViewController().deleteAnnotation(annoCB.getCurrentAnnotation());
						controller.setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_LINK_ANNOTATION);
						annoCB.setCurrentAnnotation(null);
					}
					// Hiding the modal dialog returns control to the code that showed it.
					setVisible(false);
	        	}
			}
        }catch(Exception n){
        	// Exceptions from the dialogs or from deleting the annotation are logged, and the
        	// dialog stays in whatever state it had reached.
        	n.printStackTrace();
        	if(logger!=null)
        		logger.log(Level.SEVERE, "Error in FrmViewer sign", n);
        }
    }
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        sign(false);
    }
    
    private void txtTimbroActionPerformed(java.awt.event.ActionEvent evt){
    }
    
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
         // Only an approved choice that has a selected file updates the path; cancelling keeps the
         // earlier text.
         int returnVal = fc.showOpenDialog(this);
         if (returnVal == JFileChooser.APPROVE_OPTION) {
         	if(fc.getSelectedFile()!=null){
         		txtTimbro.setText(fc.getSelectedFile().getAbsolutePath());
         	}
         }
    }
    
    private void formMousePressed(java.awt.event.MouseEvent evt) {
    }

    private void jSplitPane1MousePressed(java.awt.event.MouseEvent evt) {
    }
    
    /**
     * Returns the default_timbro sentinel for the default choice, otherwise the typed path, which
     * may be empty; PDFViewer treats an empty or blank value as no stamp.
     */
    public String getTimbro(){
    	if(useTimbroDefault.isSelected())
    		return default_timbro;
    	return txtTimbro!=null?txtTimbro.getText():"";
    }
    
    public String getLocality(){
    	return txtLocalita!=null?txtLocalita.getText():"";
    }
    
    public String getReason(){
    	return txtReason!=null?txtReason.getText():"";
    }
    
    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JTextField txtLocalita;
    private javax.swing.JTextField txtReason;
    private javax.swing.JTextField txtTimbro;
    private javax.swing.JRadioButton useTimbroDefault;
    private javax.swing.JRadioButton useTimbroCustom;
    private javax.swing.ButtonGroup cbgTimbro;
    // End of variables declaration
    
}
