/*
 * Builds a fixed-width side panel for a DICOM viewer that shows image counters, display-mode
 * toggles, an annotation checkbox, previous/next buttons, and tabs with patient data and an
 * attribute tree. The constructor builds every widget once and stacks four titled sub-panels in
 * one column. Button and checkbox clicks come back to actionPerformed, which matches their
 * action-command strings and forwards them to static GlobalUtilities calls. updateImageInformation
 * must be called with each newly shown image's AttributeList to refill the labels and the Meta
 * tab. Its labels exist only after the constructor has run.
 */
import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTreeBrowser;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.TagFromName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

public class Navigation2 extends JPanel implements ActionListener{

    //LAYOUT ELEMENTS
    private JPanel jpBg;
        private JPanel jpGeneralInfo;
            private JLabel jlCurrImgNr;
            private JLabel jlCurrImgNrValue;
            private JLabel jlCurrFrm;
            private JLabel jlCurrFrmValue;
            private JLabel jlImagesTotal;
            private JLabel jlImagesTotalValue;
        private JPanel jpDispPrefs;
            private JCheckBox jcbShowAnnotations;
            private JPanel jpDispMods;
                private JToggleButton[] jbDispMode;
                private ButtonGroup bgDispMode;
        private JPanel jpImgNav;
            private JButton jbImageNext;
            private JButton jbImagePrev;
        private JPanel jpImgInfo;
            private JTabbedPane jtInfoTab;
                private JPanel jpInfoTabPatient;
                private JPanel jpInfoTabStudy;
                private JPanel jpInfoTabImage;
                private JPanel jpInfoTabMeta;
    /**
     * Shared with AttributeTreeBrowser in updateImageInformation, which fills this pane with a
     * tree of the current attributes; it sits in the Meta tab.
     */
    JScrollPane attributeScrollPane = new JScrollPane();
    /**
     * Four bold grey header labels, placed in the patient tab alternately with the four value
     * labels that follow.
     */
    private JLabel[] jlPatHeader;
    private JLabel jlPatNameValue;
    private JLabel jlPatIDValue;
    private JLabel jlPatDOBValue;
    private JLabel jlPatSexValue;

    //OTHER VARIABLES
    private Font DefFont = new Font("Arial", Font.PLAIN, 11);
    private Font DefFontBold = new Font("Arial", Font.BOLD, 11);
    
