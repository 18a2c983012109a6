/*
 * Builds a two-tab Swing control panel for an image viewer and turns every button, checkbox and
 * slider action into a call on the static GlobalUtilities methods. The constructor builds each
 * group of controls, places it with its own GridBagLayout or GridLayout, and wraps each group in a
 * tab that shows only an icon. Every control registers this object as its listener and carries an
 * action command string. actionPerformed matches that string to pick the GlobalUtilities call, and
 * stateChanged forwards the sensitivity slider value. No viewer state is kept here, only the Swing
 * components.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tabbed pane that is also the single listener for all of its own controls, so adding a control
 * means both setting a new action command in the constructor and adding a matching branch in
 * actionPerformed.
 */
public class Navigation extends JTabbedPane 
	implements ActionListener, 
			   ChangeListener {
	
	/**
	 * JTabbedPane is Serializable, so a fixed version id is declared.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * One shared font instance is applied to every label, button, checkbox and slider label so
	 * they all render at the same small size.
	 */
	private Font DefFont = new Font("Arial", Font.PLAIN, 11);
	private JPanel jpDisplayManagement = new JPanel();
	private JPanel jpGeometricOps;
	private JPanel jpTabDisplayManagement;
	private JPanel jpTools;
	private JPanel jpZoom;
	private JPanel jpTabGeometricOps;
	private JPanel jpRotate;
	private JPanel jpFlip;
	private JPanel jpContrast;
	/**
	 * Mouse-mode group: the three tool toggles plus the Window/Level toggle from the Contrast
	 * panel, so at most one mouse function button is shown selected at a time.
	 */
	private ButtonGroup bgTools;
	private JToggleButton jtbSelImg;
	private JToggleButton jtbDistMeas;
	private JToggleButton jtbPanImg;
	private JCheckBox ZoomApplyAll;
	private JButton jbToFit;
	private JButton jbZoom100;
	private JButton jbZoomIn;
	private JButton jbZoomOut;
	private JCheckBox RotateApplyAll;
	private JButton jbRotateCW;
	private JButton jbRotateACW;
	private JButton jbFlipH;
	private JButton jbFlipV;
	private JButton jbResetFR;
	private JCheckBox WindowApplyAll;
	private JToggleButton jtbWindow;
	private JLabel jlSensitivity;
	private JSlider jsSensitivity;
	private JButton jbAutoWindow;
	private JButton jbResetWindow;
	private JLabel jlViewerBuild;
	/**
	 * Reassigned to a new layout before each panel is laid out, because a GridBagLayout holds the
	 * constraints for the components of the one container it manages.
	 */
	private GridBagLayout gbl;
	
	public Navigation() {
		this.jpDisplayManagement.setBorder(BorderFactory.createTitledBorder("Display Management"));
		
		//jpTools - tool select buttons.
		this.jpTools = new JPanel();
		// The Tools, Zoom and Contrast panels all use a preferred width of 175, which keeps the
		// stacked sub-panels the same width in the column.
		this.jpTools.setPreferredSize(new Dimension(175, 100));
		this.jpTools.setBorder(BorderFactory.createTitledBorder("Tools"));		
		this.jpTools.setLayout(new GridLayout(3,1,2,4));
		this.bgTools = new ButtonGroup();
		this.jtbSelImg = new JToggleButton("Select Image", createImageIcon("images/cursor.png", ""));	
		this.jtbSelImg.setFont(DefFont);
		this.jtbSelImg.addActionListener(this);
		this.jtbSelImg.setActionCommand("MF:SELECT:IMAGE");
		// Only the button's visual state is set here; calling setSelected fires no ActionEvent, so
		// no GlobalUtilities call is made during construction.
		this.jtbSelImg.setSelected(true);
		this.bgTools.add(jtbSelImg);
		this.jpTools.add(jtbSelImg);
		//HELP: chart_line.png is for ruler instead of magnifier.
		this.jtbDistMeas = new JToggleButton("Distance Meas.", createImageIcon("images/chart_line.png", ""));
		this.jtbDistMeas.setFont(DefFont);
		this.jtbDistMeas.addActionListener(this);
		// This command selects the DRAWING mouse function in actionPerformed, not a magnifier.
		this.jtbDistMeas.setActionCommand("MF:DISTANCE:MEASURE");
		this.bgTools.add(jtbDistMeas);
		this.jpTools.add(jtbDistMeas);
		this.jtbPanImg = new JToggleButton("Pan Image", createImageIcon("images/pan.png", ""));
		this.jtbPanImg.setFont(DefFont);
		this.jtbPanImg.addActionListener(this);
		this.jtbPanImg.setActionCommand("MF:PAN:IMAGE");
		this.bgTools.add(this.jtbPanImg);
		this.jpTools.add(this.jtbPanImg);
		
		//jpZoom
		this.gbl = new GridBagLayout();
		// One constraints object is mutated and reused for each component; setConstraints stores a
		// copy, so later changes do not move components already placed.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2,2,2,2);
		// Both zoom columns get the same horizontal weight, so the two buttons in a row split any
		// extra width evenly.
		c.weightx = 100;
		c.weighty = 50;
		this.jpZoom = new JPanel();
		this.jpZoom.setPreferredSize(new Dimension(175, 125));
		this.jpZoom.setBorder(BorderFactory.createTitledBorder("Zoom"));
		this.jpZoom.setLayout(this.gbl);
		//0,0 span 2 1
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		this.ZoomApplyAll = new JCheckBox("Apply to all panels");
		this.ZoomApplyAll.addActionListener(this);
		this.ZoomApplyAll.setActionCommand("CHK:ZOOM:ALL");
		this.ZoomApplyAll.setFont(DefFont);
		this.gbl.setConstraints(this.ZoomApplyAll, c);
		this.jpZoom.add(this.ZoomApplyAll);
		//0,1 span 1 1
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.jbToFit = new JButton("To Fit", createImageIcon("images/arrow_out.png", ""));
		this.jbToFit.setMargin(new Insets(0,0,0,0));
		this.jbToFit.addActionListener(this);
		this.jbToFit.setActionCommand("ZOOM:TO:FIT");
		this.jbToFit.setFont(DefFont);
		this.gbl.setConstraints(this.jbToFit, c);
		this.jpZoom.add(this.jbToFit);
		//1,1 span 1 1
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.jbZoom100 = new JButton("1:1", createImageIcon("images/arrow_out.png", ""));
		this.jbZoom100.setMargin(new Insets(0,0,0,0));
		this.jbZoom100.addActionListener(this);
		this.jbZoom100.setActionCommand("ZOOM:100");
		this.jbZoom100.setFont(DefFont);
		this.gbl.setConstraints(this.jbZoom100, c);
		this.jpZoom.add(this.jbZoom100);
		//0,2 span 1 1
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.jbZoomIn = new JButton("Zoom In", createImageIcon("images/zoom_in.png", ""));
		this.jbZoomIn.setMargin(new Insets(0,0,0,0));
		this.jbZoomIn.addActionListener(this);
		this.jbZoomIn.setActionCommand("ZOOM:IN");
		this.jbZoomIn.setFont(DefFont);
		this.gbl.setConstraints(this.jbZoomIn, c);
		this.jpZoom.add(this.jbZoomIn);
		//1,2 span 1 1
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.jbZoomOut = new JButton("Zoom Out", createImageIcon("images/zoom_out.png", ""));
		this.jbZoomOut.setMargin(new Insets(0,0,0,0));
		this.jbZoomOut.addActionListener(this);
		this.jbZoomOut.setActionCommand("ZOOM:OUT");
		this.jbZoomOut.setFont(DefFont);
		this.gbl.setConstraints(this.jbZoomOut, c);
		this.jpZoom.add(this.jbZoomOut);		
		
		//jpContrast
		this.gbl = new GridBagLayout();
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2,2,2,2);
		c.weightx = 100;
		c.weighty = 50;
		this.jpContrast = new JPanel();
		this.jpContrast.setPreferredSize(new Dimension(175, 165));
		this.jpContrast.setBorder(BorderFactory.createTitledBorder("Contrast"));
		this.jpContrast.setLayout(this.gbl);
		//0,0 span 2 1
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		this.WindowApplyAll = new JCheckBox("Apply to whole series");
		this.WindowApplyAll.addActionListener(this);
		this.WindowApplyAll.setActionCommand("CHK:WINDOW:ALL");
		this.WindowApplyAll.setFont(DefFont);
		// Created disabled, and a disabled checkbox fires no action events, so the CHK:WINDOW:ALL
		// branch runs only after the box is enabled.
		this.WindowApplyAll.setEnabled(false);
		this.gbl.setConstraints(this.WindowApplyAll, c);
		this.jpContrast.add(this.WindowApplyAll);
		//0,1 span 2 1
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		this.jtbWindow = new JToggleButton("Window/Level", createImageIcon("images/windowlvl.png", ""));
		this.jtbWindow.setMargin(new Insets(0,0,0,0));
		this.jtbWindow.addActionListener(this);
		this.jtbWindow.setActionCommand("MF:WINDOW:LEVEL");
		this.jtbWindow.setFont(DefFont);
		// Joining the tool group makes Window/Level exclusive with Select, Distance and Pan even
		// though it sits in a different panel.
		this.bgTools.add(this.jtbWindow);
		this.gbl.setConstraints(this.jtbWindow, c);
		this.jpContrast.add(this.jtbWindow);
		//0,2 span 2 1
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.gridheight = 1;
		this.jlSensitivity = new JLabel("Sensitivity:");
		this.jlSensitivity.setFont(DefFont);
		this.gbl.setConstraints(this.jlSensitivity, c);
		this.jpContrast.add(this.jlSensitivity);
		//0,3 span 2 1
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.gridheight = 1;
		// Slider range is 1 to 50 starting at 1; the arguments are orientation,
		// min, max, initial value. The "Low" and "High" labels sit at exactly 1 and 50, so
		// changing the range means moving those keys too.
		this.jsSensitivity = new JSlider(JSlider.HORIZONTAL,1,50,1);
		this.jsSensitivity.addChangeListener(this);
		// Ticks are counted from the minimum, so major ticks fall at 1, 6, 11 … 46 and minor ticks
		// at every integer; 50 gets a label but no major tick.
		this.jsSensitivity.setMajorTickSpacing(5);
		this.jsSensitivity.setMinorTickSpacing(1);
		this.jsSensitivity.setFont(DefFont);
		//Custom Labels
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		JLabel jlSens = new JLabel("Low");
		jlSens.setFont(DefFont);
		// Only two custom labels exist; values between 1 and 50 show ticks but no text.
		labelTable.put(new Integer(1), jlSens);
		jlSens = new JLabel("High");
		jlSens.setFont(DefFont);
		labelTable.put(new Integer(50), jlSens);
		this.jsSensitivity.setLabelTable(labelTable);
		this.jsSensitivity.setPaintTicks(true);
		this.jsSensitivity.setPaintLabels(true);
		this.gbl.setConstraints(this.jsSensitivity, c);
		this.jpContrast.add(this.jsSensitivity);
		//0,4 span 1,1
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.jbAutoWindow = new JButton("Auto", createImageIcon("images/windowauto.png", ""));
		this.jbAutoWindow.setMargin(new Insets(0,0,0,0));
		this.jbAutoWindow.setFont(DefFont);
		this.jbAutoWindow.addActionListener(this);
		this.jbAutoWindow.setActionCommand("WINDOW:AUTO");
		this.gbl.setConstraints(this.jbAutoWindow, c);
		this.jpContrast.add(this.jbAutoWindow);
		//1,4 span 1,1
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.jbResetWindow = new JButton("Reset", createImageIcon("images/cross.png", ""));
		this.jbResetWindow.setMargin(new Insets(0,0,0,0));
		this.jbResetWindow.addActionListener(this);
		this.jbResetWindow.setActionCommand("WINDOW:RESET");
		this.jbResetWindow.setFont(DefFont);
		this.gbl.setConstraints(this.jbResetWindow, c);
		this.jpContrast.add(this.jbResetWindow);
		
		// The build label text is fixed here and is not read from any resource.
		this.jlViewerBuild = new JLabel("Viewer Build 1.0.3");
		this.jlViewerBuild.setFont(DefFont);
		
		this.gbl = new GridBagLayout();
		// The outer Display Management panel stacks Tools, Zoom, Contrast and the build label in
		// one column, rows 0 to 3.
		this.jpDisplayManagement.setLayout(this.gbl);
		c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		this.gbl.setConstraints(this.jpTools, c);
		this.jpDisplayManagement.add(this.jpTools);
		c.gridx = 0;
		c.gridy = 1;
		this.gbl.setConstraints(this.jpZoom, c);
		this.jpDisplayManagement.add(this.jpZoom);
		c.gridx = 0;
		c.gridy = 2;
		this.gbl.setConstraints(this.jpContrast, c);
		// This passes the constraints twice, through setConstraints and through add, with the same
		// values, so the placement is unchanged.
		this.jpDisplayManagement.add(this.jpContrast,c);
		c.gridx = 0;
		c.gridy = 3;
		this.gbl.setConstraints(this.jlViewerBuild, c);
		this.jpDisplayManagement.add(this.jlViewerBuild,c);
		
		this.jpTabDisplayManagement = new JPanel();
		// The inner panel uses JPanel's default FlowLayout, so the Display Management panel keeps
		// its preferred size instead of stretching to fill the tab.
		this.jpTabDisplayManagement.add(this.jpDisplayManagement);
		// An empty title makes the tab show only the icon; if the icon resource is missing,
		// createImageIcon returns null and the tab has neither text nor image.
		this.addTab("", createImageIcon("images/monitor.png", ""), this.jpTabDisplayManagement);
		
		//End DisplayManagement
		
		//Geometric Operations Tab
		this.jpGeometricOps = new JPanel();
		this.jpGeometricOps.setBorder(BorderFactory.createTitledBorder("Geometric Operations"));
		// This checkbox is not in a rotation sub-panel; it goes in row 0 of the Geometric
		// Operations grid, above the Rotation and Flipping panels.
		this.RotateApplyAll = new JCheckBox("Apply to whole Series");
		this.RotateApplyAll.addActionListener(this);
		this.RotateApplyAll.setActionCommand("CHK:ROTATE:ALL");
		this.RotateApplyAll.setFont(DefFont);
		
		//jpRotation
		this.jpRotate = new JPanel();
		this.jpRotate.setBorder(BorderFactory.createTitledBorder("Rotation"));		
		this.jpRotate.setLayout(new GridLayout(2,1,2,2));
		//Row0 RotateACW
		this.jbRotateACW = new JButton("Rotate ACW", createImageIcon("images/arrow_rotate_anticlockwise.png", ""));
		this.jbRotateACW.addActionListener(this);
		this.jbRotateACW.setActionCommand("ROTATE:ACW");
		this.jbRotateACW.setFont(DefFont);
		this.jpRotate.add(this.jbRotateACW);		
		//Row1 RotateCW
		this.jbRotateCW = new JButton("Rotate CW", createImageIcon("images/arrow_rotate_clockwise.png", ""));
		this.jbRotateCW.addActionListener(this);
		this.jbRotateCW.setActionCommand("ROTATE:CW");
		this.jbRotateCW.setFont(DefFont);
		this.jpRotate.add(this.jbRotateCW);
		
		//jpFlip
		this.jpFlip = new JPanel();
		this.jpFlip.setBorder(BorderFactory.createTitledBorder("Flipping"));
		this.jpFlip.setLayout(new GridLayout(2,1,2,2));
		//Row0 FlipH
		this.jbFlipH = new JButton("Flip Horizontal", createImageIcon("images/shape_flip_horizontal.png", ""));
		this.jbFlipH.addActionListener(this);
		this.jbFlipH.setActionCommand("FLIP:HORIZONTAL");
		this.jbFlipH.setFont(DefFont);
		this.jpFlip.add(this.jbFlipH);
		//Row1 FlipV
		this.jbFlipV = new JButton("Flip Vertical", createImageIcon("images/shape_flip_vertical.png", ""));
		this.jbFlipV.addActionListener(this);
		this.jbFlipV.setActionCommand("FLIP:VERTICAL");
		this.jbFlipV.setFont(DefFont);
		this.jpFlip.add(this.jbFlipV);
		
		this.jbResetFR = new JButton("Reset Rot/Flip", createImageIcon("images/cross.png", ""));
		this.jbResetFR.addActionListener(this);
		this.jbResetFR.setActionCommand("RESET:FR");
		this.jbResetFR.setFont(DefFont);		
		
		//Finalize GeometricOps layout
		//GridBagLayout
		this.gbl = new GridBagLayout();
		this.jpGeometricOps.setLayout(this.gbl);
		
		//GridBagConstraints
		c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 100;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.gbl.setConstraints(this.RotateApplyAll, c);
		this.jpGeometricOps.add(this.RotateApplyAll);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.gbl.setConstraints(this.jpRotate, c);
		this.jpGeometricOps.add(this.jpRotate);
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.gbl.setConstraints(this.jpFlip, c);
		this.jpGeometricOps.add(this.jpFlip);
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		// Only the reset button gets a larger top inset, 10 pixels, setting it apart from the
		// Flipping panel above.
		c.insets = new Insets(10,5,0,5);
		this.gbl.setConstraints(this.jbResetFR, c);
		this.jpGeometricOps.add(this.jbResetFR);
		//End GeometricOps Tab
		
		this.jpTabGeometricOps= new JPanel();		
		this.gbl = new GridBagLayout();
		this.jpTabGeometricOps.setLayout(this.gbl);
		c = new GridBagConstraints();
		c.insets = new Insets(5,5,5,5);
		c.fill = GridBagConstraints.HORIZONTAL;		
		c.weightx = 100;
		c.weighty = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		// The single cell has vertical weight, so it takes the extra height of the tab, while the
		// fill is horizontal only. The panel therefore keeps its preferred height and NORTH pins
		// it to the top.
		c.anchor = GridBagConstraints.NORTH;
		this.gbl.setConstraints(this.jpGeometricOps, c);
		this.jpTabGeometricOps.add(this.jpGeometricOps);
		// Tabs are added in order, so Display Management is index 0 and Geometric Operations is
		// index 1.
		this.addTab("", createImageIcon("images/shape_flip_horizontal.png", ""), this.jpTabGeometricOps);
		System.out.println("Navigation initalized.");
		
	}
		
	  /** Returns an ImageIcon, or null if the path was invalid. */
	  protected ImageIcon createImageIcon(String path, String description) {
	    // The path is resolved by getResource relative to this class's package; with no package
	    // declared, "images/x.png" is looked up from the classpath root.
	    URL imgURL = getClass().getResource(path);
	    if (imgURL != null) {
	      // The description argument becomes the icon's accessible description; every caller here
	      // passes an empty string.
	      return new ImageIcon(imgURL, description);
	    } else {
	      System.err.println("Couldn't find file: " + path);
	      // Callers hand the null straight to Swing constructors, so a missing image leaves a
	      // text-only button rather than an exception.
	      return null;
	    }
	  }

	@Override
	public void actionPerformed(ActionEvent ae) {
		// The command comes from the setActionCommand value set on each control in the
		// constructor, not from the visible button text.
		String com = ae.getActionCommand();
		// Every command is echoed to standard output before it is dispatched.
		System.out.println(com);
		// Matching is case-insensitive, the first equal string wins, and a command with no branch
		// falls through and does nothing.
		if (com.equalsIgnoreCase("MF:SELECT:IMAGE")) {
			// A toggle already selected still fires its action when clicked again, so the same
			// mouse function may be set repeatedly.
			GlobalUtilities.setMouseFunction(MouseFunction.SELECT);
		} else if (com.equalsIgnoreCase("MF:DISTANCE:MEASURE")) {
			GlobalUtilities.setMouseFunction(MouseFunction.DRAWING);
		} else if (com.equalsIgnoreCase("MF:PAN:IMAGE")) {
			GlobalUtilities.setMouseFunction(MouseFunction.PAN);
		} else if (com.equalsIgnoreCase("MF:WINDOW:LEVEL")) {
			GlobalUtilities.setMouseFunction(MouseFunction.WINDOW);
		} else if (com.equalsIgnoreCase("CHK:ZOOM:ALL")) {
			// No checkbox state is passed, so this call runs on every click, whether the box was
			// just checked or just cleared; the same holds for the rotate and window checkboxes.
			GlobalUtilities.setZoomAll();
		} else if (com.equalsIgnoreCase("ZOOM:TO:FIT")) {
			GlobalUtilities.zoomToFit();
		} else if (com.equalsIgnoreCase("ZOOM:100")) {
			// The 1:1 button requests a zoom factor of exactly 1.0, unlike the In and Out buttons,
			// which step relative to the current zoom.
			GlobalUtilities.setCustomZoom(1.0);
		} else if (com.equalsIgnoreCase("ZOOM:IN")) {
			GlobalUtilities.increaseZoom();
		} else if (com.equalsIgnoreCase("ZOOM:OUT")) {
			GlobalUtilities.decreaseZoom();
		} else if (com.equalsIgnoreCase("CHK:ROTATE:ALL")) {
			GlobalUtilities.setFlipRotateAll();
		} else if (com.equalsIgnoreCase("ROTATE:CW")) {
			GlobalUtilities.rotateClockwise();
		} else if (com.equalsIgnoreCase("ROTATE:ACW")) {
			GlobalUtilities.rotateAntiClockwise();
		} else if (com.equalsIgnoreCase("FLIP:VERTICAL")) {
			GlobalUtilities.flipVertically();
		} else if (com.equalsIgnoreCase("FLIP:HORIZONTAL")) {
			GlobalUtilities.flipHorizontally();
		} else if (com.equalsIgnoreCase("RESET:FR")) {
			GlobalUtilities.resetFlipRotate();
		} else if (com.equalsIgnoreCase("CHK:WINDOW:ALL")) {
			GlobalUtilities.setWindowAll();
		} else if (com.equalsIgnoreCase("WINDOW:RESET")) {
			GlobalUtilities.resetDisplay();
		} else if (com.equalsIgnoreCase("WINDOW:AUTO")) {
			GlobalUtilities.autoWindow();
		}
	}

	@Override
	public void stateChanged(ChangeEvent ce) {
		// The value always lies in the slider range 1 to 50. getValueIsAdjusting is not checked,
		// so dragging from 1 to 25 calls setWindowMultiplier for the values passed along the way
		// and ends with 25.
		GlobalUtilities.setWindowMultiplier(this.jsSensitivity.getValue());
	}

}
