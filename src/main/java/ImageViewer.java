import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.GeometryOfVolumeFromAttributeList;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.display.DemographicAndTechniqueAnnotations;
import com.pixelmed.display.OrientationAnnotations;
import com.pixelmed.display.SingleImagePanelWithLineDrawing;
import com.pixelmed.display.SourceImage;
import com.pixelmed.display.event.StatusChangeEvent;
import com.pixelmed.display.event.WindowCenterAndWidthChangeEvent;
import com.pixelmed.event.ApplicationEventDispatcher;
import com.pixelmed.event.EventContext;
import com.pixelmed.geometry.GeometryOfVolume;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 *
 *This class represent the basic display panel of a single dicom image
 */
public class ImageViewer extends SingleImagePanelWithLineDrawing
{
    /**
     * Carried so window changes from dragging are dispatched to this panel's own context.
     */
    EventContext typeOfPanelEventContext;    
    private AttributeList attrList;
    private int ImageIndex;    
    private SourceImage si;
    
    /*
     * Initializes a new instance of the <code>ImageViewer</code> class.
	 * @param sImg				The <code>SourceImage</code> to view.
	 * @param Index               Index of the image inside the complete list of loaded images
     *                            and series
     * @param attrList            The <code>AttributeList</code> containing the attributes of the
     *                            object displayed in the panel
	 * @param typeOfPanelEventContext	EventContext or null for default
     * @param sortOrder
     * @param preDefinedShapes
     * @param preDefinedText
     * @param imageGeometry
     */
    public ImageViewer(SourceImage sImg,int Index,AttributeList attrList,EventContext typeOfPanelEventContext ,int sortOrder[] , Vector preDefinedShapes,Vector preDefinedText,GeometryOfVolume imageGeometry)
    {
        super(sImg,typeOfPanelEventContext,sortOrder,preDefinedShapes,preDefinedText,imageGeometry);

        this.typeOfPanelEventContext = typeOfPanelEventContext;
        this.ImageIndex = Index;
        this.attrList = attrList;
        this.si = sImg;

        commonInit();        
    }    

    public ImageViewer(SourceImage sImg,int Index,AttributeList attrList,EventContext typeOfPanelEventContext ,GeometryOfVolume imageGeometry)
    {
        super(sImg,typeOfPanelEventContext,imageGeometry);

        this.typeOfPanelEventContext = typeOfPanelEventContext;
        this.ImageIndex = Index;
        this.attrList = attrList;
        this.si = sImg;

        commonInit();
    }
    
    /*
     * Initializes a new instance of the <code>ImageViewer</code> class.
	 * @param sImg				The <code>SourceImage</code> to view.
     * @param Index				Index of the image inside the complete list of loaded images
     *                          and series
     * @param attrList          The <code>AttributeList</code> containing the attributes of the
     *                          object displayed in the panel
	 * @param typeOfPanelEventContext	EventContext or null for default
	 */
    public ImageViewer(SourceImage sImg,int Index,AttributeList attrList,EventContext typeOfPanelEventContext)
    {
        super(sImg,typeOfPanelEventContext);

        this.typeOfPanelEventContext = typeOfPanelEventContext;
        this.ImageIndex = Index;
        this.attrList = attrList;
        this.si = sImg;
        
        commonInit();
    }
	
	/*
	 * Initializes a new instance of the <code>ImageViewer</code> class.
     * @param Index				Index of the image inside the complete list of loaded images
     *                          and series
     * @param attrList          The <code>AttributeList</code> containing the attributes of the
     *                          object displayed in the panel
	 * @param sImg				The <code>SourceImage</code> to view.
	 */
    public ImageViewer(SourceImage sImg,int Index,AttributeList attrList)
    {
        super(sImg);
        
        // The constructor without a context uses a new private context, so its events reach no
        // other panel.
        this.typeOfPanelEventContext = new EventContext("PANELEVENTCONTEXT");
        this.ImageIndex = Index;
        this.attrList = attrList;
        this.si = sImg;

        commonInit();
    }
 
    private void commonInit()
    {
        // Demographic annotations use the superclass geometry, while orientation annotations use a
        // geometry rebuilt from the attributes below.
        setDemographicAndTechniqueAnnotations(new DemographicAndTechniqueAnnotations(attrList,getImageGeometry()),"Tahoma", Font.PLAIN , 10,  Color.white);               
                
        // May be null when the attributes do not describe a volume; the failure is only reported.
        GeometryOfVolume imageGeometry = getNewGeometryOfVolume(attrList);
                
        setOrientationAnnotations(new OrientationAnnotations(attrList,imageGeometry),"Tahoma", Font.PLAIN , 20,  Color.white);
                
        boolean AnnoState = GlobalUtilities.isAnnotationsVisible();
        // Falls back to 0 when PixelSpacing is absent; only the first value of the pair is used.
        double pixelSpacing = Attribute.getSingleDoubleValueOrDefault(attrList,TagFromName.PixelSpacing, 0);
                
        setShowZoomFactor(AnnoState, true, pixelSpacing);
        
        showAnnotations(AnnoState);
       
        // The first viewer created becomes active, so global zoom and rotate commands have a
        // target straight away.
        if(GlobalUtilities.getActiveImageViewerPanel() == null)
        {
            GlobalUtilities.setActiveImageViewerPanel(this);
            // Selection is set without a repaint because the panel is still being constructed.
            setSeletedWithoutRepaint(true);
        }
    }

