/*
 * Stand-in for the modified PixelMed's SingleImagePanelWithLineDrawing, which can't be had; Debian's
 * PixelMed keeps its own class package-private. Adds to Debian's SingleImagePanel what the viewer
 * calls: a selection mark, hiding of the annotations, rotation and flipping of the image, zoom
 * steps, and a mouse mode that draws a line and shows its length.
 */
package com.pixelmed.display;

import com.pixelmed.event.EventContext;
import com.pixelmed.geometry.GeometryOfVolume;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class SingleImagePanelWithLineDrawing extends SingleImagePanel
{
    /** Each zoom step multiplies or divides the magnification by this. */
    private static final double ZOOM_STEP = 1.25;

    private boolean selected = false;
    private boolean annotationsShown = true;
    /** Magnification asked for; 0 means fit to the panel. */
    private double zoomFactor = 0;
    private boolean zoomPending = false;
    /** Turn of the shown image from the original, in coordinates centred on the image. */
    private AffineTransform turn = new AffineTransform();
    private SourceImage originalSourceImage = sImg;
    private Point2D lineStart;

    protected MouseMode leftMouseMode = new MouseMode();
    {
        // PixelMed's own press and drag code reads its field, so both hold the same mode.
        super.leftMouseMode = leftMouseMode;
    }

    public SingleImagePanelWithLineDrawing(SourceImage sImg, EventContext typeOfPanelEventContext, int[] sortOrder, Vector preDefinedShapes, Vector preDefinedText, GeometryOfVolume imageGeometry)
    {
        super(sImg, typeOfPanelEventContext, sortOrder, preDefinedShapes, preDefinedText, imageGeometry);
    }

    public SingleImagePanelWithLineDrawing(SourceImage sImg, EventContext typeOfPanelEventContext, GeometryOfVolume imageGeometry)
    {
        super(sImg, typeOfPanelEventContext, imageGeometry);
    }

    public SingleImagePanelWithLineDrawing(SourceImage sImg, EventContext typeOfPanelEventContext)
    {
        super(sImg, typeOfPanelEventContext);
    }

    public SingleImagePanelWithLineDrawing(SourceImage sImg)
    {
        super(sImg);
    }

    /**
     * The left mouse modes of SingleImagePanel, with selecting and line drawing added.
     */
    public class MouseMode extends LeftMouseMode
    {
        public static final int SELECTING = 3;
        public static final int DRAWING = 4;

        public void setSelecting()
        {
            mode = SELECTING;
            setDefaultCursor();
        }

        public void setDrawing()
        {
            mode = DRAWING;
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }

        public boolean isDrawing()
        {
            return mode == DRAWING;
        }

        public void setDefaultCursor()
        {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    //---- selection ----

    public void setSelected(boolean selected)
    {
        this.selected = selected;
        repaint();
    }

    public void setSeletedWithoutRepaint(boolean selected)
    {
        this.selected = selected;
    }

    //---- annotations ----

    public void showAnnotations(boolean show)
    {
        annotationsShown = show;
        showZoomFactor = show;
        repaint();
    }

    private static Field demographicsField;

    /** Sets SingleImagePanel's private demographic annotations and gives back what was there. */
    private Object swapDemographics(Object value)
    {
        try
        {
            if (demographicsField == null)
            {
                demographicsField = SingleImagePanel.class.getDeclaredField("demographicAndTechniqueAnnotations");
                demographicsField.setAccessible(true);
            }
            Object old = demographicsField.get(this);
            demographicsField.set(this, value);
            return old;
        }
        catch (ReflectiveOperationException e)
        {
            System.err.println("swapDemographics: " + e);
            return value;
        }
    }

    //---- rotation and flipping ----

    public void rotateClockwise()
    {
        turnImage(AffineTransform.getQuadrantRotateInstance(1));
    }

    public void rotateAntiClockwise()
    {
        turnImage(AffineTransform.getQuadrantRotateInstance(-1));
    }

    public void flipHorizontally()
    {
        turnImage(AffineTransform.getScaleInstance(-1, 1));
    }

    public void flipVertically()
    {
        turnImage(AffineTransform.getScaleInstance(1, -1));
    }

    public void resetFlipRotate()
    {
        try
        {
            turnImage(turn.createInverse());
        }
        catch (NoninvertibleTransformException e)
        {
            System.err.println("resetFlipRotate: " + e);
        }
    }

    /**
     * Turns the shown image, and the lines drawn on it, by step; the window and the zoom factor
     * stay as they were.
     */
    private void turnImage(AffineTransform step)
    {
        int oldWidth = sImg.getWidth();
        int oldHeight = sImg.getHeight();
        turn.preConcatenate(step);
        sImg = turn.isIdentity() ? originalSourceImage : new TurnedSourceImage(originalSourceImage, turn);

        AffineTransform move = AffineTransform.getTranslateInstance(sImg.getWidth() / 2.0, sImg.getHeight() / 2.0);
        move.concatenate(step);
        move.translate(-oldWidth / 2.0, -oldHeight / 2.0);
        if (persistentDrawingShapes != null)
        {
            for (int i = 0; i < persistentDrawingShapes.size(); i++)
            {
                persistentDrawingShapes.set(i, move.createTransformedShape(persistentDrawingShapes.get(i)));
            }
        }
        if (persistentDrawingText != null)
        {
            for (int i = 0; i < persistentDrawingText.size(); i++)
            {
                TextAnnotation text = persistentDrawingText.get(i);
                persistentDrawingText.set(i, new TextAnnotation(text.getString(), move.transform(text.getAnchorPoint(), null)));
            }
        }
        setDisplayedAreaSelection(new DisplayedAreaSelection(sImg.getWidth(), sImg.getHeight()));
        zoomPending = zoomFactor > 0;
        dirtySource();
        repaint();
    }

    /** The letters of a direction turned round: L to R, A to P, H to F and back. */
    private static String opposite(String letters)
    {
        StringBuffer s = new StringBuffer();
        for (char c : letters.toCharArray())
        {
            int i = "LRAPHF".indexOf(c);
            s.append(i < 0 ? c : "RLPAFH".charAt(i));
        }
        return s.toString();
    }

    /**
     * Orientation letters of the turned image: the new row and column directions, in the
     * original's axes, are one of its row or column directions, either way round.
     */
    private OrientationAnnotations turnedOrientation(final OrientationAnnotations original)
    {
        final AffineTransform back;
        try
        {
            back = turn.createInverse();
        }
        catch (NoninvertibleTransformException e)
        {
            return original;
        }
        return new OrientationAnnotations(null, null) {
            private String along(Point2D.Double axis, int frame)
            {
                back.deltaTransform(axis, axis);
                double d = axis.getX() != 0 ? axis.getX() : axis.getY();
                String letters = axis.getX() != 0 ? original.getRowOrientation(frame) : original.getColumnOrientation(frame);
                return d < 0 && letters != null ? opposite(letters) : letters;
            }

            @Override
            public String getRowOrientation(int frame)
            {
                return along(new Point2D.Double(1, 0), frame);
            }

            @Override
            public String getColumnOrientation(int frame)
            {
                return along(new Point2D.Double(0, 1), frame);
            }
        };
    }

    /**
     * A source image whose frames are turned copies of another's.
     */
    static class TurnedSourceImage extends SourceImage
    {
        TurnedSourceImage(SourceImage original, AffineTransform turn)
        {
            nframes = original.getNumberOfBufferedImages();
            imgs = new BufferedImage[nframes];
            for (int i = 0; i < nframes; i++)
            {
                imgs[i] = turnFrame(original.getBufferedImage(i), turn);
            }
            width = imgs[0].getWidth();
            height = imgs[0].getHeight();
            imgMin = original.getMinimum();
            imgMax = original.getMaximum();
            signed = original.isSigned();
            inverted = original.isInverted();
            hasPad = original.isPadded();
            pad = original.getPadValue();
            padRangeLimit = original.getPadRangeLimit();
            backgroundValue = original.getBackgroundValue();
            isGrayscale = original.isGrayscale();
            isYBR = original.isYBR();
            mask = original.getMaskValue();
            title = original.getTitle();
        }

        private static BufferedImage turnFrame(BufferedImage src, AffineTransform turn)
        {
            int w = src.getWidth();
            int h = src.getHeight();
            boolean swap = turn.getShearX() != 0;
            int dw = swap ? h : w;
            int dh = swap ? w : h;
            WritableRaster in = src.getRaster();
            WritableRaster out = in.createCompatibleWritableRaster(dw, dh);
            Object pixel = null;
            Point2D.Double p = new Point2D.Double();
            for (int y = 0; y < h; y++)
            {
                for (int x = 0; x < w; x++)
                {
                    // Pixel centres, doubled so that they stay whole numbers about the image centre.
                    p.setLocation(2 * x - (w - 1), 2 * y - (h - 1));
                    turn.transform(p, p);
                    pixel = in.getDataElements(x, y, pixel);
                    out.setDataElements((int)Math.round((p.getX() + dw - 1) / 2), (int)Math.round((p.getY() + dh - 1) / 2), pixel);
                }
            }
            return new BufferedImage(src.getColorModel(), out, src.isAlphaPremultiplied(), null);
        }
    }

    //---- zoom ----

    private double getFitFactor()
    {
        if (getWidth() <= 0 || getHeight() <= 0) return 1.0;
        return Math.min((double)getWidth() / sImg.getWidth(), (double)getHeight() / sImg.getHeight());
    }

    /** The magnification asked for, or that of the image fitted to the panel. */
    private double getZoomFactor()
    {
        return zoomFactor > 0 ? zoomFactor : getFitFactor();
    }

    public double increaseZoom()
    {
        setZoomFactor(getZoomFactor() * ZOOM_STEP);
        return zoomFactor;
    }

    public double decreaseZoom()
    {
        setZoomFactor(getZoomFactor() / ZOOM_STEP);
        return zoomFactor;
    }

    /**
     * Applied when the panel next paints, since PixelMed needs the panel's size for it.
     */
    public void setZoomFactor(double factor)
    {
        zoomFactor = factor;
        zoomPending = true;
        repaint();
    }

    public void setZoomToFitWindow()
    {
        zoomFactor = 0;
        zoomPending = false;
        setDisplayedAreaSelection(new DisplayedAreaSelection(sImg.getWidth(), sImg.getHeight()));
        dirtySource();
        repaint();
    }

    public void validateDisplay()
    {
        setZoomToFitWindow();
    }

    @Override
    public void displayReset()
    {
        zoomFactor = 0;
        zoomPending = false;
        super.displayReset();
    }

    //---- line drawing ----

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (leftMouseMode.isDrawing() && SwingUtilities.isLeftMouseButton(e))
        {
            lineStart = getImageCoordinateFromWindowCoordinate(e.getX(), e.getY());
        }
        super.mousePressed(e);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (leftMouseMode.isDrawing() && lineStart != null)
        {
            interactiveDrawingShapes = new Vector<Shape>();
            interactiveDrawingShapes.add(new Line2D.Double(lineStart, getImageCoordinateFromWindowCoordinate(e.getX(), e.getY())));
            repaint();
        }
        else
        {
            super.mouseDragged(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (leftMouseMode.isDrawing() && lineStart != null)
        {
            Point2D end = getImageCoordinateFromWindowCoordinate(e.getX(), e.getY());
            double length = lineStart.distance(end);
            String text = pixelSpacingInSourceImage > 0
                ? String.format("%.1f mm", length * pixelSpacingInSourceImage)
                : String.format("%.1f px", length);
            if (persistentDrawingShapes == null) persistentDrawingShapes = new Vector<Shape>();
            if (persistentDrawingText == null) persistentDrawingText = new Vector<TextAnnotation>();
            persistentDrawingShapes.add(new Line2D.Double(lineStart, end));
            persistentDrawingText.add(new TextAnnotation(text, end));
            interactiveDrawingShapes = null;
            lineStart = null;
            repaint();
        }
        super.mouseReleased(e);
    }

    //---- painting ----

    @Override
    public void paintComponent(Graphics g)
    {
        if (cachedWindowSize != null && (cachedWindowSize.width != getWidth() || cachedWindowSize.height != getHeight()))
        {
            // PixelMed fits the image again when the panel changes size; keep the zoom asked for.
            zoomPending = zoomFactor > 0;
        }
        if (zoomPending)
        {
            // What PixelMed would set up on this paint, so that the zoom can be applied first.
            zoomPending = false;
            cachedWindowSize = getBounds();
            if (originalDisplayedAreaSelection == null) originalDisplayedAreaSelection = new DisplayedAreaSelection(sImg.getWidth(), sImg.getHeight());
            displaySelectedMagnificationRatio(zoomFactor);
        }

        OrientationAnnotations letters = orientationAnnotations;
        Object demographics = null;
        if (!annotationsShown)
        {
            demographics = swapDemographics(null);
            orientationAnnotations = null;
        }
        else if (letters != null && !turn.isIdentity())
        {
            orientationAnnotations = turnedOrientation(letters);
        }
        // PixelMed leaves its image transform on the graphics, so it paints on a copy.
        Graphics copy = g.create();
        try
        {
            super.paintComponent(copy);
        }
        finally
        {
            copy.dispose();
            orientationAnnotations = letters;
            if (!annotationsShown) swapDemographics(demographics);
        }

        if (selected)
        {
            g.setColor(Color.yellow);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
        }
    }
}
