package pellavel.pdf;

import java.awt.Rectangle;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.pobjects.annotations.AnnotationState;
import org.icepdf.core.views.AnnotationComponent;
import org.icepdf.core.views.DocumentViewController;
import org.icepdf.core.views.PageViewComponent;
import org.icepdf.core.views.swing.AnnotationComponentImpl;

/**
 * Annotation callback that keeps track of the annotation drawn by the user
 * as the signature area.
 */
public class AnnotationCB implements AnnotationCallback{

    // main document view controller
    DocumentViewController documentViewController;

    /**
     * The one area the user drew, or null when none is selected. FrmViewer clears it when the area
     * is dropped, and PDFViewer reads it after the dialog closes.
     */
    AnnotationComponentImpl annotComponent;

    AnnotationComponent getCurrentAnnotation() {
        return this.annotComponent;
    }

    void setCurrentAnnotation(AnnotationComponent a) {
        // Only AnnotationComponentImpl instances or null may be passed here. Any other component
        // type fails this cast with a ClassCastException.
        this.annotComponent=(AnnotationComponentImpl) a;
    }

    /**
     * New instance of AnnotationCB for specified
     * <code>documentViewController</code>.
     *
     * @param documentViewController document view controller to control
     *        recently created annotations.
     */
    public AnnotationCB(DocumentViewController documentViewController) {
        this.documentViewController = documentViewController;
    }
    /**
     * Annotation actions are not supported.
     *
     * @param annotation annotation that was clicked on in the PageView.
     */
    public void proccessAnnotationAction(Annotation annotation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Called once all annotations have been initialized for the given
     * <code>page</code>; nothing to do here.
     *
     * @param page page which was just initialized.
     */
    public void pageAnnotationsInitialized(Page page) {
    }

    /**
     * Adds a new annotation to the Document and
     * adds correct GUI representation to the specified <code>pageViewComponent</code>.
     *
     * @param pageViewComponent page view component to be bunk or to contain the
     *                          the new annotation component once created.
     * @param userSpaceRectangle user space rectangle of the new annotation
     *                          within the specificed <code>pageViewComponent</code>.
     */
    public void newAnnotation(PageViewComponent pageViewComponent, Rectangle userSpaceRectangle) {
        // get document
        Document currentDocument = documentViewController.getDocument();
        // page object reference.
        PageTree pageTree = currentDocument.getPageTree();
        // The page is taken with this callback as owner and released below with the same index and
        // owner. Keep the two calls paired if the steps in between change.
        org.icepdf.core.pobjects.Page currentPage =
                pageTree.getPage(pageViewComponent.getPageIndex(), this);

        
        org.icepdf.core.pobjects.annotations.Annotation annot =currentPage.createAnnotation(userSpaceRectangle,null);
		
        pageTree.releasePage(pageViewComponent.getPageIndex(),this);
		// This replaces any component tracked before. The earlier component is not removed from
		// its page here.
		annotComponent = (AnnotationComponentImpl) pageViewComponent.addAnnotation(annot);
		// The component takes the drawn rectangle as its bounds. PDFViewer later reads the
		// coordinates from the annotation created above, not from the component.
		annotComponent.setBounds(userSpaceRectangle);
		annotComponent.refreshAnnotationRect();
		AnnotationState sta= new AnnotationState(annotComponent);
		sta.apply(sta);
		sta.restore();
		
		 // After one area is drawn, the parent controller leaves mode 6, which FrmViewer sets
		 // whenever no area is selected.
		 documentViewController.getParentController().setDocumentToolMode(5);
        
    }
}
