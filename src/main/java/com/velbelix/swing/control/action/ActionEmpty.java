/*
 * Action taking its texts and mnemonic from the caller, with a transparent icon.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;
import javax.swing.Icon;

public class ActionEmpty  extends JLFAbstractAction
{
  /**
   * Constructor.
   */
  public ActionEmpty(String theName, String shortDescription, String longDescription, char mnemonic)
  {
  	// The command key is derived from the name, e.g. "Save" gives "Save-command".
  	super(theName, shortDescription, longDescription, mnemonic, theName + "-command");
  	Icon icon = getIcon("transparent16.gif");
  	putValue(Action.SMALL_ICON, icon);
  	putValue(LARGE_ICON, icon);
  }
}
