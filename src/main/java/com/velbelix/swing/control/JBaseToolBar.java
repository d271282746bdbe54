package com.velbelix.swing.control;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * For better appearance it uses a FlowLayout.
 */
public class JBaseToolBar extends JAcceleratorToolBar {
    /**
     * Codes used in the components array and in the button lookups. SEPARATOR only adds a
     * separator and has no button, so getButton returns null for it.
     */
    public static final int SEPARATOR = 0;
    public static final int BUT_ADD_ITEM = 20;
    public static final int BUT_REM_ITEM = 30;
    public static final int BUT_PRINT = 40;
    public static final int BUT_SAVE = 50;
    public static final int BUT_CHECK = 100;
    public static final int BUT_LOCK = 120;
    public static final int BUT_START = 130;
    public static final int BUT_STOP = 140;
    public static final int BUT_HELP = 200;
    /**
     * Each toolbar owns one instance of each button, so listing the same code twice adds that one
     * button only once, in the later position.
     */
    protected JToolBarButton butPrint = new JToolBarButton("print.gif");
    protected JToolBarButton butAddItem = new JToolBarButton("addItem.gif");
    protected JToolBarButton butRemoveItem = new JToolBarButton("removeItem.gif");
    protected JToolBarButton butSave = new JToolBarButton("save.gif");
    protected JToolBarButton butCheck = new JToolBarButton("check.gif");
    protected JToolBarButton butLock = new JToolBarButton("lock.gif");
    protected JToolBarButton butStart = new JToolBarButton("run.gif");
    /**
     * Stop and help load .png icons while the other buttons load .gif icons. The file names must
     * match the resources exactly.
     */
    protected JToolBarButton butStop = new JToolBarButton("stop.png");
    protected JToolBarButton butHelp = new JToolBarButton("help.png");

    /**
     * Constructor. Sets layout to FlowLayout (0, 0, 0) for better appearance and adds the given components to the
     * toolbar.
     *
     * @param components the buttons to add
     * @param orientation Javax.swing.SwingConstants.HORIZONTAL or VERTICAL
     */
    public JBaseToolBar(int[] components, int orientation) {
        super(orientation);
        // Floating is switched on again here because init in the superclass turned it off.
        setFloatable(true);
        // A left-aligned FlowLayout with no gaps packs the buttons edge to edge instead of using
        // the toolbar's own layout.
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setBorder(null);

        // Components are added in the order of the array, so the order of the codes is the visible
        // order on the toolbar. Codes that no case matches are skipped without error.
        for (int i = 0; i < components.length; i++) {
            addComponent(components[i]);
        }
    }

    /*****************************************************************************************************************
     * Private: Initialization
     ****************************************************************************************************************/

    /**
     * Adds new components. Called from the constructor.
     *
     * @param component the buttons to add
     */
    private void addComponent(int component) {
        // Each case sets the tooltip before adding the button; the tooltip text is fixed here in
        // the code.
        switch (component) {
            case SEPARATOR:
                addSeparator();
                break;

            case BUT_ADD_ITEM: {
                butAddItem.setToolTipText("Add Item");
                add(butAddItem);
            }
            break;

            case BUT_REM_ITEM: {
                butRemoveItem.setToolTipText("Remove Item");
                add(butRemoveItem);
            }
            break;

            case BUT_PRINT: {
                butPrint.setToolTipText("Print");
                add(butPrint);
            }
            break;

            case BUT_SAVE: {
                butSave.setToolTipText("Save");
                add(butSave);
            }
            break;

            case BUT_CHECK: {
                butCheck.setToolTipText("Check");
                add(butCheck);
            }
            break;

            case BUT_LOCK: {
                butLock.setToolTipText("Lock");
                add(butLock);
            }
            break;

            case BUT_START: {
                butStart.setToolTipText("Start");
                add(butStart);
            }
            break;

            case BUT_STOP: {
                butStop.setToolTipText("Stop");
                add(butStop);
            }
            break;

            case BUT_HELP: {
                butHelp.setToolTipText("Show Help");
                add(butHelp);
            }
            break;
        }
    }


    /*****************************************************************************************************************
     * Public /protected API
     ****************************************************************************************************************/

    /**
     * Returns the button (one of the default buttons)
     *
     * @param button the actual button
     *
     * @return the proper button or null
     */
    public JButton getButton(int button) {
        // Returns null for SEPARATOR and for any unknown code, even when the button was never
        // added to this toolbar.
        switch (button) {
            case BUT_ADD_ITEM:
                return butAddItem;

            case BUT_REM_ITEM:
                return butRemoveItem;

            case BUT_PRINT:
                return butPrint;

            case BUT_SAVE:
                return butSave;

            case BUT_CHECK:
                return butCheck;

            case BUT_LOCK:
                return butLock;

            case BUT_START:
                return butStart;

            case BUT_STOP:
                return butStop;

            case BUT_HELP:
                return butHelp;

            default:
                return null;
        }
    }

    /**
     * Removes all action listeners from the button.
     *
     * @param button the button to remove the listeners
     */
    public void removeButtonActionListeners(int button) {
        // getButton can return null for an unknown code, and the call below would then throw a
        // NullPointerException.
        JButton theButton = getButton(button);
        ActionListener[] listeners;

        // A copy of the listeners is taken first, so removing them while the loop runs does not
        // disturb the loop.
        listeners = theButton.getListeners(ActionListener.class);

        for (int i = 0; i < listeners.length; i++)
            theButton.removeActionListener(listeners[i]);
    }

    /**
     * Adds the given actionListner event for the selected button.
     *
     * @param button the selected button
     * @param actionListner the actionListner to be invoked on the event
     * @param removeOldActionListeners true - old action listeners will be removed from the button
     */
    public void addButtonActionListener(int button, ActionListener actionListner, boolean removeOldActionListeners) {
        // The old listeners are removed before the new one is added, so that the new listener is
        // the only one left.
        if (removeOldActionListeners)
            removeButtonActionListeners(button);

        getButton(button).addActionListener(actionListner);
    }

    /**
     * Enables/disables all buttons
     *
     * @param enabled true - enable, false - disable
     */
    public void setAllButtonsEnabled(boolean enabled) {
        // Every child component is affected, separators included, and not only the default
        // buttons.
        for (int i = 0; i < getComponentCount(); i++)
            getComponent(i).setEnabled(enabled);
    }

    /**
     * Removes the given button
     *
     * @param button the button to remove
     */
    public void removeButton(int button) {
        // Codes that no case matches are ignored. Removing a button that is not on the toolbar
        // does nothing.
        switch (button) {
            case BUT_ADD_ITEM:
                remove(butAddItem);
                break;

            case BUT_REM_ITEM:
                remove(butRemoveItem);
                break;

            case BUT_PRINT:
                remove(butPrint);
                break;

            case BUT_SAVE:
                remove(butSave);
                break;

            case BUT_CHECK:
                remove(butCheck);
                break;

            case BUT_LOCK:
                remove(butLock);
                break;

            case BUT_START:
                remove(butStart);
                break;

            case BUT_STOP:
                remove(butStop);
                break;

            case BUT_HELP:
                remove(butHelp);
                break;
        }
    }
}
