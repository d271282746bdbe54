/*
 * Extends the standard file chooser with a combo box listing the directories of approved files.
 * Each approval of an existing regular file rebuilds the list with an empty entry first, then that
 * file's parent directory, then the earlier directories, capped at a fixed size. The first such
 * approval also puts the combo box into the chooser's north area, above the toolbar or former
 * north component. Picking an entry moves the chooser to that directory and resets the combo box
 * to the empty entry.
 */
package com.velbelix.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * This class adds a history of selected files to the standard
 * file chooser.
 *
 */
public class JCustomFileChooser extends JFileChooser {
    
	/** Logger. */
 	private static Logger log = Logger.getLogger(JCustomFileChooser.class.getName());
    
    /**
     * The cap counts the leading empty entry, so at most nineteen directories are kept.
     */
    private static final int SEL_HISTORY_SIZE     = 20;
    private static final String EMPTY_SEL          = "";
    
    private JComboBox cbSelDirs = new JComboBox();
    private JPanel panelNorth  = null;
    
    /**
     * Creates the file chooser.
     */
    public JCustomFileChooser() {
        
        super();
        cbSelDirs.setEditable(false);
        
        cbSelDirs.addActionListener(
   			new ActionListener() {
   				public void actionPerformed(ActionEvent e) {
                    String selDir = (String) cbSelDirs.getSelectedItem();
                    
                    // Resetting the selection to the empty entry also fires this listener; the
                    // empty check makes that second call do nothing, so it neither changes
                    // directory nor loops.
                    if ((selDir != null) && !selDir.equals(EMPTY_SEL)) {
                    	setCurrentDirectory(new File(selDir));
                        cbSelDirs.setSelectedItem(EMPTY_SEL);
                    }
   				}
   			}
   		);
        
        CustomFileView fileView = new CustomFileView();
        setFileView(fileView);
    }
    
    /**
     * Adds the directory to the history.
     */
    public void approveSelection() {
        File selFile = getSelectedFile();
        
        // A directory, or a typed name with no existing file behind it, adds no history and goes
        // straight to the default approval.
        if ((selFile != null) && selFile.isFile()) {
            // create panel showing history if not previousely done
            if (panelNorth == null) {
                Component toolbar = null;
                
                // If more than one child is a toolbar, the last one found is the one used.
                for (int i=0; i<getComponentCount(); i++) {
                    if (getComponent(i) instanceof JToolBar) {
                        toolbar = getComponent(i);
                    }
                }
                // Look and feels without a toolbar (Metal) keep their top row in the NORTH slot.
                if (toolbar == null && getLayout() instanceof BorderLayout) {
                    toolbar = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.NORTH);
                }
            	JPanel panelSelDirs = new JPanel(new BorderLayout(10, 0));
            	panelSelDirs.add(new JLabel("Selection History:", JLabel.LEFT), BorderLayout.WEST);
            	panelSelDirs.add(cbSelDirs, BorderLayout.CENTER);
            	panelNorth = new JPanel(new BorderLayout(0, 5));
            	panelNorth.add(panelSelDirs, BorderLayout.NORTH);
            	if (toolbar != null) {
            	    // Adding the toolbar here takes it out of the chooser, so it now shows under
            	    // the history row.
            	    panelNorth.add(toolbar, BorderLayout.CENTER);
            	}
            	add(panelNorth, BorderLayout.NORTH);
            }
            
            // merge dirs list
            Vector selDirs = new Vector();
            selDirs.add(EMPTY_SEL);
            selDirs.add(selFile.getParentFile().getAbsolutePath());
            
            // Old entries, the old empty one included, are kept only if not already present, so a
            // repeated directory moves to the front. Example: history ["", A, B] and a file
            // approved in B gives ["", B, A].
            for (int i=0; i<cbSelDirs.getItemCount(); i++) {
                if (selDirs.indexOf(cbSelDirs.getItemAt(i)) == -1) {
                    selDirs.add(cbSelDirs.getItemAt(i));
                }
            }
            
            // now load the dirs into the selection
            cbSelDirs.removeAllItems();
            for (int i=0; (i<selDirs.size()) && (i<SEL_HISTORY_SIZE); i++) {
                cbSelDirs.addItem(selDirs.elementAt(i));
            }
            
            // Index 0 is always the empty entry, so the listener leaves the current directory as
            // it is.
            cbSelDirs.setSelectedIndex(0);
        }
        
        super.approveSelection();
    }

      /**
       * Test method.
       */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
            
            JCustomFileChooser fileChooser = new JCustomFileChooser();
            
            // Reopens the dialog after every close; the loop has no exit.
            while (true) {
	            fileChooser.showOpenDialog(null);
            }
            
        } catch (Exception ex) {
            ex.printStackTrace(); 
            log.throwing(JCustomFileChooser.class.getName(), "main", ex);
        }
    }
}
