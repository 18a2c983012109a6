/*
 * Starts IntraViewMain from the tests' working directory, as a desktop user would, after copying
 * properties.dat, the three DICOM files of series 1 and two icons there. One test opens the sample
 * through a preview icon, checks the patient name shown and steps to the next image. The other
 * deletes properties.dat and zeroes the file and icon counts. It then checks that the window still
 * shows, with no icons and no viewers, and that the missing file was named on standard output.
 * After each test, close() disposes the window and deletes the copied properties.dat.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;

/**
 * The desktop start, in the tests' working directory, as a user starts it in a folder that holds
 * properties.dat, the DICOM files and the icons.
 */
public class IntraViewMainTest extends ViewerTestSupport
{
    private IntraViewMain window;

    @After
    public void close() throws Exception
    {
        edt(() -> window.dispose());
        new File("properties.dat").delete();
    }

    private void start() throws Exception
    {
        // The active viewer is set through GlobalUtilities's static setter, so one left by an
        // earlier test is cleared first.
        GlobalUtilities.setActiveImageViewerPanel(null);
        window = edt(() -> {
            IntraViewMain w = new IntraViewMain();
            w.pack();
            w.setVisible(true);
            return w;
        });
    }

    @Test
    public void opensTheSampleAndStepsThroughIt() throws Exception
    {
        for (String name : new String[] { "properties.dat", "2.25.1001/IM1.dcm", "2.25.1001/IM2.dcm", "2.25.1001/IM3.dcm", "2.25.1001/IM1.png", "2.25.1002/IM1.png" })
        {
            File target = new File(name);
            // Creates 2.25.1001 or 2.25.1002 under the working directory, so the copy has a folder
            // to land in.
            target.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(new File(SAMPLE, name).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        start();

        ImagePreviewContainer strip = find(window.getContentPane(), ImagePreviewContainer.class, c -> true);
        assertSame(GlobalUtilities.getImagePreviewContainer(), strip);
        PreviewIcon icon = find(strip, PreviewIcon.class, c -> true);
        assertEquals(new java.awt.Dimension(84, 69), icon.getPreferredSize());   // 64 x 64 icon read

        // A release on the icon opens its image. waitFor then polls until cell 0 holds a viewer,
        // since the test can't read the viewer straight after the click.
        mouse(icon, MouseEvent.MOUSE_RELEASED, 10, 10);
        waitFor(() -> viewer(0) != null);
        assertEquals(1, viewer(0).getImageIndex());
        assertTrue(labels(GlobalUtilities.getLeftNavigation()).contains("Doe^Jane"));

        click(GlobalUtilities.getLeftNavigation(), "IMAGE:GO:NEXT");
        assertEquals(2, viewer(0).getImageIndex());
    }

    @Test
    public void opensEmptyWithoutProperties() throws Exception
    {
        new File("properties.dat").delete();
        GlobalUtilities.setFileCount(0);
        GlobalUtilities.setIconFileCount(0);
        // System.out is swapped for a buffer around start() only and restored in finally, so a
        // failing start doesn't leave later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            start();
        }
        finally
        {
            System.setOut(out);
        }
        // The buffer doubles as the failure message, so a failing assertion shows what was
        // printed.
        assertTrue(printed.toString(), printed.toString().contains("properties.dat"));
        assertTrue(window.isShowing());
        assertNull(find(window.getContentPane(), PreviewIcon.class, c -> true));
        assertEquals(0, GlobalUtilities.getMainDisplayPanel().getDisplayContainer().getImageViewerCount());
    }
}
