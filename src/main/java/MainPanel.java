import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * The Class MainPanel.                                                     <br>
 * <br>                                                                                   
 * Description:                                                              <br>
 * <br>
 * This class defines the main display area of the applet. It holds the      <br>
 * ImageViewerContainer, which displays the currently selected images.      <br>
 */

public class MainPanel extends JComponent
{

	private static final String identString = "@(#) Header: MainPanel.java 27/03/2008 v1.0";

		/**
		 * jspSplit, ipc and DividerFirstSet are not set anywhere in this class.
		 */
		private JSplitPane jspSplit;
		private ImageViewerContainer ivc;
		private ImagePreviewContainer ipc;
		boolean DividerFirstSet = true;

	// Default Constructor -- creates panel object and default layout
	public MainPanel() 
	{
		// Set background color to Black
		setBackground(Color.black);
		
		// Set the layout manager to border layout
		setLayout(new BorderLayout());

		//-------- Set up Display Panel ------------------------------

		// Create the view image panel area.
		ivc = new ImageViewerContainer();
		// Add the imageViewerContainer to the MainPanel
		add(ivc, BorderLayout.CENTER);

	}
	

	public ImageViewerContainer getDisplayContainer()
	{
		// The same container instance built in the constructor is returned every time.
		return ivc;
	}


} // end MainPanel class