    private GeometryOfVolume getNewGeometryOfVolume(AttributeList attributeList)
    {
        GeometryOfVolumeFromAttributeList imageGeometry = null;

        try
        {
            imageGeometry	= new GeometryOfVolumeFromAttributeList(attributeList);
        }
        catch (Throwable e)
        {
            ApplicationEventDispatcher.getApplicationEventDispatcher().processEvent(new StatusChangeEvent(e.toString()));
            e.printStackTrace(System.err);
        }
        
        return imageGeometry ;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        super.keyPressed(e);
    }

    public void keyReleased(KeyEvent e)
    {
        
    }
        
    @Override
    public void mouseClicked(MouseEvent e)
    {
        super.mouseClicked(e);         
    }

    public void mouseEntered(MouseEvent e)
    {
        // Takes focus on hover so key events reach this panel without a click.
        requestFocus();

        MouseFunction mf = GlobalUtilities.getMouseFunction();

        if (mf == MouseFunction.SELECT)
        {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        else if (mf == MouseFunction.PAN)
        {
            this.setCursor(new Cursor(Cursor.MOVE_CURSOR));
        }
        else if (mf == MouseFunction.DRAWING)
        {
            this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        }
        else if (mf == MouseFunction.WINDOW)
        {
             this.setCursor(new Cursor(Cursor.MOVE_CURSOR));
        }
    }

    public void mouseExited(MouseEvent e)
    {
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    int lastx, lasty;
    
    @Override
    public void mousePressed(MouseEvent e)
    {        
        // Every press records its position, as the baseline for window drags that follow.
        lastx = e.getX();
        lasty = e.getY();

        // In SELECT mode the superclass press handling is skipped; the click only makes this
        // viewer active.
        if (GlobalUtilities.getMouseFunction() == MouseFunction.SELECT)
        {
            setSelected(true);
            leftMouseMode.setSelecting();

            GlobalUtilities.setActiveImageViewerPanel(this);
        }
        else if (GlobalUtilities.getMouseFunction() == MouseFunction.WINDOW)
        {
            leftMouseMode.setWindowing();
            super.mousePressed(e);
        }
        else if (GlobalUtilities.getMouseFunction() == MouseFunction.DRAWING)
        {
            leftMouseMode.setDrawing();
            super.mousePressed(e);
        }
        else if (GlobalUtilities.getMouseFunction() == MouseFunction.PAN)
        {
            leftMouseMode.setPanning();
            super.mousePressed(e);
        }
        else 
        {
            leftMouseMode.setDefaultCursor();
        }

    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e))
        {
            int newx = e.getX();
            int newy = e.getY();
            int deltax = newx - lastx;
            int deltay = newy - lasty;
            if (GlobalUtilities.getMouseFunction() == MouseFunction.WINDOW)
            {
                // Baseline advances only on real movement; width and center change by the pixel
                // delta times the global multiplier.
                if (deltax != 0 || deltay != 0)
                {
                    lastx = newx;
                    lasty = newy;
                    // Example: width 400, deltax 5, multiplier 2 gives width 410; dragging right
                    // widens, dragging down raises the center.
                    double newWindowWidth = windowWidth + deltax * GlobalUtilities.getWindowMultiplier();
                    // Width is clamped to at least 1 so the window never collapses to zero or
                    // negative.
                    if (newWindowWidth < 1)
                    {
                        newWindowWidth = 1;
                    }
                    double newWindowCenter = windowCenter + deltay * GlobalUtilities.getWindowMultiplier();
                    // Sent as an event rather than applied directly, so every panel listening on
                    // this context updates.
                    ApplicationEventDispatcher.getApplicationEventDispatcher().processEvent(new WindowCenterAndWidthChangeEvent(typeOfPanelEventContext,newWindowCenter,newWindowWidth));
                }
            }
            else if (GlobalUtilities.getMouseFunction() == MouseFunction.MAGNIFY)
            {

            }
            else if (GlobalUtilities.getMouseFunction() == MouseFunction.PAN)
            {
                super.mouseDragged(e);
            }
            else if (GlobalUtilities.getMouseFunction() == MouseFunction.DRAWING)
            {
                super.mouseDragged(e);
            }
        }

    }

     public void resetDisplay()
     {
         // Restores the superclass display state, then repaints since the reset alone may not
         // redraw.
         displayReset();
         repaint();         
     }

     public void autoWindow()
     {
         // The window is taken from the smallest and largest pixel values of the image.
         establishStatisticalWindow();
         dirtyWindowing();
         repaint();
     }

     public int getImageIndex()
     {
         return ImageIndex;
     }
     
     public AttributeList getAttributeList()
     {
         return attrList;
     }        
}
