/*
 * Stand-in for the modified PixelMed's OrientationAnnotations, which can't be had; Debian's
 * PixelMed keeps its own class package-private. Gives the orientation letters that
 * SingleImagePanel paints at the right side and the bottom of a frame.
 */
package com.pixelmed.display;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.geometry.GeometryOfVolume;

public class OrientationAnnotations
{
    private GeometryOfVolume imageGeometry;
    private boolean quadruped;
    private String rowFromPatientOrientation = "";
    private String columnFromPatientOrientation = "";

    /**
     * @param list      attributes holding Patient Orientation and Anatomical Orientation Type,
     *                  or null
     * @param geometry  geometry of the frames, or null when the attributes describe none
     */
    public OrientationAnnotations(AttributeList list, GeometryOfVolume geometry)
    {
        imageGeometry = geometry;
        if (list != null)
        {
            quadruped = Attribute.getSingleStringValueOrDefault(list, TagFromName.AnatomicalOrientationType, "BIPED").equals("QUADRUPED");
            Attribute a = list.get(TagFromName.PatientOrientation);
            try
            {
                String[] values = a == null ? null : a.getStringValues();
                if (values != null && values.length == 2)
                {
                    rowFromPatientOrientation = values[0];
                    columnFromPatientOrientation = values[1];
                }
            }
            catch (DicomException e)
            {
                System.err.println("OrientationAnnotations: " + e.getMessage());
            }
        }
    }

    /**
     * Direction in which the columns of a row run, shown at the right side.
     */
    public String getRowOrientation(int frame)
    {
        String s = imageGeometry == null ? null : imageGeometry.getRowOrientation(frame, quadruped);
        return s == null || s.length() == 0 ? rowFromPatientOrientation : s;
    }

    /**
     * Direction in which the rows of a column run, shown at the bottom.
     */
    public String getColumnOrientation(int frame)
    {
        String s = imageGeometry == null ? null : imageGeometry.getColumnOrientation(frame, quadruped);
        return s == null || s.length() == 0 ? columnFromPatientOrientation : s;
    }
}
