/*
 * Draws one clickable thumbnail that ImageIO reads from a URL string, with a "prefix index"
 * caption painted over it. Releasing the mouse over the thumbnail asks GlobalUtilities to show the
 * image with this icon's index. Hovering shows a hand cursor and leaving restores the previous
 * one. A grey "No preview available" box is drawn when the image cannot be loaded.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class PreviewIcon extends JComponent implements MouseListener {
    private String IconPath;
    private Image img;
    private boolean isSelected;
    private String lvlPrefix;
    private int ImageIndex;
    private Cursor preCur;
    private int iw;
    private int ih;
    
    /**
     * FileName must be a full URL string, such as a file: URL, because it is parsed with new URL.
     * On a parse or read failure, or when ImageIO finds no reader and returns null, img stays null
     * and the size stays 100x100.
     */
    public PreviewIcon(String FileName, String prefix, int Index) {
        this.IconPath = FileName;
        this.ImageIndex = Index;
        this.lvlPrefix = prefix;
        this.ih = 100;
        this.iw = 100;
        try {
            URL iconFile = new URL(this.IconPath);
            this.img = ImageIO.read(iconFile);
            if (this.img != null) {
                this.ih = img.getHeight(null);
                this.iw = img.getWidth(null);
            }
        } catch (MalformedURLException me) {
            System.err.println("MalformedURLException " + me.getMessage());
        } catch (IOException iex) {
            System.err.println("IOException " + iex.getMessage());
        }
        // Adds 20 pixels to the width and 5 to the height; a 64x64 image gets a preferred size of
        // 84x69.
        this.setPreferredSize(new Dimension(this.iw + 20, this.ih + 5));
        // isSelected is set true here and nothing shown changes it, so the yellow border is drawn
        // whenever an image is loaded.
        this.isSelected = true;
        this.addMouseListener(this);
    }
    
    public void paintComponent(Graphics g) {
        if (this.img != null) {
            g.drawImage(this.img, 0, 0, this);
            if (isSelected) {
                g.setColor(Color.yellow);
                // Width and height of iw+1 and ih+1 place the outline just outside the image's
                // last pixel row and column.
                g.drawRect(0, 0, iw + 1, ih + 1);
            }
            g.setFont(new Font("Tahoma", Font.BOLD, 11));
            g.setColor(Color.darkGray);
            // The caption is drawn twice: a dark grey copy one pixel down and right, then a yellow
            // copy, which gives a shadow. Prefix "Img" and index 3 give "Img 3".
            g.drawString(this.lvlPrefix + " " + this.ImageIndex, 5, 13);
            g.setColor(Color.yellow);
            g.drawString(this.lvlPrefix + " " + this.ImageIndex, 4, 12);
        } else {
            g.setColor(Color.gray);
            g.fillRect(0,0,100,100);
            g.setColor(Color.black);
            g.setFont(new Font("Tahoma", Font.PLAIN, 9));
            g.drawString("No preview available",4,12);
        }
        
    }

    public void mousePressed(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
        //LOAD IMAGE ... unless the pointer was dragged off the icon
        if (this.contains(me.getPoint())) GlobalUtilities.showImageByIndex(this.ImageIndex);
    }

    public void mouseEntered(MouseEvent me) {
        // Saves the current cursor so that mouseExited can put it back.
        preCur = this.getCursor();
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent me) {
        this.setCursor(preCur);
    }

    public void mouseClicked(MouseEvent me) {
    }
}
