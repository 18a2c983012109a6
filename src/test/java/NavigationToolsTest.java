/*
 * Checks the right navigation's tools on image 1 of series 1 by painting the viewer into an image
 * and measuring what was drawn. whiteRun maps an image row to a screen row at a given scale about
 * the panel centre. It then finds the longest white run on that row and maps its start and length
 * back to image pixels, and assertRun allows 1.5 image pixels either way. screenX and screenY go
 * the other way for the fitted image, so that mouse events can be aimed at image points. Window
 * values and drawn texts are read through PanelState.
 */
import static org.junit.Assert.*;

import com.pixelmed.display.PanelState;

import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The tools of Navigation and Navigation2 on image 1 of the sample: a 128 x 128 image with a
 * white L at the top left (a bar over rows 8-23, columns 8-39, and an upright over columns 8-23,
 * rows 8-55), a disc round (80,80), a grey gradient elsewhere, 0.8 mm pixels.
 */
public class NavigationToolsTest extends ViewerTestSupport
{
    private JFrame frame;
    /**
     * The viewer under test. The zoom-all test reassigns it, so that fit(), whiteRun and snapshot
     * follow each cell in turn.
     */
    private ImageViewer viewer;

    @Before
    public void open() throws Exception
    {
        frame = openSeries1();
        viewer = showImage(1);
    }

    @After
    public void close() throws Exception
    {
        edt(() -> frame.dispose());
    }

    private Navigation nav()
    {
        return GlobalUtilities.getRightNavigation();
    }

    /** Screen pixels to an image pixel when the image fits the panel. */
    private double fit()
    {
        // The image is 128 pixels square, so the fit scale is the shorter panel side over 128; a
        // 640 x 560 panel gives 560 / 128 = 4.375.
        return Math.min(viewer.getWidth(), viewer.getHeight()) / 128.0;
    }

    /**
     * The longest white run along image row iy, painted at the given scale about the image
     * centre: {first column, length}, in image pixels.
     */
    private double[] whiteRun(int iy, double scale) throws Exception
    {
        BufferedImage shot = snapshot(viewer);
        // Row iy's centre is iy + 0.5, measured from the image centre 64 and scaled. Row 16 at
        // scale 4 in a 600-high shot lands at 300 + (16.5 - 64) * 4 = 110.
        int y = (int)(shot.getHeight() / 2.0 + (iy + 0.5 - 64) * scale);
        int start = 0, best = 0, bestStart = 0;
        // start is the first column of the current white run. Each white pixel may record the run
        // as the longest so far, and each non-white pixel moves start just past itself.
        for (int x = 0; x <= shot.getWidth(); x++)
        {
            if (x < shot.getWidth() && isWhite(shot.getRGB(x, y)))
            {
                if (x - start + 1 > best) { best = x - start + 1; bestStart = start; }
            }
            else
            {
                start = x + 1;
            }
        }
        // The start is measured from the shot's centre and scaled back. Start 148 in a 600-wide
        // shot at scale 4 gives (148 - 300) / 4 + 64 = 26.
        return new double[] { (bestStart - shot.getWidth() / 2.0) / scale + 64, best / scale };
    }

    private static boolean isWhite(int rgb)
    {
        // A pixel counts as white only when red, green and blue all exceed 245.
        return (rgb & 0xff) > 245 && (rgb >> 8 & 0xff) > 245 && (rgb >> 16 & 0xff) > 245;
    }

    private void assertRun(double first, double length, double[] run)
    {
        assertEquals("first column", first, run[0], 1.5);
        assertEquals("length", length, run[1], 1.5);
    }

    /**
     * Image column ix about the centre at fit scale. Column 100 on a 640-wide panel at 4.375 gives
     * 320 + 36 * 4.375 = 477.5, truncated to 477.
     */
    private int screenX(double ix) { return (int)(viewer.getWidth() / 2.0 + (ix - 64) * fit()); }

    private int screenY(double iy) { return (int)(viewer.getHeight() / 2.0 + (iy - 64) * fit()); }

    @Test
    public void selectMarksOneViewerAndFillsPatientFields() throws Exception
    {
        click(GlobalUtilities.getLeftNavigation(), "DISPLAY:MODE:3");
        click(nav(), "MF:SELECT:IMAGE");
        // In select mode the left navigation shows a "1", which the selection replaces with the
        // patient fields.
        assertTrue(labels(GlobalUtilities.getLeftNavigation()).contains("1"));

        mouse(viewer(1), java.awt.event.MouseEvent.MOUSE_PRESSED, 20, 20);

        assertSame(viewer(1), GlobalUtilities.getActiveImageViewerPanel());
        // The selected viewer's corner pixel is the yellow of its border; the unselected viewer's
        // is not.
        assertEquals(0xffff00, snapshot(viewer(1)).getRGB(0, 0) & 0xffffff);
        assertNotEquals(0xffff00, snapshot(viewer(0)).getRGB(0, 0) & 0xffffff);
        Vector<String> labels = labels(GlobalUtilities.getLeftNavigation());
        assertTrue(labels.toString(), labels.containsAll(java.util.Arrays.asList("Doe^Jane", "PID0001", "19700101", "F", "2")));
        assertFalse(labels.contains("1"));
    }