    /**
     * Builds the whole panel in four blocks, then adds them to jpBg in rows 0 to 3 of a
     * single-column grid. Every button and the checkbox registers this panel as its listener, so
     * their action commands must match the strings tested in actionPerformed.
     */
    public Navigation2() {
        GridBagLayout gbl;
        GridBagConstraints c;
        //GENERAL IMAGE INFO
        jpGeneralInfo = new JPanel();
        jpGeneralInfo.setPreferredSize(new Dimension(185, 100));
        jpGeneralInfo.setBorder(BorderFactory.createTitledBorder("General Info"));
        gbl = new GridBagLayout();
        jpGeneralInfo.setLayout(gbl);
            // createImageIcon returns null when the icon resource is missing, and the label then
            // shows only its text.
            jlCurrImgNr = new JLabel("Current Image number:", createImageIcon("images/bullet_green.png", ""), JLabel.LEFT);
            jlCurrImgNr.setFont(DefFont);
            jlCurrImgNrValue = new JLabel();
            jlCurrImgNrValue.setFont(DefFont);
            jlCurrFrm = new JLabel("Current frame:", createImageIcon("images/bullet_green.png", ""), JLabel.LEFT);
            jlCurrFrm.setFont(DefFont);
            jlCurrFrmValue = new JLabel();
            jlCurrFrmValue.setFont(DefFont);
            jlImagesTotal = new JLabel("Images total:", createImageIcon("images/bullet_green.png", ""), JLabel.LEFT);
            jlImagesTotal.setFont(DefFont);
            jlImagesTotalValue = new JLabel();
            jlImagesTotalValue.setFont(DefFont);
        // One constraints object is reused for all six labels: GridBagLayout.setConstraints stores
        // a copy, so changing gridx and gridy afterwards does not move labels already placed.
        c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            // Labels sit in column 0 and values in column 1; equal weights split any spare width
            // between the two columns.
            c.weightx = 0.5;
            c.gridx = 0; c.gridy = 0;
            gbl.setConstraints(jlCurrImgNr, c);
            jpGeneralInfo.add(jlCurrImgNr);
            c.gridx = 1; c.gridy = 0;
            gbl.setConstraints(jlCurrImgNrValue, c);
            jpGeneralInfo.add(jlCurrImgNrValue);
            c.gridx = 0; c.gridy = 1;
            gbl.setConstraints(jlCurrFrm, c);
            jpGeneralInfo.add(jlCurrFrm);
            c.gridx = 1; c.gridy = 1;
            gbl.setConstraints(jlCurrFrmValue, c);
            jpGeneralInfo.add(jlCurrFrmValue);
            c.gridx = 0; c.gridy = 2;
            gbl.setConstraints(jlImagesTotal, c);
            jpGeneralInfo.add(jlImagesTotal);
            c.gridx = 1; c.gridy = 2;
            gbl.setConstraints(jlImagesTotalValue, c);
            jpGeneralInfo.add(jlImagesTotalValue);
            
        //DISPLAY PREFERENCES
        jpDispPrefs = new JPanel();
        jpDispPrefs.setPreferredSize(new Dimension(185, 175));
        jpDispPrefs.setBorder(BorderFactory.createTitledBorder("Display preferences"));
            jpDispMods = new JPanel();
            jpDispMods.setPreferredSize(new Dimension(170, 100));
            jpDispMods.setBorder(BorderFactory.createTitledBorder("Display modes"));
            // Three rows are fixed, so the seven buttons fill ceil(7/3) = 3 columns and leave the
            // last two cells empty.
            jpDispMods.setLayout(new GridLayout(3, 3, 1, 1));
            jbDispMode = new JToggleButton[7];
            // The array index becomes the suffix of each action command, so the order here must
            // match the DISPLAY:MODE branches in actionPerformed.
            String[] btnLabels = {"1x1", "2x1", "1x2", "2x2", "3x3", "4x4", "Custom..."};
            bgDispMode = new ButtonGroup();
            for (int i=0; i<jbDispMode.length; i++) {
                // Index 6 ("Custom...") gets no icon and is disabled, so it never fires a click.
                if (i == 6) {
                    jbDispMode[i] = new JToggleButton(btnLabels[i]);
                    jbDispMode[i].setEnabled(false);
                } else {
                    // The icon file name is taken from the label, for example "2x2" loads
                    // images/2x2.png.
                    jbDispMode[i] = new JToggleButton(btnLabels[i], createImageIcon("images/"+btnLabels[i]+".png", ""));
                }
                jbDispMode[i].setPreferredSize(new Dimension(75, 20));
                jbDispMode[i].setHorizontalAlignment(JToggleButton.LEFT);
                jbDispMode[i].setFont(DefFont);
                jbDispMode[i].setMargin(new Insets(0,0,0,0));
                jbDispMode[i].addActionListener(this);
                jbDispMode[i].setActionCommand("DISPLAY:MODE:" + i);
                // The ButtonGroup keeps exactly one mode selected; button 0 (1x1) is preselected
                // below to match that default.
                bgDispMode.add(jbDispMode[i]);
                jpDispMods.add(jbDispMode[i]);
            }
            jbDispMode[0].setSelected(true);
            jcbShowAnnotations = new JCheckBox("Display Annotations");
            // Starts checked, but actionPerformed never reads the checkbox state.
            jcbShowAnnotations.setSelected(true);
            jcbShowAnnotations.setFont(DefFont);
            jcbShowAnnotations.addActionListener(this);
            jcbShowAnnotations.setActionCommand("CHK:SHOW:ANNOTATIONS");
        gbl = new GridBagLayout();
        c = new GridBagConstraints();
        jpDispPrefs.setLayout(gbl);
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            c.gridx = 0; c.gridy = 0; c.gridwidth = 1; c.gridheight = 1;
            gbl.setConstraints(jpDispMods, c);
            jpDispPrefs.add(jpDispMods);
            c.gridy = 1;
            gbl.setConstraints(jcbShowAnnotations, c);
            jpDispPrefs.add(jcbShowAnnotations);
        //IMAGE NAVIGATION
        jpImgNav = new JPanel();
        jpImgNav.setPreferredSize(new Dimension(185, 75));
        jpImgNav.setLayout(new FlowLayout(FlowLayout.LEFT));
        jpImgNav.setBorder(BorderFactory.createTitledBorder("Image Navigation"));
            jbImageNext = new JButton("", createImageIcon("images/Image_go.png", ""));
            jbImageNext.setPreferredSize(new Dimension(25, 25));
            jbImageNext.setMargin(new Insets(0,0,0,0));
            jbImageNext.addActionListener(this);
            jbImageNext.setActionCommand("IMAGE:GO:NEXT");
            jbImagePrev = new JButton("", createImageIcon("images/Image_go_back.png", ""));
            jbImagePrev.setPreferredSize(new Dimension(25, 25));
            jbImagePrev.setMargin(new Insets(0,0,0,0));
            jbImagePrev.addActionListener(this);
            jbImagePrev.setActionCommand("IMAGE:GO:PREVIOUS");
            // Previous is added before next so that FlowLayout.LEFT shows it on the left.
            jpImgNav.add(jbImagePrev);
            jpImgNav.add(jbImageNext);
        //IMAGE INFORMATION
        jpImgInfo = new JPanel();
        jpImgInfo.setPreferredSize(new Dimension(185, 300));
        jpImgInfo.setBorder(BorderFactory.createTitledBorder("Current Image Info"));
        jpImgInfo.setLayout(new BorderLayout());
            jpInfoTabPatient = new JPanel();
            // Eight rows hold the four header/value pairs, added alternately below: header 0, name
            // value, header 1, ID value, and so on.
            jpInfoTabPatient.setLayout(new GridLayout(8,1));
            jpInfoTabPatient.setBackground(Color.white);
            jlPatHeader = new JLabel[4];
            String LabelText = "";
            for (int i=0; i<jlPatHeader.length; i++) {
                jlPatHeader[i] = new JLabel();
                jlPatHeader[i].setFont(DefFontBold);
                jlPatHeader[i].setOpaque(true);
                jlPatHeader[i].setBackground(Color.lightGray);
                jlPatHeader[i].setPreferredSize(new Dimension(50, 10));
                // LabelText keeps its last value if i ever falls outside 0 to 3; with the array
                // length of 4 every case is hit once.
                switch(i) {
                    case 0: LabelText = "Patient's Name:"; break;
                    case 1: LabelText = "Patient ID:"; break;
                    case 2: LabelText = "Patient's Birth Date:"; break;
                    case 3: LabelText = "Patient's Sex:"; break;
                }
                jlPatHeader[i].setText(LabelText);
            }
            jpInfoTabPatient.add(jlPatHeader[0]);
            jlPatNameValue = new JLabel();
            jlPatNameValue.setFont(DefFont);
            jlPatNameValue.setBackground(Color.white);
            jlPatNameValue.setOpaque(true);
            jlPatNameValue.setPreferredSize(new Dimension(50, 10));
            jpInfoTabPatient.add(jlPatNameValue);
            jpInfoTabPatient.add(jlPatHeader[1]);
            jlPatIDValue = new JLabel();
            jlPatIDValue.setFont(DefFont);
            jlPatIDValue.setBackground(Color.white);
            jlPatIDValue.setOpaque(true);
            jlPatIDValue.setPreferredSize(new Dimension(50, 10));
            jpInfoTabPatient.add(jlPatIDValue);
            jpInfoTabPatient.add(jlPatHeader[2]);
            jlPatDOBValue = new JLabel();
            jlPatDOBValue.setFont(DefFont);
            jlPatDOBValue.setBackground(Color.white);
            jlPatDOBValue.setOpaque(true);
            jlPatDOBValue.setPreferredSize(new Dimension(50, 10));
            jpInfoTabPatient.add(jlPatDOBValue);
            jpInfoTabPatient.add(jlPatHeader[3]);
            jlPatSexValue = new JLabel();
            jlPatSexValue.setFont(DefFont);
            jlPatSexValue.setBackground(Color.white);
            jlPatSexValue.setOpaque(true);
            jlPatSexValue.setPreferredSize(new Dimension(50, 10));
            jpInfoTabPatient.add(jlPatSexValue);
            
            jtInfoTab = new JTabbedPane();
            jtInfoTab.addTab("Patient", createImageIcon("images/user.png", ""), jpInfoTabPatient);
            jpInfoTabStudy = new JPanel();
            // The Study and Image tabs receive empty panels; only Patient and Meta get content.
            jpInfoTabStudy.setVisible(false);
            jtInfoTab.addTab("Study", createImageIcon("images/folder.png", ""), jpInfoTabStudy);
            jpInfoTabImage = new JPanel();
            jpInfoTabImage.setVisible(false);
            jtInfoTab.addTab("Image", createImageIcon("images/image.png", ""), jpInfoTabImage);
            jpInfoTabMeta = new JPanel();
            // A 1x1 grid makes the attribute scroll pane fill the whole Meta tab.
            jpInfoTabMeta.setLayout(new GridLayout(1, 1));
            jtInfoTab.addTab("Meta", createImageIcon("images/information.png", ""), jpInfoTabMeta);
            jpInfoTabMeta.add(attributeScrollPane);
        jpImgInfo.add(jtInfoTab, BorderLayout.CENTER);
        //ASSEMBLE LAYOUT
        c = new GridBagConstraints();
        // Only a 2-pixel top inset separates the stacked sub-panels.
        c.insets = new Insets(2,0,0,0);
        c.weightx = 1.0;
            jpBg = new JPanel();
            gbl = new GridBagLayout();
            jpBg.setLayout(gbl);
            c.gridx = 0; c.gridy = 0; c.gridheight = 1;
            gbl.setConstraints(jpGeneralInfo, c);
            jpBg.add(jpGeneralInfo);
            c.gridy = 1; c.gridheight = 1;
            gbl.setConstraints(jpDispPrefs, c);
            jpBg.add(jpDispPrefs);
            c.gridy = 2;
            gbl.setConstraints(jpImgNav, c);
            jpBg.add(jpImgNav);
            c.gridy = 3;
            gbl.setConstraints(jpImgInfo, c);
            jpBg.add(jpImgInfo);
        // jpBg is the panel's only child, so the four sub-panels are laid out inside it with their
        // own preferred sizes.
        add(jpBg);
        System.out.println("Navigation2 initalized.");    
    }
    /** Returns an ImageIcon, or null if the path was invalid. */
    protected ImageIcon createImageIcon(String path,
                                                   String description) {
        // getResource resolves the path relative to this class's package, or from the classpath
        // root when the class has no package, as here.
        URL imgURL = getClass().getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
    /**
     * Dispatches on the action command string set in the constructor and compares without regard
     * to case. For the mode buttons, the first number in the button label becomes the second
     * argument: "2x1" (mode 1) passes (1,2) and "1x2" (mode 2) passes (2,1). Unknown commands are
     * only printed.
     */
    public void actionPerformed(ActionEvent ae) {
        String com = ae.getActionCommand();
        System.out.println(com);
        if (com.equalsIgnoreCase("DISPLAY:MODE:0")) {
            System.out.println("1x1");
            GlobalUtilities.setDisplayMode(1,1);
        } else if (com.equalsIgnoreCase("DISPLAY:MODE:1")) {
            System.out.println("2x1");
            GlobalUtilities.setDisplayMode(1,2);
        } else if (com.equalsIgnoreCase("DISPLAY:MODE:2")) {
            System.out.println("1x2");
            GlobalUtilities.setDisplayMode(2,1);
        } else if (com.equalsIgnoreCase("DISPLAY:MODE:3")) {
            System.out.println("2x2");
            GlobalUtilities.setDisplayMode(2,2);
        } else if (com.equalsIgnoreCase("DISPLAY:MODE:4")) {
            System.out.println("3x3");
            GlobalUtilities.setDisplayMode(3,3);
        } else if (com.equalsIgnoreCase("DISPLAY:MODE:5")) {
            System.out.println("4x4");
            GlobalUtilities.setDisplayMode(4,4);
        } else if (com.equalsIgnoreCase("DISPLAY:MODE:6")) {
            // custom mode button is disabled; nothing to do
        } else if (com.equalsIgnoreCase("CHK:SHOW:ANNOTATIONS")) {
            // The checkbox's selected state is not passed; the call takes no argument.
            GlobalUtilities.setShowAnnotations();
        } else if (com.equalsIgnoreCase("IMAGE:GO:NEXT")) {
            GlobalUtilities.showNextImage();
        } else if (com.equalsIgnoreCase("IMAGE:GO:PREVIOUS")) {
            GlobalUtilities.showPreviousImage();
        } else {
            System.out.println("command not found");
        }
        
    }
    /**
     * Refills the patient tab, the counters and the Meta tree from one AttributeList. Missing
     * attributes become empty strings, except that both frame values default to "1".
     */
    public void updateImageInformation(AttributeList al) {
        jlPatNameValue.setText(Attribute.getSingleStringValueOrDefault(al, TagFromName.PatientName, ""));
        jlPatIDValue.setText(Attribute.getSingleStringValueOrDefault(al, TagFromName.PatientID, ""));
        jlPatDOBValue.setText(Attribute.getSingleStringValueOrDefault(al, TagFromName.PatientBirthDate, ""));
        jlPatSexValue.setText(Attribute.getSingleStringValueOrDefault(al, TagFromName.PatientSex, ""));
        jlCurrImgNrValue.setText(Attribute.getSingleStringValueOrDefault(al, TagFromName.InstanceNumber, "")+"");
        // Shown as "current / total". A single-frame image with neither attribute displays "1 /
        // 1"; with ReferencedFrameNumber 3 and NumberOfFrames 10 it shows "3 / 10".
        jlCurrFrmValue.setText(Attribute.getSingleStringValueOrDefault(al, TagFromName.ReferencedFrameNumber, "1") + " / " + Attribute.getSingleStringValueOrDefault(al, TagFromName.NumberOfFrames, "1"));
        // The total comes from GlobalUtilities' file count, not from the attribute list.
        jlImagesTotalValue.setText(GlobalUtilities.getFileCount()+"");
        
        // If building the tree throws a DicomException, the labels set above keep their new values
        // and the Meta tab keeps its previous contents; the error is only logged.
        try {
            new AttributeTreeBrowser(al, attributeScrollPane);
        } catch (DicomException de) {
            System.err.println("DicomException " + de.getMessage());
        }
    }
}
