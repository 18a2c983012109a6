import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.DicomInputStream;
import com.pixelmed.display.SourceImage;
import com.pixelmed.event.EventContext;
import com.pixelmed.transfermonitor.MonitoredInputStreamEx;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * The Class ImageViewerContainer.                                                     <br>
 * <br>                                                                                   
 * Description:                                                                        <br>
 * <br>
 * This class is used to manage the ImageViewers (panels that display the images) that  <br>
 * are placed in the MainPanel class.     
 */

public class ImageViewerContainer extends JComponent
{

	private static final String identString = "@(#) Header: ImageViewerContainer.java 27/03/2008 v1.0";
	
		private JPanel multiPanel;					/*  JPanel object that holds the ImageViewers                 */
		private int CurrentRows=0;					/*  Holds the current grid row count                          */
		private int CurrentCols=0;					/*  Holds the current grid column count                       */
		/**
		 * Index of the file shown in the first grid cell. The rest of the class adds it to a cell
		 * position to get a file index, and reads the file at list position CurrentIndex + cell -
		 * 1, so the files are treated as one-based.
		 */
		private int CurrentIndex;					/*  Shows the index of the first image viewer in the grid     */
		
	
	//---- Constructor -- sets size and default layout -------------------------------------
	public ImageViewerContainer() 
	{
		//-- Create Panel object and add it to the container
		//-- (Use a GridLayout to layout the ImageViewer panels)
		//-- Default layout comes from GlobalUtilities
		multiPanel = new JPanel();
		multiPanel.setBackground(Color.black);
		int rows = GlobalUtilities.getImagesPerRow();
		int cols = GlobalUtilities.getImagesPerColumn();
		// This grid layout is set on the container itself and only lays out multiPanel, which
		// fills it as its single child. The viewer grid comes from the layout doNewLayout sets on
		// multiPanel.
		setLayout(new GridLayout(rows, cols));
		CurrentRows = rows;
		CurrentCols = cols;
		CurrentIndex = 0;
		add(multiPanel);
		validate();
	}



	//---- doNewLayout -- displays a new grid layout --------------------------------------
	public void doNewLayout(int rows, int columns) 
	{
		// Get the requested grid cell count.
		int maxCells = rows * columns;

		// Reset the layout of the multiPanel and add a new grid layout
		multiPanel.setLayout(null);
		// Clearing the old layout first means the new GridLayout is installed even when it has the
		// same dimensions.
		multiPanel.setLayout(new GridLayout(rows, columns));
		AttributeList attrList;
	 	ImageViewer iv;
	 	SourceImage sImg;
		
		// When the grid grows, viewers are added only for the cells beyond the ones it holds.
		// For example, going from 2x2 to 3x3 with CurrentIndex 1 adds indices 5 through 9 and
		// keeps the four viewers already there.
		if (multiPanel.getComponentCount() < maxCells) {
			for (int i=0; i<multiPanel.getComponentCount(); i++) {
				if (multiPanel.getComponent(i) instanceof ImageViewer) {
					iv = (ImageViewer)multiPanel.getComponent(i);
					iv.validateDisplay();
				}
			}

			// Before any image is chosen the grid is empty, and it starts at the first file.
			if (CurrentIndex == 0) CurrentIndex = 1;

			// Add ImageViewers for new grid layout
			for (int i=(CurrentIndex + multiPanel.getComponentCount()); i<=(CurrentIndex + maxCells - 1); i++) 
			{
				// Indices past the file count get a DummyPanel, so the grid still fills every
				// cell. showPreviousImage drops such a cell from the end; the other methods take
				// cells through getImageViewer, which gives null for a DummyPanel.
				if (i <= GlobalUtilities.getFileCount()) 
				{
					// getFilePathURL is called with i - 1 because the viewer index i is one-based.
					attrList = readAttributeList(GlobalUtilities.getFilePathURL(i-1));
	 				sImg = readDicomFile(attrList);
	 				// If the file cannot be decoded, a DummyPanel holds its cell, so every cell
	 				// keeps the file of its index.
	 				if (sImg != null) 
					{
						multiPanel.add(new ImageViewer(sImg, i, attrList, new EventContext("PANELEVENTCONTEXT")));
					}
					else {
						multiPanel.add(new DummyPanel());
					}
				}
				else {
					System.out.println("Adding DummyPanel");
					multiPanel.add(new DummyPanel());
				}
			}
		}
		else if (multiPanel.getComponentCount() > maxCells)	{
			// Viewers are removed from the end of the grid. The first maxCells cells, including
			// the one at CurrentIndex, stay in place. A removed viewer stops being the active
			// one and is deconstructed.
			for (int i=multiPanel.getComponentCount(); i>maxCells; i--) {
				iv = getImageViewer(i-1);
				if (GlobalUtilities.getActiveImageViewerPanel() == iv) {
					GlobalUtilities.setActiveImageViewerPanel(null);
				}
				multiPanel.remove(i-1);
				if (iv != null) iv.deconstruct();
			}
			for (int i=0; i<multiPanel.getComponentCount(); i++) {
				if (multiPanel.getComponent(i) instanceof ImageViewer) {
					iv = (ImageViewer)multiPanel.getComponent(i);
					iv.validateDisplay();
				}
			}
		}

		// Set the current rows and columns to new values
		CurrentRows = rows;
		// Past the first layout CurrentIndex is left as it is, so the first cell keeps showing
		// the same file after a layout change.
		CurrentCols = columns;

		// Refresh the multiPanel
		multiPanel.validate();
		
	}


