/*
 * Supplies a work tab's component, title and icon, plus hooks to veto and observe removal.
 */
package com.velbelix.swing;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface WorkTabProvider {

   JComponent getComponent();
   String getTitle();
   Icon getIcon();
   void workTabWillBeRemoved() throws Exception;
   void workTabWasRemoved();
   
}
