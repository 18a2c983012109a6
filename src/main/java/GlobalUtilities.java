/*
 * Holds the viewer's process-wide GUI state in static fields and routes toolbar actions to the
 * image viewers inside the main panel's display container. initializeGUI creates the two
 * navigation panels, the main panel and the preview container. Until it runs, the component
 * getters return null, and the action methods that reach viewers through mainDisp throw. The
 * toggles FlipRotateAll, ZoomAll and WindowAll decide whether an action goes to every viewer or
 * only to the active one. File names are stored in arrays that are sized first and then filled by
 * index, and paths are built by plain string concatenation.
 */
import com.pixelmed.dicom.AttributeList;

/**
 *
 *  This the core class providing access to the various component of the GUI, navigation panels,
 *  image section, etc. It also holds a global state for the GUI 
 */
public final class GlobalUtilities
{  
    /**
     * FileNames and IconFileNames stay null until setFileCount or setIconFileCount runs;
     * ViewingLevel starts empty, which the preview container treats as image level rather than
     * series level.
     */
    private static String ImageDir,FileNames[], IconFileNames[], ViewingLevel = "";
    private static String documentBase, codeBase;
    
    /**
     * ImageViewer reads this on every mouse enter, press and drag, so a change takes effect at the
     * next mouse event without notifying the viewers.
     */
    private static MouseFunction mFunction = MouseFunction.SELECT;

    /**
     * Each new ImageViewer reads this in its init, so viewers created after a toggle start in the
     * current annotation state.
     */
    private static boolean ShowAnnotations = true;
    /**
     * When true, flip, rotate and reset-orientation calls go to every viewer instead of only the
     * active one.
     */
    private static boolean FlipRotateAll = false;
    /**
     * When true, zoom calls go to every viewer; the step methods keep all viewers at one common
     * scale.
     */
    private static boolean ZoomAll = false;
    /**
     * When true, resetDisplay and autoWindow go to every viewer.
     */
    private static boolean WindowAll = false;

    /**
     * CurrentImageIndex is never read or written.
     */
    private static int imagesPerRow = 1, imagesPerCol = 1,CurrentImageIndex,WindowMultiplier = 1,SeriesCount;
    
    private static MainPanel mainDisp = null;    
    private static Navigation rightNav = null;
    private static Navigation2 leftNav = null;

    /**
     * The preview container's constructor reads the viewing level and the icon file names, so both
     * must be set before initializeGUI creates it.
     */
    private static ImagePreviewContainer ipc = null;
    
    /**
     * The first ImageViewer created while this is null makes itself active during its own init.
     */
    private static ImageViewer activeImageViewer = null;    

    
    /**
     * Must run before any action method below; calling it again replaces every component with a
     * fresh instance.
     */
    public static void initializeGUI()
    {
        rightNav = new Navigation();
        leftNav = new Navigation2();
        mainDisp = new MainPanel();
        ipc = new ImagePreviewContainer();
    }

    public static Navigation getRightNavigation()
    {
        return rightNav;
    }
    
    
    public static Navigation2 getLeftNavigation()
    {
        return leftNav;
    }
    
    public static MainPanel getMainDisplayPanel()
    {
        return mainDisp;
    }
    
    public static ImagePreviewContainer getImagePreviewContainer()
    {
        return ipc;
    }
    
    public static void setDocumentBaseString(String docBase)
    {
        documentBase = docBase;
    }
    
    public static String getDocumentBaseString()
    {
        return documentBase;
    }    

    public static void setCodeBaseString(String codBase)
    {
        codeBase = codBase;
    }
    
    public static String getCodeBaseString()
    {
        return codeBase;
    }        

    /**
     * Silently does nothing before initializeGUI, unlike the other display methods, which
     * dereference mainDisp directly.
     */
    public static void setDisplayMode(int rows,int columns)
    {
        if(mainDisp != null)    mainDisp.getDisplayContainer().doNewLayout(rows, columns);        
    }

