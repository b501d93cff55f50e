package pellavel.pdf;

/**
 * Called by MyDocumentController after every action and every document view update.
 */
public interface UpdateListner {

	public void update();
}
