/*
 * Preconfigured "Last" row-navigation action with last.gif in both icon slots, mnemonic L and
 * command key "last-command"; without an accelerator, a toolbar adds no keystroke binding.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionNavigateLast extends JLFAbstractAction
  {
  public ActionNavigateLast() {
  	  putValue(Action.NAME, "Last");
    putValue(Action.SMALL_ICON,getIcon("last.gif"));
    putValue(LARGE_ICON,getIcon("last.gif"));
    putValue(Action.SHORT_DESCRIPTION, "Last");
    putValue(Action.LONG_DESCRIPTION, "Navigate to last row");
    putValue(Action.MNEMONIC_KEY, new Integer('L'));
    putValue(Action.ACTION_COMMAND_KEY, "last-command");
  }
}