    public static void showImageByIndex(int index)
    {
        mainDisp.getDisplayContainer().showImageByIndex(index);
    }

    public static void showNextImage()
    {
        mainDisp.getDisplayContainer().showNextImage();
    }

    public static void showPreviousImage()
    {
        mainDisp.getDisplayContainer().showPreviousImage();        
    }    
    
    public static String getViewingLevel()
    {
        return ViewingLevel;
    }
    
    public static void setViewingLevel(String vLevel)
    {
        ViewingLevel = vLevel;
    }
    
    public static int getSeriesCount()
    {
        return SeriesCount;
    }
    
    public static void setSeriesCount(int sCount)
    {
        SeriesCount = sCount;
    }    

    public static MouseFunction getMouseFunction()
    {
        return mFunction;
    }

    public static void setMouseFunction(MouseFunction mFunc)
    {
        mFunction = mFunc;
    }

    public static boolean getFlipRotateAll()
    {
        return FlipRotateAll;
    }

    /**
     * Toggles rather than sets, so two calls restore the original state; the same holds for
     * setZoomAll and setWindowAll.
     */
    public static void setFlipRotateAll()
    {
        FlipRotateAll = !FlipRotateAll;
    }

    /**
     * Only re-validates the active viewer's display, and ignores ZoomAll.
     */
    public static void setZoomFitWindow()
    {
        if(activeImageViewer != null) activeImageViewer.validateDisplay();
    }

    public static boolean getZoomAll()
    {
        return ZoomAll;
    }

    public static void setZoomAll()
    {
        ZoomAll = !ZoomAll;
    }

    public static boolean isAnnotationsVisible()
    {
        return ShowAnnotations;
    }    

    /**
     * Flips the flag, then pushes the new state to every viewer in the container, skipping empty
     * slots.
     */
    public static void setShowAnnotations()
    {
        ShowAnnotations = !ShowAnnotations;
        
        int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

        for(int i=0;i<compCount;++i)
        {
            ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

            if( iv != null)
            {
                iv.showAnnotations(ShowAnnotations);
            }
        }
    }

    /**
     * Like the other flip and rotate methods, this applies the operation to each non-null viewer
     * when FlipRotateAll is set; otherwise it applies it to the active viewer only, if one exists.
     */
    public static void rotateClockwise()
    {
        if(FlipRotateAll)
        {
            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            for(int i=0;i<compCount;++i)
            {
                ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                if( iv != null) iv.rotateClockwise();
            }
        }
        else
        {
            if(activeImageViewer != null) activeImageViewer.rotateClockwise();
        }
    }
    
    public static void rotateAntiClockwise()
    {
        if(FlipRotateAll)
        {
            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            for(int i=0;i<compCount;++i)
            {
                ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                if( iv != null) iv.rotateAntiClockwise();
            }
        }
        else
        {
            if(activeImageViewer != null) activeImageViewer.rotateAntiClockwise();
        }        
    }    

    public static void flipHorizontally()
    {
        if(FlipRotateAll)
        {
            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            for(int i=0;i<compCount;++i)
            {
                ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                if( iv != null) iv.flipHorizontally();
            }
        }
        else
        {
            if(activeImageViewer != null) activeImageViewer.flipHorizontally();
        }
    }

    public static void flipVertically()
    {
        if(FlipRotateAll)
        {
            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            for(int i=0;i<compCount;++i)
            {
                ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                if( iv != null) iv.flipVertically();
            }
        }
        else
        {
            if(activeImageViewer != null) activeImageViewer.flipVertically();
        }
    }

    public static void resetFlipRotate()
    {
        if(FlipRotateAll)
        {
            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            for(int i=0;i<compCount;++i)
            {
                ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                if( iv != null) iv.resetFlipRotate();
            }
        }
        else
        {
            if(activeImageViewer != null) activeImageViewer.resetFlipRotate();
        }
    }

    public static boolean getWindowAll()
    {
        return WindowAll;
    }

