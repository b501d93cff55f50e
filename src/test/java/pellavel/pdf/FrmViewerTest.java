/*
 * Drives the signing dialog end to end: each test calls checkApparence on a daemon worker thread
 * through start, waits for the FrmViewer to show, then acts on the event thread with synthetic
 * mouse drags, button clicks, window-closing events and option pane answers, and finally reads the
 * PDFSignApparence from the FutureTask with a timeout. restore resets the viewer settings the
 * tests change and disposes every window, so no dialog or option pane from one test is found by
 * the next.
 */
package pellavel.pdf;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.ri.common.views.PageViewComponentImpl;
import org.junit.After;
import org.junit.Test;

/**
 * Drives the real dialog: checkApparence runs on a worker thread, the test acts on the event thread.
 */
public class FrmViewerTest {

	/**
	 * Relative path, so the tests must run from a directory holding test/A.pdf;
	 * nextPageDropsTheArea needs it to have at least two pages.
	 */
	static final String PDF="test/A.pdf";
	PDFViewer viewer=new PDFViewer();

	@After
	public void restore() throws Exception{
		viewer.setLan("IT");
		viewer.setAlwaysOnTop(false);
		viewer.setLastCustomStamp(null);
		viewer.setDefaultStamp(FrmViewer.FP_default);
		// Disposal runs on the event thread; a window left open would be picked up by dialog() or
		// answer() in a later test.
		SwingUtilities.invokeAndWait(() -> { for(Window w:Window.getWindows()) w.dispose(); });
	}

	@Test(timeout=60000)
	public void fileDefaultStampAndSettings() throws Exception{
		// The handler collects every message so the fallback to the default stamp can be checked
		// at the end.
		List<String> logged=new ArrayList<>();
		Logger log=Logger.getAnonymousLogger();
		log.addHandler(new Handler(){
			public void publish(LogRecord r){ logged.add(r.getMessage()); }
			public void flush(){}
			public void close(){}
		});
		BufferedImage icon=new BufferedImage(16,16,BufferedImage.TYPE_INT_RGB);
		viewer.setLogger(log);
		viewer.setFormIcon(icon);
		viewer.setAlwaysOnTop(true);
		// The file does not exist, so the result must still carry an image, have no custom path
		// and log the fallback.
		viewer.setDefaultStamp("missing.png");
		// checkApparence blocks until the dialog closes, so it runs off the test thread, which
		// then waits for the dialog to appear.
		FutureTask<PDFSignApparence> res=start(() -> viewer.checkApparence(PDF,"Approvazione","Roma"));
		FrmViewer v=dialog();
		assertTrue(v.isAlwaysOnTop());
		assertTrue(v.getIconImages().contains(icon));
		draw(v,0);
		sign(v);
		PDFSignApparence a=res.get(20,TimeUnit.SECONDS);
		assertEquals(1,a.getPage());
		// The bounds assume a page of 595 by 842 user-space units.
		assertTrue(a.getLeftx()>=0 && a.getRightx()>a.getLeftx() && a.getRightx()<=595);
		assertTrue(a.getLefty()>=0 && a.getRighty()>a.getLefty() && a.getRighty()<=842);
		assertEquals("Approvazione",a.getReason());
		assertEquals("Roma",a.getLocation());
		assertNotNull(a.getAwtImage());
		assertNull(a.getCustomImagePath());
		assertTrue(logged.contains("Use default timbro: missing.png"));
	}

	@Test(timeout=60000)
	public void urlCustomStamp() throws Exception{
		// With a last custom stamp set, the dialog starts on that stamp and the result carries its
		// path.
		viewer.setLastCustomStamp("test/CI_retro.jpg");
		FutureTask<PDFSignApparence> res=start(() -> viewer.checkApparence(new File(PDF).toURI().toURL()));
		FrmViewer v=dialog();
		draw(v,0);
		sign(v);
		PDFSignApparence a=res.get(20,TimeUnit.SECONDS);
		assertEquals("test/CI_retro.jpg",a.getCustomImagePath());
		assertTrue(a.getAwtImage().getWidth(null)>0);
		// The URL overload takes no reason or location, so both come back as empty strings.
		assertEquals("",a.getReason());
		assertEquals("",a.getLocation());
	}

