/*
 * Shows a fixed-size modal progress dialog for a table load that is run by the owning
 * JTableLoaderDialog. The progress bar spans 0 to the maximum given at construction. The owner
 * pushes progress in through setProgressBarValue and setTotalRowsLoaded. The Stop button hands
 * control back by calling the owner's stopLoadProcess.
 */
package com.velbelix.swing.dbutil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JLoadProgressDialog extends JDialog {
    private static Logger log = Logger.getLogger(JLoadProgressDialog.class.getName());
    JPanel panel1 = new JPanel();
    JProgressBar progressLoad;

    JLabel lbRowsLoaded = new JLabel();
    JTextField tfRowsLoaded = new JTextField();

    JLabel lbZero = new JLabel();
    JLabel lbMaximum = new JLabel();
    JLabel lbRowsLoading = new JLabel();
    int maxVal;
    JTableLoaderDialog tableLoaderDialog;
    JButton butStop = new JButton();

    /**
     * The dialog is modal, so setVisible(true) blocks the calling thread until the dialog closes.
     * Progress updates therefore have to come from another thread.
     */
    public JLoadProgressDialog(JTableLoaderDialog owner, int maxVal) {
        super(owner, "Load Status", true);
        this.tableLoaderDialog = owner;
        this.maxVal = maxVal;
        // A failure while building the components is logged and printed but not rethrown, so the
        // caller still receives a dialog object.
        try {
            jbInit();
        } catch (Exception ex) {
            log.throwing(JLoadProgressDialog.class.getName(), "JLoadProgressDialog", ex);
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        // The bar must be created before setProgressBarValue(0) further down, which writes to it.
        this.progressLoad = new JProgressBar(0, maxVal);
        // With no layout manager, every component is placed by the absolute setBounds calls below,
        // within the 490x140 window that cannot be resized.
        panel1.setLayout(null);
        this.setSize(new Dimension(490, 140));
        this.setResizable(false);
        this.progressLoad.setFont(new Font("Dialog", Font.BOLD, 12));
        this.butStop.setText("Stop");
        this.butStop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                butStop_actionPerformed(e);
            }
        });
        this.getContentPane().add(panel1);
        lbRowsLoaded.setText("Number of loaded rows");
        lbZero.setText("0");
        lbMaximum.setText(Integer.toString(maxVal));
        lbRowsLoading.setText("Rows Loading");
        tfRowsLoaded.setText("0");
        tfRowsLoaded.setHorizontalAlignment(SwingConstants.RIGHT);
        tfRowsLoaded.setEditable(false);
        setProgressBarValue(0);
        progressLoad.setStringPainted(true);
        progressLoad.setBounds(new Rectangle(202, 35, 256, 22));
        lbZero.setBounds(new Rectangle(199, 18, 50, 17));
        lbMaximum.setBounds(new Rectangle(446, 18, 50, 17));
        lbRowsLoading.setBounds(new Rectangle(283, 18, 130, 17));
        tfRowsLoaded.setBounds(new Rectangle(29, 35, 130, 21));
        lbRowsLoaded.setBounds(new Rectangle(29, 18, 130, 17));

        butStop.setBounds(new Rectangle(202, 80, 80, 27));
        panel1.add(progressLoad);
        panel1.add(lbZero);
        panel1.add(lbMaximum);
        panel1.add(lbRowsLoading);
        panel1.add(tfRowsLoaded);
        panel1.add(lbRowsLoaded);
        panel1.add(butStop);
    }

    public void centerDialog() {
        Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        int w = getSize().width;
        int h = getSize().height;
        // Example: on a 1920x1080 screen a 490x140 dialog gets x = (1920 - 490) / 2 = 715 and y =
        // (1080 - 140) / 2 = 470.
        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;
        setBounds(x, y, w, h);
    }

    public void setProgressBarValue(int value) {
        progressLoad.setValue(value);
        // The bar shows the text, for example "250 Rows", instead of a percentage, because string
        // painting is enabled.
        progressLoad.setString(value + " Rows");
    }

    public void setTotalRowsLoaded(long value) {
        tfRowsLoaded.setText(new Long(value).toString());
    }

    void butStop_actionPerformed(ActionEvent e) {
        tableLoaderDialog.stopLoadProcess();
    }
}
