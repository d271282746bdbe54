/*
 * Holds a fixed component, title and icon for a work tab; its removal hooks do nothing, so removal
 * is never vetoed.
 */
package com.velbelix.swing;

import javax.swing.Icon;
import javax.swing.JComponent;

public class WorkTabProviderAdapter implements WorkTabProvider {

   private JComponent component;
   private String title;
   private Icon icon;
   
   /**
    * The icon may be null; JTabbedWorkPane then sets no tab icon.
    */
   public WorkTabProviderAdapter(JComponent component, String title, Icon icon) {
      this.component = component;
      this.title = title;
      this.icon = icon;
   }
   
   @Override
   public JComponent getComponent() {
      return component;
   }

   @Override
   public String getTitle() {
      return title;
   }

   @Override
   public Icon getIcon() {
      return icon;
   }

   @Override
   public void workTabWillBeRemoved() throws Exception {
   }

   @Override
   public void workTabWasRemoved() {
   }

}
