/*
 * Builds the viewer's GUI on the sample and drives it from the test thread. Each touch of Swing
 * goes through edt, which runs the task with invokeAndWait and hands back its result or rethrows
 * its exception. openSeries1 sets up GlobalUtilities for series 1 and puts its four panels in a
 * frame. showImage, click, mouse and drag act on that frame as a user would, while find, labels,
 * viewer and snapshot read it back. waitFor polls on the event thread for work that ends later,
 * and serve with baseUrl puts a folder on a local HTTP server.
 */
import com.sun.net.httpserver.HttpServer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Builds the viewer's GUI as the desktop start does, on the sample, and drives it as a user
 * would: buttons by their action commands, the mouse by events on the components.
 */
public class ViewerTestSupport
{
    /**
     * The folder named by the system property sample.dir, or else sample under the working
     * directory.
     */
    public static final File SAMPLE = new File(System.getProperty("sample.dir", "sample"));

    public static <T> T edt(Callable<T> task) throws Exception
    {
        // One-element arrays carry the result and the exception out of the lambda, which can't
        // assign the method's locals.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { result[0] = task.call(); } catch (Exception e) { failure[0] = e; }
        });
        // Rethrown on the test thread, so a test fails with the task's own exception rather than a
        // wrapped one.
        if (failure[0] != null) throw failure[0];
        @SuppressWarnings("unchecked") T t = (T)result[0];
        return t;
    }

    public static void edt(Runnable task) throws Exception
    {
        SwingUtilities.invokeAndWait(task);
    }

    public static void waitFor(BooleanSupplier condition) throws Exception
    {
        // Up to 200 tries 50 ms apart, about 10 seconds. The condition is checked once more at the
        // end, so a condition met during the last sleep still passes.
        for (int i = 0; i < 200 && !edt(() -> condition.getAsBoolean()); i++) Thread.sleep(50);
        if (!edt(() -> condition.getAsBoolean())) throw new AssertionError("timed out");
    }

    /** Registers the first series of the sample, as file: URLs, and opens the GUI on it. */
    public static JFrame openSeries1() throws Exception
    {
        // Clears the active viewer left by an earlier test. It then points the document base at
        // the sample folder as a file: URL and registers three files and no icons.
        GlobalUtilities.setActiveImageViewerPanel(null);
        GlobalUtilities.setDocumentBaseString(SAMPLE.toURI().toString());
        GlobalUtilities.setFileCount(3);
        // Names are relative to the document base; file i is IM(i + 1).dcm of series 2.25.1001.
        for (int i = 0; i < 3; i++) GlobalUtilities.addFileName(i, "2.25.1001/IM" + (i + 1) + ".dcm");
        GlobalUtilities.setIconFileCount(0);
        return edt(() -> {
            // The file list is set before initializeGUI, which builds the panels that the frame
            // then places.
            GlobalUtilities.initializeGUI();
            JFrame frame = new JFrame();
            frame.setLayout(new BorderLayout());
            frame.add(GlobalUtilities.getRightNavigation(), BorderLayout.EAST);
            frame.add(GlobalUtilities.getLeftNavigation(), BorderLayout.WEST);
            frame.add(GlobalUtilities.getMainDisplayPanel(), BorderLayout.CENTER);
            frame.add(GlobalUtilities.getImagePreviewContainer(), BorderLayout.SOUTH);
            frame.setSize(1024, 768);
            frame.setVisible(true);
            return frame;
        });
    }

    /** Shows image index (one-based) as a release on its preview icon does, and waits for it. */
    public static ImageViewer showImage(int index) throws Exception
    {
        edt(() -> GlobalUtilities.showImageByIndex(index));
        // The wait lasts until cell 0 shows this index, so an earlier image still in the cell
        // doesn't end it.
        waitFor(() -> viewer(0) != null && viewer(0).getImageIndex() == index);
        return viewer(0);
    }

    public static ImageViewer viewer(int cell)
    {
        // The tests read null here for a cell that holds a DummyPanel or nothing.
        return GlobalUtilities.getMainDisplayPanel().getDisplayContainer().getImageViewer(cell);
    }

    public static void click(Container root, String command) throws Exception
    {
        // With no button for the command, button is null, and the click fails inside
        // invokeAndWait.
        AbstractButton button = find(root, AbstractButton.class, b -> command.equals(b.getActionCommand()));
        edt(() -> button.doClick());
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
    {
        // Depth-first in component order, testing a parent before its children. The first match is
        // returned, and null if there is none.
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container)
            {
                T found = find((Container)c, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Vector<String> labels(Container root)
    {
        Vector<String> texts = new Vector<String>();
        for (Component c : root.getComponents())
        {
            // Collects the text of every JLabel below root, depth-first. A JLabel is also a
            // Container, so its own children are searched too.
            if (c instanceof JLabel) texts.add(((JLabel)c).getText());
            if (c instanceof Container) texts.addAll(labels((Container)c));
        }
        return texts;
    }

    public static void mouse(Component c, int id, int x, int y) throws Exception
    {
        // A drag event names no changed button, as AWT's own do, but its modifiers keep button 1
        // down, so handlers that check the left button still see it.
        int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
        // dispatchEvent hands the event straight to the component's listeners, so no real pointer
        // or screen position is involved.
        edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, button)));
    }

    public static void drag(Component c, int x0, int y0, int x1, int y1) throws Exception
    {
        mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0);
        // One drag at the midpoint, halved as integers, then one at the end, so handlers see the
        // movement in two steps before the release.
        mouse(c, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1);
        mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1);
    }

    public static BufferedImage snapshot(JComponent c) throws Exception
    {
        return edt(() -> {
            // Paints at the component's current size. A component not yet laid out has zero width,
            // which BufferedImage rejects.
            BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(image.createGraphics());
            return image;
        });
    }

    /** Serves the files of a folder on 127.0.0.1, on a free port, with their lengths. */
    public static HttpServer serve(File dir) throws Exception
    {
        // Port 0 lets the system pick a free port; backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under dir. Only regular files are served; anything else
            // gets a 404 with no body (-1).
            File f = new File(dir, exchange.getRequestURI().getPath());
            if (f.isFile())
            {
                byte[] body = Files.readAllBytes(f.toPath());
                // The length sent is the file's exact byte count, which the progress-bar test
                // compares against.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            else
            {
                exchange.sendResponseHeaders(404, -1);
            }
            // Closing the exchange ends the response, whichever branch ran.
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String baseUrl(HttpServer server)
    {
        // The trailing slash lets relative names such as viewer.html or a series path be appended
        // directly.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
