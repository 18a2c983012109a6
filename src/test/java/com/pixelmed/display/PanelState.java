package com.pixelmed.display;

import java.util.Vector;

/**
 * Reads the state of a SingleImagePanel that the tests check and the viewer keeps protected.
 */
public class PanelState
{
    /**
     * This class sits in com.pixelmed.display because protected members are visible to the whole
     * package, so these fields can be read without reflection.
     */
    public static double windowCenter(SingleImagePanel panel)
    {
        return panel.windowCenter;
    }

    public static double windowWidth(SingleImagePanel panel)
    {
        return panel.windowWidth;
    }

    public static Vector<String> drawnTexts(SingleImagePanel panel)
    {
        Vector<String> texts = new Vector<String>();
        // Gives an empty list, not null, when the panel holds no text.
        if (panel.persistentDrawingText != null)
        {
            for (TextAnnotation text : panel.persistentDrawingText) texts.add(text.getString());
        }
        return texts;
    }
}