	@Test(timeout=60000)
	public void signWithoutArea() throws Exception{
		FutureTask<PDFSignApparence> res=start(() -> viewer.checkApparence(PDF));
		FrmViewer v=dialog();
		sign(v);
		// Signing before any area is drawn shows an error; after OK the dialog must stay open.
		assertEquals(PDFViewer.dictionary.getString("msg.missing.area"),answer(JOptionPane.OK_OPTION));
		assertTrue(edt(() -> v.isShowing()));
		draw(v,0);
		sign(v);
		assertNotNull(res.get(20,TimeUnit.SECONDS));
	}

	@Test(timeout=60000)
	public void closeAsksForInvisibleSignature() throws Exception{
		FutureTask<PDFSignApparence> res=start(() -> viewer.checkApparence(PDF));
		FrmViewer v=dialog();
		draw(v,0);
		close(v);
		// Answering NO keeps the dialog; answering YES then ends with a null result, a cleared
		// controller and a disposed window.
		assertEquals(PDFViewer.dictionary.getString("msg.continue.invisible.signature"),answer(JOptionPane.NO_OPTION));
		assertTrue(edt(() -> v.isShowing()));
		close(v);
		answer(JOptionPane.YES_OPTION);
		assertNull(res.get(20,TimeUnit.SECONDS));
		assertNull(v.controller);
		assertFalse(edt(() -> v.isDisplayable()));
	}

	@Test(timeout=60000)
	public void nextPageDropsTheArea() throws Exception{
		FutureTask<PDFSignApparence> res=start(() -> viewer.checkApparence(PDF));
		FrmViewer v=dialog();
		draw(v,0);
		Annotation drawn=edt(() -> v.getAnnotation().getCurrentAnnotation().getAnnotation());
		// The third button of the first toolbar moves to the next page, which must drop the area
		// drawn on the first page.
		edt(() -> { find(find(v,JToolBar.class).get(0),JButton.class).get(2).doClick(); return null; });
		List<Annotation> left=edt(() -> v.controller.getDocument().getPageTree().getPage(0).getAnnotations());
		assertTrue(left==null || !left.contains(drawn));
		assertNull(edt(() -> v.getAnnotation().getCurrentAnnotation()));
		draw(v,1);
		sign(v);
		// Zero-based page index 1 comes back as one-based page 2.
		assertEquals(2,res.get(20,TimeUnit.SECONDS).getPage());
	}

	@Test(timeout=60000)
	public void language() throws Exception{
		viewer.setLan("en_US");
		assertEquals("Sign",PDFViewer.dictionary.getString("jbutton.text.firma"));
		viewer.setLan("IT");
		assertEquals("Firma",PDFViewer.dictionary.getString("jbutton.text.firma"));
		viewer.setLan("de");
		ResourceBundle de=PDFViewer.dictionary;
		// An unsupported language throws and leaves the previous dictionary in place.
		Exception e=assertThrows(Exception.class,() -> viewer.setLan("FR"));
		assertEquals("User language: FR is not supported",e.getMessage());
		assertSame(de,PDFViewer.dictionary);
		start(() -> viewer.checkApparence(PDF));
		FrmViewer v=dialog();
		List<String> texts=edt(() -> { List<String> t=new ArrayList<>(); for(AbstractButton b:find(v,AbstractButton.class)) t.add(b.getText()); for(JLabel l:find(v,JLabel.class)) t.add(l.getText()); return t; });
		assertTrue(texts.containsAll(Arrays.asList("Signieren","Stempel","Grund","Ort","Standard","Eigener")));
		// Each of the three bundles must give a non-blank text for each key.
		for(String l:new String[]{"IT","EN","DE"})
			for(String k:new String[]{"fileFilter.desc.png","timbro.default","timbro.custom","jbutton.text.timbro","jbutton.text.ragione","jbutton.text.localita","jbutton.text.firma","msg.missing.area","title.error.selecting.area","msg.continue.invisible.signature","title.warning"})
				assertFalse(ResourceBundle.getBundle("pellavel.pdf.Dictionary-"+l).getString(k).trim().isEmpty());
	}