    @Test
    public void rotateFlipAndResetTurnThePaintedImage() throws Exception
    {
        double s = fit();
        // Unturned, row 16 crosses the bar over columns 8 to 39.
        assertRun(8, 32, whiteRun(16, s));

        click(nav(), "ROTATE:CW");
        // Clockwise sends pixel (x, y) to (127 - y, x). The upright's rows 8-55 become columns
        // 72-119, within 1.5 of the 71 asserted, and row 16 now crosses them.
        assertRun(71, 48, whiteRun(16, s));      // the upright now lies along the top
        click(nav(), "FLIP:HORIZONTAL");
        // The flip maps column c to 127 - c, so columns 72-119 become 8-55.
        assertRun(8, 48, whiteRun(16, s));
        click(nav(), "RESET:FR");
        assertRun(8, 32, whiteRun(16, s));

        click(nav(), "ROTATE:ACW");
        // Anticlockwise sends (x, y) to (y, 127 - x). The upright's columns 8-23 become rows
        // 104-119, and its rows 8-55 become columns 8-55.
        assertRun(8, 48, whiteRun(110, s));      // the upright now lies along the bottom
        click(nav(), "RESET:FR");
        click(nav(), "FLIP:VERTICAL");
        // The vertical flip maps row r to 127 - r, so the bar's rows 8-23 become 104-119. Row 111
        // then crosses the bar at its first columns, 8 to 39.
        assertRun(8, 32, whiteRun(111, s));
        click(nav(), "RESET:FR");
        assertRun(8, 32, whiteRun(16, s));
    }

    @Test
    public void zoomInOutOneToOneAndFitChangeTheScale() throws Exception
    {
        // Row 80 crosses the disc, which stays in the panel when zoomed in.
        double s = fit();
        click(nav(), "ZOOM:IN");
        // One step in multiplies the fit scale by 1.25. The disc's run on row 80 keeps start 55
        // and length 51 in image pixels at every scale, since whiteRun scales about the centre.
        assertRun(55, 51, whiteRun(80, s * 1.25));
        click(nav(), "ZOOM:OUT");
        // Two steps out from fit * 1.25 leave fit / 1.25.
        click(nav(), "ZOOM:OUT");
        assertRun(55, 51, whiteRun(80, s / 1.25));
        click(nav(), "ZOOM:100");
        // One screen pixel per image pixel, so the scale is 1.
        assertRun(55, 51, whiteRun(80, 1));
        click(nav(), "ZOOM:TO:FIT");
        assertRun(55, 51, whiteRun(80, s));
    }

    @Test
    public void zoomWithApplyToAllPanelsZoomsEveryViewer() throws Exception
    {
        click(GlobalUtilities.getLeftNavigation(), "DISPLAY:MODE:3");
        // While the box is checked a zoom applies to every viewer. One scale, taken from cell 0
        // before zooming, is used for all three cells, which assumes the grid gives them equal
        // sizes.
        click(nav(), "CHK:ZOOM:ALL");
        try
        {
            viewer = viewer(0);
            double s = fit();
            click(nav(), "ZOOM:OUT");
            for (int cell = 0; cell < 3; cell++)
            {
                viewer = viewer(cell);
                assertRun(8, 32, whiteRun(16, s / 1.25));
            }
        }
        finally
        {
            // The check box is a toggle, so clicking it again in finally turns it off even when an
            // assertion fails.
            click(nav(), "CHK:ZOOM:ALL");
        }
    }

    @Test
    public void annotationsToggle() throws Exception
    {
        // The first click hides the annotations and the second shows them again.
        click(GlobalUtilities.getLeftNavigation(), "CHK:SHOW:ANNOTATIONS");
        assertEquals(0, whiteUnderTheImage());
        click(GlobalUtilities.getLeftNavigation(), "CHK:SHOW:ANNOTATIONS");
        assertTrue(whiteUnderTheImage() > 0);
    }

    /** White pixels where the column orientation letter is written, below the image centre. */
    private int whiteUnderTheImage() throws Exception
    {
        BufferedImage shot = snapshot(viewer);
        int count = 0;
        for (int y = shot.getHeight() - 30; y < shot.getHeight() - 3; y++)
            for (int x = shot.getWidth() / 2 - 12; x < shot.getWidth() / 2 + 12; x++)
                if (isWhite(shot.getRGB(x, y))) count++;
        return count;
    }

