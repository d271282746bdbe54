/*
 * Shows a dialog asking whether to overwrite an existing entry, with a read-only text area and
 * four buttons: Yes, Yes All, No and Cancel. Callers set the title and text, pack, show it, then
 * read wasClosedWith for the chosen code, as FTPManager.copyFile does for each name clash. Each
 * button passes its code to one handler, which stores it and disposes the dialog. Showing the
 * dialog first resets the stored code to Cancel, so closing it through the window frame reports
 * Cancel.
 */
package com.velbelix.FTP;

import com.velbelix.swing.JBaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class JCopyAlert extends JBaseDialog
{
    // buttons
    public static int
    BUT_YES = 1,
    BUT_YES_ALL = 2,
    BUT_NO = 3,
    BUT_CANCEL = 4;

    /**
    *  dialog buttons
    */
    private
    JButton
    butYes = new JButton(),
    butYesAll = new JButton(),
    butNo = new JButton(),
    butCancel = new JButton();

    /**
    *  set up text area
    */
    private JTextArea texArea = new JTextArea();

    /**
    *  panel holding the buttons
    */
    private JPanel buttonPanel = new JPanel();

    /**
    *  return value
    */
    protected int dialogWasColosedWith = BUT_YES;

    /**
    *  main constructor
    */
    public JCopyAlert(String str)
    {
        super(str, true);

        setSize(400,30); // set dialog with smallest possible size - pack will do rest

        texArea.setEditable(false);
        // Giving the text area the dialog's background makes the message read like plain label
        // text rather than an input field.
        texArea.setBackground(getBackground());
        texArea.setWrapStyleWord(true);

        butYes.setText("Yes");
        // Every button gets the same 80 by 27 preferred size, so the FlowLayout row shows four
        // equal buttons.
        butYes.setPreferredSize(new Dimension(80,27));
        butYes.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The four listeners differ only in the code they pass; for example, Yes All
                    // passes 2.
                    butActionPerformed(BUT_YES);
                }
            }
        );
        butYesAll.setText("Yes All");
        butYesAll.setPreferredSize(new Dimension(80,27));
        butYesAll.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    butActionPerformed(BUT_YES_ALL);
                }
            }
        );
        butNo.setText("No");
        butNo.setPreferredSize(new Dimension(80,27));
        butNo.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    butActionPerformed(BUT_NO);
                }
            }
        );
        butCancel.setText("Cancel");
        butCancel.setPreferredSize(new Dimension(80,27));
        butCancel.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    butActionPerformed(BUT_CANCEL);
                }
            }
        );

        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(butYes);
        buttonPanel.add(butYesAll);
        buttonPanel.add(butNo);
        buttonPanel.add(butCancel);

        getContentPane().setLayout(new BorderLayout());
        // The blank labels pad the north, west and east edges around the text area, while the
        // south edge holds the buttons.
        getContentPane().add(new JLabel("  "), BorderLayout.NORTH);
        getContentPane().add(new JLabel("  "), BorderLayout.WEST);
        getContentPane().add(new JLabel("  "), BorderLayout.EAST);
        getContentPane().add(texArea, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter fires Yes, which stores BUT_YES and closes the dialog.
        getRootPane().setDefaultButton(butYes);
        
        // This pack fits the empty text, so callers that set text later pack again before showing.
        pack();
    }

    /**
    *  each showing starts as Cancel, which closing through the window frame then returns
    */
    public void setVisible(boolean b)
    {
        if (b)
            dialogWasColosedWith = BUT_CANCEL;
        super.setVisible(b);
    }

    public void setText(String text)
    {
        texArea.setText(text);
    }

    /**
    * functionality of window buttons
    */
    private void butActionPerformed(int button)
    {
        // Closing through the window frame does not pass through here; setVisible has set Cancel.
        dialogWasColosedWith = button;
        // Disposing closes the window, but the stored code stays readable through wasClosedWith.
        dispose();
    }

    /**
    *  return the button the dialog was closed with
    */
    public int wasClosedWith()
    {
        // Before the first showing this returns BUT_YES, the field's initial value.
        return dialogWasColosedWith;
    }
    
    
    // test code 
    public static void main(String[] args)
    {
            // Opens the dialog with sample text as a manual check of its layout.
            JCopyAlert dlg = new JCopyAlert("Test Copy Alert");
            dlg.setText("Hallo liebe Leute...\nwie geht's heute?");
            dlg.centerDialog();
            dlg.setVisible(true);
    }
    
}