	@Test
	public void pngFilter(){
		MyFileFilter png=new MyFileFilter("png","PNG");
		assertTrue(png.accept(new File("stamp.png")));
		// A directory passes whatever its name, so this relies on the test directory existing.
		assertTrue(png.accept(new File("test")));
		assertFalse(png.accept(new File("test/CI_retro.jpg")));
	}

	static <T> FutureTask<T> start(Callable<T> c){
		FutureTask<T> f=new FutureTask<>(c);
		Thread t=new Thread(f);
		// A daemon thread does not keep the JVM alive if checkApparence hangs past the test
		// timeout.
		t.setDaemon(true);
		t.start();
		return f;
	}

	static <T> T edt(Callable<T> c) throws Exception{
		FutureTask<T> f=new FutureTask<>(c);
		// Exceptions thrown on the event thread reach the caller through get, wrapped in an
		// ExecutionException.
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	static <T extends Component> List<T> find(Container c,Class<T> cls){
		List<T> l=new ArrayList<>();
		for(Component k:c.getComponents()){
			if(cls.isInstance(k))
				l.add(cls.cast(k));
			if(k instanceof Container)
				l.addAll(find((Container)k,cls));
		}
		return l;
	}

	/** Asks on the event thread until the answer is not null. */
	static <T> T waitFor(Callable<T> c) throws Exception{
		T t;
		// Polls every 100 ms with no limit of its own; only the test timeout bounds the wait.
		while((t=edt(c))==null)
			Thread.sleep(100);
		return t;
	}

	static FrmViewer dialog() throws Exception{
		// Only a showing FrmViewer counts, so a disposed one is skipped.
		return waitFor(() -> { for(Window w:Window.getWindows()) if(w instanceof FrmViewer && w.isShowing()) return (FrmViewer)w; return null; });
	}

	/** Answers the option pane that shows next and returns its message. */
	static Object answer(int option) throws Exception{
		// Takes the first showing window that holds an option pane; setting its value closes the
		// modal dialog and makes it return that option.
		JOptionPane p=waitFor(() -> { for(Window w:Window.getWindows()) if(w.isShowing() && !find(w,JOptionPane.class).isEmpty()) return find(w,JOptionPane.class).get(0); return null; });
		SwingUtilities.invokeAndWait(() -> p.setValue(option));
		return p.getMessage();
	}

	/** Drags an area on the page with the given zero-based index. */
	static void draw(FrmViewer v,int page) throws Exception{
		edt(() -> {
			for(PageViewComponentImpl p:find(v,PageViewComponentImpl.class))
				if(p.getPageIndex()==page){
					// Press at (60,60), drag to (200,120) and release there, giving a 140 by 60
					// pixel rectangle in the page component's coordinates.
					p.dispatchEvent(new MouseEvent(p,MouseEvent.MOUSE_PRESSED,0,InputEvent.BUTTON1_DOWN_MASK,60,60,1,false,MouseEvent.BUTTON1));
					p.dispatchEvent(new MouseEvent(p,MouseEvent.MOUSE_DRAGGED,0,InputEvent.BUTTON1_DOWN_MASK,200,120,0,false,MouseEvent.BUTTON1));
					p.dispatchEvent(new MouseEvent(p,MouseEvent.MOUSE_RELEASED,0,0,200,120,1,false,MouseEvent.BUTTON1));
				}
			return null;
		});
	}

	static void sign(FrmViewer v){
		// invokeLater, not invokeAndWait, because the click may open a modal option pane that
		// would block the event thread until answer() replies.
		SwingUtilities.invokeLater(() -> {
			for(JButton b:find(v,JButton.class))
				if(PDFViewer.dictionary.getString("jbutton.text.firma").equals(b.getText()))
					b.doClick();
		});
	}

	static void close(FrmViewer v){
		// Posted later for the same reason as sign: closing may open a modal confirmation.
		SwingUtilities.invokeLater(() -> v.dispatchEvent(new WindowEvent(v,WindowEvent.WINDOW_CLOSING)));
	}
}
