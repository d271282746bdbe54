package com.velbelix.swing.control;

/**
 * для графических интерфейсов общего назначения
 */
public class JGeneralToolBar extends JBaseToolBar {
    /*****************************************************************************************************************
     * Constructors
     ****************************************************************************************************************/

    /**
     * Constructor. Sets layout to FlowLayout (0, 0, 0) for better appearance and adds the given buttons to the
     * toolbar.
     *
     * @param buttons the buttons to add
     * @param orientation Javax.swing.SwingConstants.HORIZONTAL or VERTICAL
     */
    public JGeneralToolBar(int[] buttons, int orientation) {
        // Passes the button codes straight to JBaseToolBar without adding any behaviour of its
        // own.
        super(buttons, orientation);
    }
}
