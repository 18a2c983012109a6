/*
 * Opens series 1 of the sample in a new frame before each test and disposes it after. The tests
 * drive the left and right navigation by action command and check which image index each cell of
 * the display grid holds. A cell with no ImageViewer reads as null through viewer(cell), which is
 * how the tests tell where a DummyPanel fills the grid. One test swaps the file: document base for
 * a local HTTP server and checks the preview strip's progress bar against the size of the file
 * read.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The grid of viewers: laying out and stepping through the three images of series 1 of the
 * sample, and reading them over HTTP.
 */
public class ImageViewerContainerTest extends ViewerTestSupport
{
    /**
     * Built by openSeries1 for each test; close() disposes it on the event thread, so the next
     * test starts with a new frame.
     */
    private JFrame frame;

    @Before
    public void open() throws Exception
    {
        frame = openSeries1();
    }

    @After
    public void close() throws Exception
    {
        edt(() -> frame.dispose());
    }

    @Test
    public void previousDropsADummyPanelFromTheLastCell() throws Exception
    {
        showImage(2);
        // With image 3 shown, this layout gives four cells (the count asserted later), and image 3
        // lands in cell 1, so cells 2 and 3 lie past the last of the three files.
        click(GlobalUtilities.getLeftNavigation(), "DISPLAY:MODE:3");
        assertEquals(3, viewer(1).getImageIndex());
        assertNull(viewer(2));                      // DummyPanel cells past the last file
        assertNull(viewer(3));
        DummyPanel dummy = find(GlobalUtilities.getMainDisplayPanel(), DummyPanel.class, c -> true);
        // Paints the DummyPanel over white; a black centre pixel (0 in the low 24 bits) shows the
        // panel paints over what the cell held before.
        BufferedImage shot = edt(() -> {
            BufferedImage image = new BufferedImage(dummy.getWidth(), dummy.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = image.createGraphics();
            g.setColor(Color.white);                // what the cell showed before
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            dummy.paint(g);
            return image;
        });
        assertEquals(0, shot.getRGB(shot.getWidth() / 2, shot.getHeight() / 2) & 0xffffff);

        // Stepping back refills the grid so that images 1 to 3 sit in cells 0 to 2, and only the
        // last cell keeps a DummyPanel.
        click(GlobalUtilities.getLeftNavigation(), "IMAGE:GO:PREVIOUS");

        ImageViewerContainer grid = GlobalUtilities.getMainDisplayPanel().getDisplayContainer();
        assertEquals(4, grid.getImageViewerCount());
        assertEquals(1, viewer(0).getImageIndex());
        assertEquals(2, viewer(1).getImageIndex());
        assertEquals(3, viewer(2).getImageIndex());
        assertNull(viewer(3));
    }

    @Test
    public void aLayoutBeforeAnyImageFillsEveryCellFromTheFirstFile() throws Exception
    {
        // A name that isn't in the sample makes that file's cell fail to load. The layout comes
        // before any image is shown, so the grid starts from file 1.
        GlobalUtilities.addFileName(1, "missing.dcm");  // its cell holds a DummyPanel
        click(GlobalUtilities.getLeftNavigation(), "DISPLAY:MODE:3");

        assertEquals(4, GlobalUtilities.getMainDisplayPanel().getDisplayContainer().getImageViewerCount());
        assertEquals(1, viewer(0).getImageIndex());
        assertNull(viewer(1));
        assertEquals(3, viewer(2).getImageIndex());
        assertNull(viewer(3));
        // Asking for image 3 must make the viewer already in cell 2 active.
        edt(() -> GlobalUtilities.showImageByIndex(3));
        assertSame(viewer(2), GlobalUtilities.getActiveImageViewerPanel());
    }

    @Test
    public void choosingAnImageAfterTheActiveViewerLeftTheGrid() throws Exception
    {
        showImage(1);
        click(GlobalUtilities.getLeftNavigation(), "DISPLAY:MODE:3");
        click(GlobalUtilities.getRightNavigation(), "MF:SELECT:IMAGE");
        mouse(viewer(2), MouseEvent.MOUSE_PRESSED, 20, 20);
        // The selection in cell 2, holding image 3, leaves the grid here. Asking for image 2 must
        // then activate cell 1, not the viewer that left.
        click(GlobalUtilities.getLeftNavigation(), "DISPLAY:MODE:1");   // 1x2 drops image 3

        edt(() -> GlobalUtilities.showImageByIndex(2));
        assertSame(viewer(1), GlobalUtilities.getActiveImageViewerPanel());
    }

    @Test
    public void zoomOnAllPanelsBeforeAnyImageIsShown() throws Exception
    {
        // Zoom for all panels is turned on while no viewer holds an image, and the test passes if
        // zooming in and out throws nothing. The click in finally turns the toggle back off even
        // when a click throws.
        click(GlobalUtilities.getRightNavigation(), "CHK:ZOOM:ALL");
        try
        {
            click(GlobalUtilities.getRightNavigation(), "ZOOM:IN");
            click(GlobalUtilities.getRightNavigation(), "ZOOM:OUT");
        }
        finally
        {
            click(GlobalUtilities.getRightNavigation(), "CHK:ZOOM:ALL");
        }
    }

    @Test
    public void nextAndPreviousStopAtTheEndsOfTheSeries() throws Exception
    {
        // NEXT before any image leaves cell 0 empty. NEXT on the last image and PREVIOUS on the
        // first must leave the index where it was.
        click(GlobalUtilities.getLeftNavigation(), "IMAGE:GO:NEXT");   // before any image is shown
        assertNull(viewer(0));

        showImage(3);
        click(GlobalUtilities.getLeftNavigation(), "IMAGE:GO:NEXT");
        assertEquals(3, viewer(0).getImageIndex());

        showImage(1);
        click(GlobalUtilities.getLeftNavigation(), "IMAGE:GO:PREVIOUS");
        assertEquals(1, viewer(0).getImageIndex());
    }

    @Test
    public void readingOverHttpFillsTheProgressBar() throws Exception
    {
        // serve answers with each file's exact length, so the bar's maximum can be checked against
        // the size on disk.
        HttpServer server = serve(SAMPLE);
        try
        {
            GlobalUtilities.setDocumentBaseString(baseUrl(server));
            showImage(1);
            JProgressBar bar = GlobalUtilities.getImagePreviewContainer().getProgressBar();
            long length = new File(SAMPLE, "2.25.1001/IM1.dcm").length();
            // Maximum and value both equal IM1.dcm's byte count, so the bar ended full.
            assertEquals(length, bar.getMaximum());
            assertEquals(length, bar.getValue());
        }
        finally
        {
            server.stop(0);
        }
    }
}
