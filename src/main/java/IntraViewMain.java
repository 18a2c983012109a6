import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;

public class IntraViewMain extends JFrame {
	
	/**
	 * IntraViewMain.java                                               		<br>
	 * <br>                                                                                   
	 * Description:                                                              <br>
	 * <br>
	 * This class defines the viewer when running it as a windows application. 	
	 * 
	 */


	private static final long serialVersionUID = 1L;
	private static final int PREFERRED_WIDTH=1024; // dimensions for the main GUI Window
	private static final int PREFERRED_HEIGHT=768; // dimensions for the main GUI Window
 	
 	
public static void main(String[] args) {
	IntraViewMain ivm = new IntraViewMain();
	ivm.pack();
	ivm.setVisible(true);
	}
	
	public IntraViewMain() {
		
		setPreferredSize(new Dimension(PREFERRED_WIDTH,PREFERRED_HEIGHT));
		System.out.println(System.getProperty("user.home"));
		
		Properties p = new Properties();
		try {
			// Images and icons are named relative to the working directory, as a file: URL.
			GlobalUtilities.setDocumentBaseString(new File(System.getProperty("user.dir")).toURI().toString());
			p.load(new FileInputStream(new File("properties.dat")));
			GlobalUtilities.setViewingLevel(p.getProperty("Level"));
			GlobalUtilities.setSeriesCount(Integer.parseInt(p.getProperty("SeriesCount", "1")));
			// Only the first series' images are registered. Icons, however, are added for every
			// series, using the S<n>.Icon keys.
			int FileCount = Integer.parseInt(p.getProperty("S1.ImageCount"));
			GlobalUtilities.setFileCount(FileCount);
			
			for (int i=0; i<FileCount; i++) {
				// Add the name of the DICOM file to the GlobalUtilities object instance. 				
				GlobalUtilities.addFileName(i, p.getProperty("S1" + ".Image" + (i + 1)));
			}

			GlobalUtilities.setIconFileCount(GlobalUtilities.getSeriesCount());
			for (int i=0; i<GlobalUtilities.getSeriesCount(); i++) {
				GlobalUtilities.addIconFileName(i, p.getProperty("S" + (i + 1) + ".Icon"));
			}

			p = null;
		}
		catch(IOException ioe)	{
			System.out.println(ioe.getMessage());
		}
		// Unlike the applet, the frame builds its layout on the constructing thread.
		CreateLayout();
	}

	void CreateLayout()
	{
		getContentPane().setLayout(new BorderLayout());
		GlobalUtilities.initializeGUI();
		add(GlobalUtilities.getRightNavigation(), BorderLayout.EAST);
		add(GlobalUtilities.getLeftNavigation(), BorderLayout.WEST);
		add(GlobalUtilities.getMainDisplayPanel(), BorderLayout.CENTER);
		add(GlobalUtilities.getImagePreviewContainer(), BorderLayout.SOUTH);
	}		
		
}
