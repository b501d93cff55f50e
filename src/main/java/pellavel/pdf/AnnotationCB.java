package pellavel.pdf;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.pobjects.actions.Action;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.ri.common.views.AnnotationCallback;
import org.icepdf.ri.common.views.AnnotationComponent;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.common.views.DocumentViewModel;
import org.icepdf.ri.common.views.PageViewComponent;
import org.icepdf.ri.common.views.PageViewComponentImpl;
import org.icepdf.ri.common.views.annotations.AbstractAnnotationComponent;
import org.icepdf.ri.common.views.annotations.AnnotationState;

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
    AbstractAnnotationComponent annotComponent;

    AnnotationComponent getCurrentAnnotation() {
        return this.annotComponent;
    }

    void setCurrentAnnotation(AnnotationComponent a) {
        // Only AbstractAnnotationComponent instances or null may be passed here. Any other component
        // type fails this cast with a ClassCastException.
        this.annotComponent=(AbstractAnnotationComponent) a;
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
    public void processAnnotationAction(Annotation annotation, Action action, int x, int y) {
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
     * @param annotationComponent component the link annotation tool built, with its annotation,
     *                          from the rectangle drawn on the <code>pageViewComponent</code>.
     */
    public void newAnnotation(PageViewComponent pageViewComponent, AnnotationComponent annotationComponent) {
        // get document
        Document currentDocument = documentViewController.getDocument();
        // page object reference.
        PageTree pageTree = currentDocument.getPageTree();
        org.icepdf.core.pobjects.Page currentPage =
                pageTree.getPage(pageViewComponent.getPageIndex());

        
        currentPage.addAnnotation(annotationComponent.getAnnotation());
		
		// This replaces any component tracked before. The earlier component is not removed from
		// its page here.
		annotComponent = (AbstractAnnotationComponent) annotationComponent;
		((PageViewComponentImpl) pageViewComponent).addAnnotation(annotComponent);
		// The tool gave the component the drawn rectangle as its bounds. PDFViewer later reads the
		// coordinates from the annotation added above, not from the component.
		AnnotationState sta= new AnnotationState(annotComponent);
		sta.apply(sta);
		sta.restore();
		
		 // After one area is drawn, the parent controller leaves the link annotation tool, which
		 // FrmViewer sets whenever no area is selected.
		 documentViewController.getParentController().setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_SELECTION);
        
    }

    public void updateAnnotation(AnnotationComponent annotationComponent) {
    }

    /**
     * Called by DocumentViewController.deleteAnnotation: removes the annotation from its page and
     * the component from the <code>pageViewComponent</code>.
     */
    public void removeAnnotation(PageViewComponent pageViewComponent, AnnotationComponent annotationComponent) {
        documentViewController.getDocument().getPageTree().getPage(pageViewComponent.getPageIndex()).deleteAnnotation(annotationComponent.getAnnotation());
        ((PageViewComponentImpl) pageViewComponent).removeAnnotation(annotationComponent);
    }
}
