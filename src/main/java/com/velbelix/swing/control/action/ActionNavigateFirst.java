/*
 * Preconfigured "First" row-navigation action with first.gif in both icon slots, mnemonic F and
 * command key "first-command"; without an accelerator, a toolbar adds no keystroke binding.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionNavigateFirst extends JLFAbstractAction
  {
  	
  public ActionNavigateFirst() {
  	putValue(Action.NAME, "First");
    putValue(Action.SMALL_ICON,getIcon("first.gif"));
    putValue(LARGE_ICON,getIcon("first.gif"));
    putValue(Action.SHORT_DESCRIPTION, "First");
    putValue(Action.LONG_DESCRIPTION, "Navigate to first row");
    putValue(Action.MNEMONIC_KEY, new Integer('F'));
    putValue(Action.ACTION_COMMAND_KEY, "first-command");
  }
}
