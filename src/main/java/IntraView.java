import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

/**
 * The Class IntraView.                                                         				<br>
 * <br>                                                                                   
 * Description:                                                                        		<br>
 * <br>
 * This class is the applet that represents this viewer when executed from a web page. 	  	   
 */
 
 public class IntraView extends JApplet 
 {
  	private static final long serialVersionUID = 1L;

	private static final int PREFERRED_WIDTH=1024; // dimensions for the main GUI Window	
	private static final int PREFERRED_HEIGHT=768; // dimensions for the main GUI Window
 	
	//---- IntraView -- constructor ----------------------------------------
	public IntraView() 
	{
		setPreferredSize(new Dimension(PREFERRED_WIDTH,PREFERRED_HEIGHT));
		// Set the image directory in the global utilities to empty
		GlobalUtilities.setImageDir("");
	}


	//---- init -- called when applet is first initialized -----------------
	@Override
	public void init()
	{
		
		// The document base is cut back to its last '/', so the value stored ends with a slash and
		// file names can be appended directly, as with "properties.dat" below.
		String dbase = String.valueOf(getDocumentBase());
		
		// find last slash occurrence and remove everything after that occurrence.
		for (int i = dbase.length()-1; i>0; i--){
			if (dbase.charAt(i) == '/'){
				dbase = dbase.substring(0,(i+1));
				break;
			}
		}

		// save the code base and document base URL  paths to the global utilities
		GlobalUtilities.setCodeBaseString(String.valueOf(getCodeBase()));
		GlobalUtilities.setDocumentBaseString(dbase);

		//Generate the viewer-required data from file names
		System.out.println("URL: " + GlobalUtilities.getDocumentBaseString());
		Properties p = new Properties();

		try {
			
			// The properties file is downloaded separately from the dicom files. 
			
			int FileCount=0;
			int SeriesCount=0;
			URL propURL = new URL(GlobalUtilities.getDocumentBaseString() + "properties.dat");
			HttpURLConnection c = (HttpURLConnection)(propURL.openConnection());
			
			System.out.println("Loading properties from " + propURL.toString());
			// Every image and icon name is read from properties.dat next to the page. If loading
			// it fails, nothing is registered and the layout is still built.
			p.load(c.getInputStream());
			c.disconnect();
			c = null;
			
			String ViewingLevel = p.getProperty("Level");
			// The Level value decides, below, whether every series is loaded or only the first
			// one.
			GlobalUtilities.setViewingLevel(ViewingLevel);
			System.out.println("Viewing Level: " + ViewingLevel);

			// Get the series count from the properties file.
			// If the series count is null, default to 1.
			SeriesCount = Integer.parseInt(p.getProperty("SeriesCount", "1"));
			GlobalUtilities.setSeriesCount(SeriesCount);
			
			// if the current level equals study, load the images and icons of every series
			if (ViewingLevel.equalsIgnoreCase("STUDY")) 
			{
				
				// get the number of images in the study
				for (int j=1; j<=SeriesCount; j++) 
				{	
					// The first pass only totals the images so the counts can be set before any
					// names are added. A missing S<j>.ImageCount makes parseInt throw.
					FileCount += Integer.parseInt(p.getProperty("S" + j + ".ImageCount"));
				}
				// set the file count in GlobalUtilities.
				GlobalUtilities.setFileCount(FileCount);
				
				// set the icon file count in GlobalUtilities
				GlobalUtilities.setIconFileCount(FileCount);
				
				// add image url list based on list in properties file
				int n=0;
				for (int j=1; j<=SeriesCount; j++) 
				{	
					FileCount = Integer.parseInt(p.getProperty("S" + j + ".ImageCount"));
					String SeriesUID = p.getProperty("S" + j + ".SeriesUID");

					// for each image in the series, add the image name and its icon name
					for (int i=0; i<FileCount; i++) {	
						// Add the name of the DICOM file to the GlobalUtilities object instance. 				
						GlobalUtilities.addFileName(n, p.getProperty("S" + j + ".Image" + (i + 1)));
						// n runs on across series, so the file list is one flat sequence. For
						// example, series of 3 and 2 images fill positions 0-4.
						GlobalUtilities.addIconFileName(n, SeriesUID + "/" + p.getProperty("S" + j + ".Image" + (i + 1) + "Icon"));
						n++;
					}			
				}
	
			}
			// Otherwise, add one icon per series and the images of the first series
			else 
			{ 
					// set the icon count 
					GlobalUtilities.setIconFileCount(SeriesCount);

					// add icon url list based on properties file
					for (int j=1; j<=SeriesCount; j++) 
					{	
						String SeriesUID = p.getProperty("S" + j + ".SeriesUID");

						// Add the name of the Icon file to the GlobalUtilities object instance. 		
						GlobalUtilities.addIconFileName((j - 1), SeriesUID + "/" + p.getProperty("S" + j + ".Image" + "1Icon"));					
					}

					// set the image count 
					FileCount = Integer.parseInt(p.getProperty("S1.ImageCount"));
					GlobalUtilities.setFileCount(FileCount);
					
					// Add the file names for each dicom file
					for (int i=0; i<FileCount; i++) {
						// Add the name of the DICOM file to the GlobalUtilities object instance. 				
						GlobalUtilities.addFileName(i, p.getProperty("S1" + ".Image" + (i + 1)));
					}

			}
			
			p = null; // make sure properties object is nulled to release memory
		}
		catch(IOException ioe)	{
			System.out.println(ioe.getMessage());
		}
		// The GUI is built on the event dispatch thread, after the properties have been
		// registered.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				CreateLayout();
			}
		});
	}


	//---- CreateLayout -- initializes the GUI and creates a stage for the nav panels and series display -------
	void CreateLayout()
	{
		GlobalUtilities.initializeGUI();
		getContentPane().setLayout(new BorderLayout());
		add(GlobalUtilities.getRightNavigation(), BorderLayout.EAST);
		add(GlobalUtilities.getLeftNavigation(), BorderLayout.WEST);
		add(GlobalUtilities.getMainDisplayPanel(), BorderLayout.CENTER);
		add(GlobalUtilities.getImagePreviewContainer(), BorderLayout.SOUTH);
		// The host has already shown the applet, so the new components must be laid out here.
		validate();
		setVisible(true);
	}
} // end class IntraView
