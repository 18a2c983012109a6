/*
 * Runs the applet's init() as a browser host would. The sample's two series are copied into a
 * temporary folder that a local HTTP server serves. Before each test, properties.dat is written
 * into that folder with the Level the test asks for, and init reads it from the document base. The
 * applet goes into a visible frame first and gets a stub whose document and code base are
 * viewer.html on that server. The tests check the file and icon names init registered in
 * GlobalUtilities and the level prefix each PreviewIcon got; at STUDY level they also check that a
 * click on an icon loads the first image.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The applet's init() as a host calls it, with the document base on a local HTTP server that
 * serves the sample with its Level set by the test.
 */
public class IntraViewTest extends ViewerTestSupport
{
    /**
     * Site root served over HTTP: series folders are copied in serveSample, and properties.dat is
     * written per test by init.
     */
    private File site;
    private HttpServer server;
    private JFrame host;

    @Before
    public void serveSample() throws Exception
    {
        site = Files.createTempDirectory("site").toFile();
        for (String series : new String[] { "2.25.1001", "2.25.1002" })
        {
            new File(site, series).mkdirs();
            // Copies each file of the series folder into the same-named folder of the site,
            // keeping the relative paths properties.dat refers to.
            for (File f : new File(SAMPLE, series).listFiles()) Files.copy(f.toPath(), new File(site, series + "/" + f.getName()).toPath());
        }
        server = serve(site);
    }

    @After
    public void stop() throws Exception
    {
        server.stop(0);
        edt(() -> host.dispose());
    }

    private IntraView init(String level) throws Exception
    {
        // ISO-8859-1 maps each byte to one char and back, so only Level=STUDY changes and any
        // other byte of properties.dat is written out as it was read.
        String properties = new String(Files.readAllBytes(new File(SAMPLE, "properties.dat").toPath()), "ISO-8859-1");
        Files.write(new File(site, "properties.dat").toPath(), properties.replace("Level=STUDY", "Level=" + level).getBytes("ISO-8859-1"));
        GlobalUtilities.setActiveImageViewerPanel(null);
        // Shown by its host before init(), as javaws does.
        IntraView applet = edt(() -> new IntraView());
        host = edt(() -> {
            JFrame frame = new JFrame();
            frame.add(applet);
            frame.setSize(1024, 768);
            frame.setVisible(true);
            return frame;
        });
        URL page = new URL(baseUrl(server) + "viewer.html");
        // Every parameter reads as null and there is no applet context. Both bases point at
        // viewer.html, whose folder is the site root.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return page; }
            public URL getCodeBase() { return page; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        // init() runs on the test thread. The empty task that follows returns only after the work
        // init queued on the event thread before it has run.
        applet.init();
        edt(() -> { });                             // CreateLayout runs on the event thread
        return applet;
    }

    private static String prefix(PreviewIcon icon) throws Exception
    {
        // lvlPrefix is private to PreviewIcon, so it is read by reflection.
        Field f = PreviewIcon.class.getDeclaredField("lvlPrefix");
        f.setAccessible(true);
        return (String)f.get(icon);
    }

    @Test
    public void studyLevelRegistersEveryImageAndIcon() throws Exception
    {
        IntraView applet = init("STUDY");

        // STUDY registers all six DICOM files in order, from the first of 2.25.1001 at file 0 to
        // the last of 2.25.1002 at file 5, with one icon per image.
        assertEquals(6, GlobalUtilities.getFileCount());
        assertEquals("2.25.1001/IM1.dcm", GlobalUtilities.getFileName(0));
        assertEquals("2.25.1002/IM3.dcm", GlobalUtilities.getFileName(5));
        assertEquals(Arrays.asList("2.25.1001/IM1.png", "2.25.1001/IM2.png", "2.25.1001/IM3.png", "2.25.1002/IM1.png", "2.25.1002/IM2.png", "2.25.1002/IM3.png"),
                     Arrays.asList(GlobalUtilities.getIconFileNameArray()));
        PreviewIcon icon = find(applet.getContentPane(), PreviewIcon.class, c -> true);
        assertEquals("IMG", prefix(icon));
        // A zero width would mean the layout hadn't run, and mouse events on the icon would land
        // on an unlaid component.
        assertTrue("laid out", GlobalUtilities.getMainDisplayPanel().getWidth() > 0 && icon.getWidth() > 0);

        mouse(icon, MouseEvent.MOUSE_RELEASED, 10, 10);
        waitFor(() -> viewer(0) != null);
        assertEquals(1, viewer(0).getImageIndex());
        // The SOP Instance UID shows the viewer read the first file's header, not just its index.
        assertEquals("2.25.1001.1", com.pixelmed.dicom.Attribute.getSingleStringValueOrEmptyString(viewer(0).getAttributeList(), com.pixelmed.dicom.TagFromName.SOPInstanceUID));
    }

    @Test
    public void seriesLevelRegistersOneIconPerSeriesAndTheFirstSeries() throws Exception
    {
        IntraView applet = init("SERIES");

        // SERIES keeps only the three files of the first series but registers one icon per series,
        // with the SER prefix.
        assertEquals(3, GlobalUtilities.getFileCount());
        assertEquals("2.25.1001/IM3.dcm", GlobalUtilities.getFileName(2));
        assertEquals(Arrays.asList("2.25.1001/IM1.png", "2.25.1002/IM1.png"), Arrays.asList(GlobalUtilities.getIconFileNameArray()));
        assertEquals("SER", prefix(find(applet.getContentPane(), PreviewIcon.class, c -> true)));
    }
}
