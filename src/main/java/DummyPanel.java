import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 *
 * Dummy panel to be shown in the DICOM Image area until the image is fully loaded
 */
public class DummyPanel extends JPanel
{
    String InfoMessage = "";
    /**
     * Font is only assigned by the message constructor; the no-argument constructor leaves it
     * null, which is harmless because the message then stays empty and nothing is drawn.
     */
    Font f;

    /**
	 * Initializes a new instance of the <code>DummyPanel</code> class
	 */
    public DummyPanel()
    {
        this.setBackground(Color.black);
    }

    /**
	 * Initializes a new instance of the <code>DummyPanel</code> class
     * @param msg   message shown centered in the panel
	 */    
    public DummyPanel(String msg)
    {
        this.setBackground(Color.black);

        InfoMessage = msg;

        f = new Font("Tahoma", Font.PLAIN, 20);        
    }    

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // An empty message leaves only the black background; a null message passed to the
        // constructor would throw here.
        if(InfoMessage.length() > 0)
        {
            g.setFont(f);
            g.setColor(Color.yellow);

            FontMetrics fm = g.getFontMetrics();
            int txtwidth = fm.stringWidth(InfoMessage);
            
            // Centers horizontally; y is the text baseline, so the text sits slightly above the
            // true vertical middle.
            g.drawString(InfoMessage, (getWidth()/2)-(txtwidth/2), getHeight()/2);
        }        
    }
}
