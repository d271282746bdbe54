/*
 * Preconfigured "Next" row-navigation action with next.gif in both icon slots, mnemonic N and
 * command key "next-command"; without an accelerator, a toolbar adds no keystroke binding.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionNavigateNext extends JLFAbstractAction
  {
  public ActionNavigateNext() {
  	  putValue(Action.NAME, "Next");
    putValue(Action.SMALL_ICON,getIcon("next.gif"));
    putValue(LARGE_ICON,getIcon("next.gif"));
    putValue(Action.SHORT_DESCRIPTION, "Next");
    putValue(Action.LONG_DESCRIPTION, "Navigate to next row");
    putValue(Action.MNEMONIC_KEY, new Integer('N'));
    putValue(Action.ACTION_COMMAND_KEY, "next-command");
  }
}