	//---- ShowNextImage -- shows next set of images ------------------------------
	public void showNextImage() 
	{

		//-- Start the wait cursor
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		//-- Get the max number of images in the view
		int maxCells = CurrentRows * CurrentCols;

		//-- Make sure that the last image in the view is
		//-- in the total image series, once an image is shown
		if (CurrentIndex > 0 && GlobalUtilities.getFileCount() >= CurrentIndex + maxCells) 
		{

			//-- Get component at index position 0 (null where it is a DummyPanel), then remove it
			ImageViewer iv = getImageViewer(0);

			// If the removed component is the active image viewer, then null the active image viewer
			if (GlobalUtilities.getActiveImageViewerPanel() == iv)	{
				// The active viewer is cleared before the viewer is removed, so the global
				// reference never points at a panel that is no longer in the grid.
				GlobalUtilities.setActiveImageViewerPanel(null);
			}

			// remove the component at index 0
			multiPanel.remove(0);
			
			// be sure to deconstruct the panel properly to release bufferedImage
			if (iv != null) iv.deconstruct();
			iv = null;

			//-- Read the image at the next index in the series
			AttributeList attrList = readAttributeList(GlobalUtilities.getFilePathURL((CurrentIndex + maxCells) - 1));
	 		// The new last cell shows the file at list position CurrentIndex + maxCells - 1. For
	 		// example, with CurrentIndex 1 and a 2x2 grid, position 4 is read after the first cell
	 		// is dropped.
	 		SourceImage sImg = readDicomFile(attrList);

			// If the file was found and read correctly, display the image
			if (sImg != null) 
			{
				// Add the ImageViewer to the ImageViewerContainer, with its one-based index
				multiPanel.add(new ImageViewer(sImg, CurrentIndex + maxCells, attrList, new EventContext("PANELEVENTCONTEXT")));	
			}		
			else {
				multiPanel.add(new DummyPanel());
			}

			// Increment the CurrentIndex by one
			CurrentIndex = CurrentIndex + 1;	
			
			// Validate the container
			multiPanel.validate();	

		}

		//-- Change the cursor back
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
	}