    public static void setWindowAll()
    {
        WindowAll = !WindowAll;
    }    

    public static void setImageDir(String sDirectory)
    {
       ImageDir = sDirectory;
    }

    public static String getImageDir()
    {
        return ImageDir;
    }

    public static void setIconFileCount(int count)
    {
        // Allocates a new array, so any icon names added earlier are dropped; every slot holds
        // null until addIconFileName fills it.
        IconFileNames = new String[count];
    }

    public static void setFileCount(int count)
    {            
       // Replaces any earlier list. For example, setFileCount(3) followed by three addFileName
       // calls with indexes 0 to 2 fills the list.
       FileNames = new String[count];
    }
    
    /**
     * Returns 0 before setFileCount has ever run, instead of failing.
     */
    public static int getFileCount()
    {
        int count = 0;
        
        if(FileNames != null) count = FileNames.length;
        
        return count;
    }

    /**
     * Requires setIconFileCount first, and the index must lie in 0 to count-1.
     */
    public static void addIconFileName(int index,String IconFileName)
    {
        IconFileNames[index] = IconFileName;
    }
    
    public static String[] getIconFileNameArray()
    {
        return IconFileNames;
    }       

    public static void addFileName(int index,String FileName)
    {
        FileNames[index] = FileName;
    }

    /**
     * An out-of-range index yields an empty string instead of an exception. For example, with a
     * count of 3, index 3 or -1 returns "". setFileCount must already have run.
     */
    public static String getFileName(int index)
    {
        
        if(index < FileNames.length && index >= 0) return FileNames[index];

        return "";
    }

    public static String getFilePath(int index)
    {
        // Adds no separator: ImageDir "/data/" and file "a.dcm" give "/data/a.dcm". An
        // out-of-range index yields ImageDir alone.
        return ImageDir + getFileName(index);
    }

    public static String getFilePathURL(int index)
    {
        // Builds the name relative to the document base in the same way; the caller must supply a
        // trailing separator in the base string.
        return documentBase + getFileName(index);
    }    
    
    public static void setWindowMultiplier(int multi)
    {
        // ImageViewer multiplies each mouse-drag delta by this while windowing. For example, a
        // 5-pixel horizontal drag with a multiplier of 4 widens the window by 20.
        WindowMultiplier = multi;
    }
    
    public static int getWindowMultiplier()
    {
        return WindowMultiplier;
    }
    
    public static void setImagesPerColumn(int cols)
    {
        imagesPerCol = cols;
    }

    public static int getImagesPerColumn()
    {
        return imagesPerCol;
    }

    public static void setImagesPerRow(int rows)
    {
        imagesPerRow = rows;
    }

    public static int getImagesPerRow()
    {
        return imagesPerRow;
    }

    public static void setActiveImageViewerPanel(ImageViewer imgViewer)
    {
        // Selecting the viewer that is already active does nothing, which avoids a repaint and an
        // information refresh.
        if (activeImageViewer != imgViewer)
        {
            if (activeImageViewer != null)
            {
                // Deselects the old viewer first, so at most one viewer shows as selected.
                activeImageViewer.setSelected(false);
            }
            // Replace old value with new value.
            activeImageViewer = imgViewer;
            // Mark the new viewer as selected
            if (activeImageViewer != null)
            {
                activeImageViewer.setSelected(true);
            }
            // Passing null only clears the selection and leaves the left panel's header
            // information as it was.
            if (activeImageViewer != null)
            {
                // The image header information to the left should be switched as well.
                updateImageInformation(activeImageViewer.getAttributeList());
            }
        }
    }
    
    public static ImageViewer getActiveImageViewerPanel()
    {
        return activeImageViewer;    
    }