    @Test
    public void windowDragChangesContrastAndResetRestoresIt() throws Exception
    {
        // At sensitivity 50, each pixel of drag moves the window by 50, as the sums below show.
        // finally puts it back to 1.
        JSlider sensitivity = find(nav(), JSlider.class, j -> true);
        edt(() -> sensitivity.setValue(50));
        try
        {
            // Pixel value 1000 in the gradient, grey in the file's window 1200/1600.
            int x = screenX(100), y = screenY(20);
            int grey = snapshot(viewer).getRGB(x, y) & 0xff;
            // Under window 1200/1600 the bottom is 400, so 1000 maps to (1000 - 400) / 1600 * 255
            // = 95.6.
            assertEquals(95, grey, 3);

            click(nav(), "MF:WINDOW:LEVEL");
            drag(viewer, 100, 100, 130, 150);
            // A drag of dx 30, dy 50 moves the centre by dy and the width by dx, giving centre
            // 3700 and width 3100. The window's bottom is then 3700 - 1550 = 2150, so pixel value
            // 1000 paints black.
            assertEquals(1200 + 50 * 50, PanelState.windowCenter(viewer), 0);
            assertEquals(1600 + 30 * 50, PanelState.windowWidth(viewer), 0);
            assertEquals(0, snapshot(viewer).getRGB(x, y) & 0xff);

            drag(viewer, 130, 150, 30, 150);
            // Moving 100 pixels left would take the width to 3100 - 5000, below zero; it must stop
            // at 1.
            assertEquals(1, PanelState.windowWidth(viewer), 0);

            click(nav(), "WINDOW:RESET");
            assertEquals(1200, PanelState.windowCenter(viewer), 0);
            assertEquals(1600, PanelState.windowWidth(viewer), 0);
            assertEquals(grey, snapshot(viewer).getRGB(x, y) & 0xff);
        }
        finally
        {
            edt(() -> sensitivity.setValue(1));
        }
    }

    @Test
    public void autoSetsTheWindowFromThePixels() throws Exception
    {
        // The darkest pixel of image 1 is 0 (the gradient's left edge), the brightest 3000 (the L).
        click(nav(), "WINDOW:AUTO");
        assertEquals(1500, PanelState.windowCenter(viewer), 0);
        assertEquals(3000, PanelState.windowWidth(viewer), 0);
        // Auto sets the centre to (0 + 3000) / 2 and the width to 3000, so value 1000 paints 1000
        // / 3000 * 255 = 85.
        assertEquals(85, snapshot(viewer).getRGB(screenX(100), screenY(20)) & 0xff, 3);
    }

    @Test
    public void panMovesTheImage() throws Exception
    {
        double s = fit();
        assertRun(8, 32, whiteRun(16, s));
        click(nav(), "MF:PAN:IMAGE");
        drag(viewer, 200, 200, 210, 200);
        // A 10-pixel drag to the right moves the bar's start by 10 image columns, from 8 to 18.
        assertRun(18, 32, whiteRun(16, s));
    }

    @Test
    public void drawnLineShowsItsLength() throws Exception
    {
        // A first paint comes before the drag, so the mouse points are turned into image points
        // with the panel already painted at its size.
        snapshot(viewer);
        click(nav(), "MF:DISTANCE:MEASURE");
        drag(viewer, screenX(30), screenY(100), screenX(90), screenY(100));

        Vector lines = viewer.getPersistentDrawingShapes();
        assertEquals(1, lines.size());
        assertEquals(60, ((Line2D)lines.get(0)).getP1().distance(((Line2D)lines.get(0)).getP2()), 1);
        Vector<String> texts = PanelState.drawnTexts(viewer);
        assertEquals(1, texts.size());
        assertTrue(texts.get(0), texts.get(0).endsWith(" mm"));
        // 60 pixels at 0.8 mm spacing is 48.0 mm; the delta allows one pixel of error.
        assertEquals(48.0, Double.parseDouble(texts.get(0).replace(" mm", "")), 0.8);
        BufferedImage shot = snapshot(viewer);
        boolean green = false;
        // Looks at the line's middle, image column 60, up to 3 screen rows either side, for green
        // above 150 with red below 100.
        for (int y = screenY(100) - 3; y <= screenY(100) + 3; y++)
        {
            int rgb = shot.getRGB(screenX(60), y);
            green |= (rgb >> 8 & 0xff) > 150 && (rgb >> 16 & 0xff) < 100;
        }
        assertTrue("line painted", green);

        click(nav(), "ROTATE:CW");                  // the line turns with the image
        java.awt.geom.Rectangle2D turned = ((java.awt.Shape)viewer.getPersistentDrawingShapes().get(0)).getBounds2D();
        // Shapes turn about (64, 64), so clockwise sends (x, y) to (128 - y, x). The line at y =
        // 100, running from x 30 to 90, becomes x = 28, running from y 30 to 90.
        assertEquals(28, turned.getMinX(), 1);
        assertEquals(28, turned.getMaxX(), 1);
        assertEquals(30, turned.getMinY(), 1);
        assertEquals(90, turned.getMaxY(), 1);
    }
}