	//---- ShowImageByIndex -- shows an image at a specific index --------
	public void showImageByIndex(int index) 
	{
		System.out.println("showImageByIndex (" + index + ")");
		System.out.println("CurrentIndex = " + CurrentIndex);
	
		//-- Start the wait cursor
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		//-- Calculate the total number of images in the view
		//-- This will be the number of images in the window
		int maxCells = CurrentRows * CurrentCols;
		System.out.println("maxCells = " + maxCells);

		//-- If the index falls within the index range for the
		//-- current image window, then change the active panel
		//-- to highlight a different panel in the image window
		// (This should only happen in multi-image view mode)
		if (index < CurrentIndex + maxCells && index >= CurrentIndex && maxCells > 1) 
		{

			//-- If the index does not correspond to the active panel, 
			//-- then change the active panel
			// Get the active Image Viewer
			ImageViewer iv = GlobalUtilities.getActiveImageViewerPanel();

			// if there is no active image viewer, or it doesn't match the passed index...
			if (iv == null || iv.getImageIndex() != index) 
			{
				// Set the active image viewer panel -- get panel at index
				// (subtract the Current Index to get the actual index within the panel)
				System.out.println("Setting panel " + (index-CurrentIndex) + " as active.");
				// The active panel is chosen by cell offset, index - CurrentIndex: every cell holds
				// the viewer for its index, or a DummyPanel, which leaves no viewer active.
				GlobalUtilities.setActiveImageViewerPanel(getImageViewer(index-CurrentIndex));
				// The viewer that was active before is repainted so that its highlight is cleared.
				if (iv != null) iv.repaint();

			} // end if
			
		} // end if
		
		//-- In single-image view, replace the ImageViewer at
		//-- index 0 with a new ImageViewer for the requested index
		else if (index != CurrentIndex && maxCells == 1) 
		{

			//-- If there is only one image, delete it and read the
			//-- new image at the new index into the same frame
			//-- Get the number of images in the image viewer container
			if (multiPanel.getComponentCount() > 0)  {
			
				//-- Get component at index position 0 (null where it is a DummyPanel), then remove it
				ImageViewer iv = getImageViewer(0);

				// If the removed component is the active image viewer, then null the active image viewer
				if (GlobalUtilities.getActiveImageViewerPanel() == iv) {
					GlobalUtilities.setActiveImageViewerPanel(null);
				}

				// remove the component at index 0
				multiPanel.remove(0);
			
				// be sure to deconstruct the panel properly to release bufferedImage
				if (iv != null) iv.deconstruct();
				iv = null;
			}
			else {
				//-- if there is no component in index position 0, change the layout
				multiPanel.setLayout(null);
				// If the panel is empty, it is reset to a one-cell grid so the viewer that the
				// worker adds fills the whole area.
				multiPanel.setLayout(new GridLayout(1,1));
			} 

			// The index to be read
			final int newIndex = index;
			
			// Create a swing worker to read attribute list in the background
			SwingWorker worker = new SwingWorker<AttributeList, Void>() {
			
				// In the background, read the attribute list
				@Override
				public AttributeList doInBackground() {
					// The file is fetched on a background thread so the event dispatch thread is
					// not blocked during the download.
					return readAttributeList(GlobalUtilities.getFilePathURL(newIndex - 1));
				}

				// after completion, create a new ImageViewer and add it to the container
				@Override
				public void done() {
					
					AttributeList al = null;
					
					// Get the attribute list
					try { 
						// If the read fails or is interrupted, al stays null and done() changes
						// nothing. A failure that readAttributeList already caught still returns a
						// list, and in that case the decode step decides whether a viewer or a
						// DummyPanel is added.
						al=get(); 
					} catch(Exception e) {}

					// If the attribute list is not null...
					if (al != null) 	{

						// Read the dicom image into a SourceImage object
	 					SourceImage sImg = readDicomFile(al);

						// If the file was found and read correctly, display the image
						if (sImg != null) {
							// Create a new image viewer and add it to the container
							System.out.println("Adding new panel.");
							// done() runs on the event dispatch thread, so the Swing components
							// can be changed here.
							multiPanel.add(new ImageViewer(sImg, newIndex, al, new EventContext("PANELEVENTCONTEXT")));
						}
						else {
							multiPanel.add(new DummyPanel());
						}

						//-- Update the CurrentIndex
						CurrentIndex = newIndex;
				
						//-- Validate the multiPanel
						multiPanel.validate();	

					} // end if
				} // end done()
			}; // end swingworker
				
			// Execute the swing worker to fetch image data and build the new image viewer.
			worker.execute();
			
		} // end else

		//-- Change the cursor back
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			
	} // end showImageByIndex(...)


