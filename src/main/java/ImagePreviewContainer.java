/*
 * Builds a strip of clickable-size preview icons with a progress bar above it, one icon per icon
 * file name held in GlobalUtilities. The viewing level and the icon names are read once, in the
 * constructor, so later changes to them do not add or relabel icons.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 *
 *  ImagePreviewContainer provide a view of the preview icons 
 */
public class ImagePreviewContainer extends JComponent
{
        private JPanel jpPreview;
        private JScrollPane jspScroll;
        private JProgressBar jprog;

        /**
         * Initializes a new instance of the <code>ImagePreviewContainer</code> class.
         * Initializes onscreen [controls, etc.] for browsing
         */
	public ImagePreviewContainer()
	{
            super();
		
            this.setBackground(Color.BLACK);
            this.setLayout(new BorderLayout());
                
            this.setPreferredSize(new Dimension(1024,120));
                
            jpPreview = new JPanel();            
                
            jpPreview.setBackground(Color.BLACK);
            jpPreview.setLayout(new FlowLayout(FlowLayout.LEFT));
                
            jprog = new JProgressBar();
            jprog.setPreferredSize(new Dimension(1024,10));
                
            String pre;
                
            // The comparison ignores case, and any other level, including the empty default,
            // labels icons as images.
            if(GlobalUtilities.getViewingLevel().equalsIgnoreCase("SERIES"))
                pre = "SER";
            else
                pre = "IMG";
                
                
            String iconFileNames[] = GlobalUtilities.getIconFileNameArray();            
                           
            // A null array, meaning setIconFileCount was never called, leaves the strip empty.
            if( iconFileNames != null )
            {                
                for (int i = 0; i < iconFileNames.length; i++)
                {
                    // Icon numbers are 1-based, and each icon's source is the document base plus
                    // the icon name.
                    jpPreview.add(new PreviewIcon(GlobalUtilities.getDocumentBaseString() + iconFileNames[i] , pre , i+1));
                }
            }
                
            jspScroll = new JScrollPane(jpPreview,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED , JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                
            this.add(jprog,BorderLayout.NORTH);
            this.add(jspScroll,BorderLayout.CENTER);

            // Lays out the added children at once instead of waiting for the next layout pass.
            this.validate();
	}
        
        public JProgressBar getProgressBar()
        {
            return jprog;
        }
        
        /**
         * Resets the bar to 0 before returning it, for callers that start a new progress run.
         */
        public JProgressBar getProgressBarZeroize()
        {
            jprog.setValue(0);
            return jprog;
        }        
}