    /**
     * With ZoomAll the active viewer, or viewer 0 when none is active, computes the new scale and
     * the others copy it so all stay in step. Nothing is zoomed while neither is a viewer.
     */
    public static void increaseZoom()
    {
        if(ZoomAll)
        {
            double curScale;

            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            if(activeImageViewer != null)
                curScale = activeImageViewer.increaseZoom();
            else if(mainDisp.getDisplayContainer().getImageViewer(0) != null)
                curScale = mainDisp.getDisplayContainer().getImageViewer(0).increaseZoom();
            else
                return;

            // With only one viewer there is nothing to copy the scale to, so the loop is skipped.
            if(compCount > 1)
            {
                for(int i=0;i < compCount;++i)
                {
                    ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                    // The active viewer is excluded because it already applied the step. For
                    // example, if the active viewer returns 2.0, every other viewer is set to 2.0.
                    if( (iv != null) && (iv != activeImageViewer) )    iv.setZoomFactor(curScale);
                }
            }
        }
        else
        {
            // Without ZoomAll, nothing happens when no viewer is active.
            if(activeImageViewer != null) activeImageViewer.increaseZoom();
        }
    }
        
    /**
     * Mirrors increaseZoom: one viewer computes the reduced scale and, under ZoomAll, the others
     * copy it.
     */
    public static void decreaseZoom()
    {
        if(ZoomAll)
        {
            double curScale;

            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            if(activeImageViewer != null)
                curScale = activeImageViewer.decreaseZoom();
            else if(mainDisp.getDisplayContainer().getImageViewer(0) != null)
                curScale = mainDisp.getDisplayContainer().getImageViewer(0).decreaseZoom();
            else
                return;

            if(compCount > 1)
            {
                for(int i=0;i < compCount;++i)
                {
                    ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                    if( (iv != null) && (iv != activeImageViewer) ) iv.setZoomFactor(curScale);
                }
            }
        }
        else
        {
            if(activeImageViewer != null) activeImageViewer.decreaseZoom();
        }
    }
        
    /**
     * Applies the same ratio to each viewer as given, including the active one.
     */
    public static void setCustomZoom(double ratio)
    {
        if(ZoomAll)
        {
            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            for(int i=0;i<compCount;++i)
            {
                ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                if( iv != null)    iv.setZoomFactor(ratio);
            }            
        }
        else
        {
            if(activeImageViewer != null) activeImageViewer.setZoomFactor(ratio);
        }

    }
        
    /**
     * Each viewer fits its own window, so under ZoomAll the resulting scales can still differ
     * between viewers.
     */
    public static void zoomToFit()
    {
        if(ZoomAll)
        {        
            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            for(int i=0;i<compCount;++i)
            {
                ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                if( iv != null) iv.setZoomToFitWindow();
            }            
        }
        else
        {
            if(activeImageViewer != null)    activeImageViewer.setZoomToFitWindow();
        }
    }
    
    /**
     * The scope is chosen by WindowAll, not by ZoomAll or FlipRotateAll.
     */
    public static void resetDisplay()
    {
        if(WindowAll)
        {
            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            for(int i=0;i<compCount;++i)
            {
                ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                if( iv != null) iv.resetDisplay();
            }            
        }
        else
        {
            if(activeImageViewer != null) activeImageViewer.resetDisplay();
        }
    }

    /**
     * Sets the window from the images' own pixel values, on the viewers that resetDisplay would
     * reset.
     */
    public static void autoWindow()
    {
        if(WindowAll)
        {
            int compCount = mainDisp.getDisplayContainer().getImageViewerCount();

            for(int i=0;i<compCount;++i)
            {
                ImageViewer iv = mainDisp.getDisplayContainer().getImageViewer(i);

                if( iv != null) iv.autoWindow();
            }            
        }
        else
        {
            if(activeImageViewer != null) activeImageViewer.autoWindow();
        }
    }

    /**
     * Skipped before initializeGUI, when there is no left panel to update.
     */
    public static void updateImageInformation(AttributeList attrList)
    {
        if (leftNav != null)
        {
            leftNav.updateImageInformation(attrList);            
        }
    }
}