	//---- ShowPreviousImage -- shows previous image or set of images -------
	public void showPreviousImage() {

		//-- Start the wait cursor
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		//-- Get the number of images in the grid
		int maxCells = CurrentRows * CurrentCols;

		//-- Only go back while the current index is greater than 1
		if (CurrentIndex > 1) 
		{

			//-- Get the last image component in the container (null where it is a DummyPanel)
			ImageViewer iv = getImageViewer(maxCells - 1);

			// If the last component is the active image viewer, then null the active image viewer
			if (GlobalUtilities.getActiveImageViewerPanel() == iv)	{
				// The last cell is dropped to make room for the earlier image at cell 0. If it is
				// the active viewer, that reference is cleared first.
				GlobalUtilities.setActiveImageViewerPanel(null);
			}

			// free up the resources from the old panel
			if (iv != null) iv.deconstruct();
			iv = null;

			//-- Read the image one index previous to the Current Index.
			AttributeList attrList = readAttributeList(GlobalUtilities.getFilePathURL(CurrentIndex - 2));
	 		// The file is read before the old viewer is removed. A file that cannot be decoded
	 		// gets a DummyPanel, so the grid keeps its cells.
	 		SourceImage sImg = readDicomFile(attrList);

			//-- Remove the old image viewer from the container
			multiPanel.remove(maxCells - 1);

			// If the file was found and read correctly, display the image
			if (sImg != null) 
			{
				//-- Add the new ImageViewer to the container
				multiPanel.add(new ImageViewer(sImg, CurrentIndex - 1, attrList, new EventContext("PANELEVENTCONTEXT")), 0);
			} 
			else {
				multiPanel.add(new DummyPanel(), 0);
			}
			
			//-- Decrement the CurrentIndex
			CurrentIndex = CurrentIndex - 1; 
	
			//-- Validate the multiPanel
			multiPanel.validate();	
		}

		//-- Change the cursor back
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	}


	//---- ReadDicomFile -- reads a dicom file and returns a sourceImage object-------
	private SourceImage readDicomFile(String FilePath)
	{
		SourceImage si=null;
		try {
			si = new SourceImage(new DicomInputStream(new File(FilePath)));
		} catch(IOException ioe){
			System.err.println("IOException readDicomFile");
			System.err.println(FilePath);
			System.err.println(ioe.getMessage());
			
		} catch(DicomException de){
			System.err.println("IOException readDicomFile");
			System.err.println(FilePath);
			System.err.println(de.getMessage());
			
		}
		return si;
	}


	//---- ReadDicomFile -- reads a dicom file attribute list returns a sourceImage object-------
	private SourceImage readDicomFile(AttributeList attrList)
	{
		SourceImage si=null;
		try {
			si = new SourceImage(attrList);
			// A list without pixel data, as from a file that could not be read, holds no image.
			if (si.getNumberOfBufferedImages() == 0) si = null;
		} catch(DicomException de){
			System.err.println("IOException readDicomFile");
			System.err.println(de.getMessage());
		}
		return si;
	}


	//---- readAttributeList -- reads an attribute list from a dicom URL and returns an AttributeList object-------
	private AttributeList readAttributeList(String FilePath) 
	{
		// This always returns a list and never null. When reading fails, the list holds whatever
		// was parsed before the error, possibly nothing.
		AttributeList attrList = new AttributeList();
		DicomInputStream dis = null;
		MonitoredInputStreamEx mis = null;

		try {
			URL dicomURL = new URL(FilePath);
			// A file: URL gives a plain URLConnection, an http: URL an HttpURLConnection.
			URLConnection c = dicomURL.openConnection();
			InputStream is = c.getInputStream();
			int cl = c.getContentLength();
			System.out.println("Reading AttributeList: " + FilePath);
			// The progress bar is driven by the Content-Length header, which is -1 when the server
			// does not send it.
			mis = new MonitoredInputStreamEx(is, GlobalUtilities.getImagePreviewContainer().getProgressBarZeroize(), cl);
			dis = new DicomInputStream(mis);
			attrList.read(dis);
			dis.close();
			mis.close();
			is.close();
			System.out.println("AttributeList read");
			if (c instanceof HttpURLConnection) ((HttpURLConnection)c).disconnect();
			c = null;
		} catch(IOException ioe){
			System.err.println("IOException readDicomFile");
			System.err.println(FilePath);
			System.err.println(ioe.getMessage());
			
		} catch(DicomException de){
			System.err.println("IOException readDicomFile");
			System.err.println(FilePath);
			System.err.println(de.getMessage());
			
		}
		return attrList;
	}


	//---- getImageViewer -- Get an image viewer panel based on the index passed-------
	// Returns null if the component is not an image viewer object
	public ImageViewer getImageViewer(int Index)
	{
		// An index at or past the component count gives null instead of an exception.
		if (Index < multiPanel.getComponentCount()){
			if (multiPanel.getComponent(Index) instanceof ImageViewer) {
				return (ImageViewer)multiPanel.getComponent(Index);
			}
			else{
				return null;
			}
		}
		else {
			return null;
		}
	}
	

	//---- getImageViewerCount -- Get count of image viewer panels-------
	public int getImageViewerCount()
	{
		return multiPanel.getComponentCount();
	}




} // end ImageViewerContainer class
