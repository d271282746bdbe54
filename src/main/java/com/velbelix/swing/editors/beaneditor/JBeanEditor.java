package com.velbelix.swing.editors.beaneditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * This is a line oriented editor for JavaBeans objects.
 * Each line contains the representation of one get method, where the
 * method name is shown on the left side and the value (returned
 * by the method) is shown in a label, text field, combo box or
 * check box - depending whether a matching set method exists
 * and depending on the type of return values.
 * If a set method exists and the return type is Boolean,
 * a combo box ist shown.
 * If a set method exists and the return type is String or is int,
 * short or long, a text field ist shown.
 *
 */

public class JBeanEditor extends JPanel {
   private static Logger log = Logger.getLogger(JBeanEditor.class.getName());
   private Object bean;
   private boolean isEditable = true;

   /**
    * constructs the widget for a JavaBean, that must have a get method
    * for each value in the bean. If a set method exists, the respective value is editable
    * by the user.
    *  PLEASE NOTE:
    *   not all types are supported, but
    *   - String
    *   - Boolean
    *   - Integer
    *   - Long
    *   - Date (e.g. java.util.Date and other Date subclasses)
    *   - Array (of any object type)
    * @param beanClassName - the name of the beans class
    * @throws Exception
    */
   public JBeanEditor(String beanClassName) throws Exception {
      try {
        // Needs a public no-argument constructor. Any failure is shown as a red label in the panel
        // instead of being thrown.
        setBean(Class.forName(beanClassName).newInstance());
      } catch (Exception e) {
         showInitializationError(e);
      }
   }
   /**
    * constructs the widget for a JavaBean, that must have a get method
    * for each value in the bean. If a set method exists, the respective value is editable
    * by the user.
    *  PLEASE NOTE:
    *   not all types are supported, but
    *   - String
    *   - Boolean
    *   - Integer
    *   - Long
    *   - Date (e.g. java.util.Date and other Date subclasses)
    *   - Array (of any object type)
    * @param bean - a JavaBean object, that must have a get method
    * for each value in the bean. If a set method exists, the respective value is editable
    * by the user.
    */
   public JBeanEditor(Object bean) {
      try {
    	  // Throws NullPointerException on a null bean; that is caught and shown as the error
    	  // label.
    	  System.out.println("JBeanEditor(" + bean.getClass().getName() + ")" );
         setBean(bean);
      } catch (Exception e) {
         showInitializationError(e);
      }
   }

   /**
    * sets the editor to READ ONLY mode. This means, that all property editors
    * contained in that component are also set to READ ONLY mode.
    * @param b false = READ ONLY mode, true = EDITOR mode
    */
   public void setEditable(boolean b) {
      // The flag is kept so that editors created by a later setBean can start in the same mode.
      isEditable = b;
      for( int i=0; i<getComponentCount(); i++) {
    	 Component comp = getComponent(i);
    	 if( comp instanceof JBeanPropertyEditor ) {
    		 ((JBeanPropertyEditor)comp).setEditable(isEditable);
    	 } else if( comp instanceof JPropertyList ) {
    		 ((JPropertyList)comp).setEditable(isEditable);
    	 }
      }
   }

   /**
    * returns true if the property values can be changed by the user or false, if
    * the property editors are in READ ONLY mode. In EDITOR mode all
    * property values  can be changed by the user.
    * @return true in EDITOR mode or false in READ ONLY mode.
    */
   public boolean isEditable() {
    	  return isEditable;
   }

   private void showInitializationError(Exception e) {
      e.printStackTrace();
      setLayout(new BorderLayout());
      JLabel lbError = new JLabel(e.getMessage() + " (" + e.getClass().getSimpleName() + ")");
      lbError.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
      lbError.setForeground(Color.red);
      add(lbError, BorderLayout.CENTER);
   }

   public void setBean(Object bean) throws Exception {
      this.bean = bean;
      // Rebuilding is only correct because all old editors are removed first; getBean and the
      // label sizing loop assume every child belongs to the current bean.
      removeAll();

      int iMaxLabelWidth;
      BoxLayout      boxLayout;

      boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
      setLayout(boxLayout);

      // A DOM node is shown through its string form and not through its getters. Only the local
      // variable is replaced, so the field still holds the node.
      if(bean instanceof Node) {
    	  bean = ((Node) bean).toString();
      }

      iMaxLabelWidth = 0;

      // An array is shown as one list editor, and getBean then returns that list's data in place
      // of the bean.
      if(bean.getClass().isArray()) {
    	  JPropertyList propList = new JPropertyList(bean);
    	  if( !isEditable) {
    		  propList.setEditable(false);
    	  }
    	  add(propList);
      } else
      {
	      Method[] methods = bean.getClass().getMethods();
	
	      for(Method method : methods)
	      {
	    	int modifiers = method.getModifiers();
	        // Only public instance getters with no parameters and a non-void result are taken;
	        // getClass is excluded so the class is not shown as a property.
	        if( Modifier.isPublic(modifiers) &&
	            !Modifier.isStatic(modifiers) &&
	            method.getName().startsWith("get") && 
	            !method.getName().equals("getClass") &&
	            !method.getReturnType().toString().equals("void") &&
	            method.getGenericParameterTypes().length == 0) 
	         {
	                log.info("new JBeanPropertyEditor for method " + bean.getClass().getName() + "." + method.getName());
	
	                JBeanPropertyEditor beanPropEd = new JBeanPropertyEditor(bean, method, getMatchingSetterMethod(method, methods));
	                // Each editor starts in the mode of this editor.
	                beanPropEd.setEditable(isEditable);
	
	                int iLabelWidth = beanPropEd.lbName.getPreferredSize().width;
	                if( iMaxLabelWidth < iLabelWidth ) {
	                   iMaxLabelWidth = iLabelWidth;
	                }
	                
	                add(beanPropEd);
	         }
	      }
	
	      // All name labels get the width of the widest one, so the value columns line up.
	      Dimension labelDimension = new Dimension(iMaxLabelWidth, new JLabel(" ").getPreferredSize().height);
	
	      for(int i=0; i < getComponentCount(); i++) {
	         ((JBeanPropertyEditor)getComponent(i)).lbName.setPreferredSize(labelDimension);
	      }
      }
   }

   /**
    * The setter must have the same name after the three-letter prefix, take exactly the getter's
    * return type and be a public instance method, e.g. getName(): String matches setName(String).
    * The first match found is returned, or null if there is none.
    */
   private static Method getMatchingSetterMethod(Method getterMethod, Method[] methods) {
      String    getterMethodName   = getterMethod.getName();
      java.lang.reflect.Type getterReturnType = getterMethod.getGenericReturnType();

      for( Method method : methods ) {
        String methodName = method.getName();
        int modifiers = method.getModifiers();
        
        if( Modifier.isPublic(modifiers) &&
        	!Modifier.isStatic(modifiers) &&
        	!getterMethodName.equals(methodName) &&
        	getterMethodName.substring(3).equals(methodName.substring(3)) &&
        	method.getGenericParameterTypes().length == 1 &&
        	method.getGenericParameterTypes()[0].equals(getterReturnType)) {

           return method;
        }
      }
      return null;
   }

   /**
    * Every non-primitive property whose setter has no editor is first set to null; after that each
    * editable property is written back from its editor.
    */
   public Object getBean() throws Exception {
      // A DOM node is shown through its string form, which has no setters, so the node stays as
      // it is.
      if(bean instanceof Node) {
         return bean;
      }

      // first set all empty "un set" values 
      Method[] methods = bean.getClass().getMethods();

      if(methods!=null)
      {
	       for(Method method: methods)
	       {
	          //  set all set-methods
	          if(method.getName().startsWith("set") &&
	             method.getReturnType().toString().equals("void") &&
	             method.getGenericParameterTypes().length == 1) {
	
	             Class<?> parmType = method.getParameterTypes()[0];
	             if( !parmType.isPrimitive() && !isPropertyValueSet(method) ) {
	                 log.info("invoke " + method.getName() + "(" + parmType.getName() + ")");
	                 // Casting null keeps the argument a single null and not a null varargs array.
	                 method.invoke(bean, parmType.cast(null));
	             }
	          }
	       }
      	}

      int compCnt = getComponentCount();
      for(int i=0; i<compCnt; i++) {

    	  if( getComponent(i) instanceof JBeanPropertyEditor)
    	  {
	         JBeanPropertyEditor propEd = (JBeanPropertyEditor) getComponent(i);
	         if (propEd.setterMethod != null) {
	            propEd.setterMethod.invoke(bean, propEd.getDataObject());
	         }
    	  }
    	  else
    	  {
    		  JPropertyList listEd = (JPropertyList) getComponent(i);
    		  bean = listEd.getDataObject();
    	  }
      }

      return bean;
   }

   private boolean isPropertyValueSet(Method setterMethod) {
      int compCnt = getComponentCount();
      for(int i=0; i<compCnt; i++) {

    	  // Once a non-editor child appears, such as the array list, this method reports false.
    	  if( !(getComponent(i) instanceof JBeanPropertyEditor))
    	  {
    		  return false;
    	  }
    	  
    	  JBeanPropertyEditor propEd = (JBeanPropertyEditor) getComponent(i);
    	  
          if( propEd.setterMethod != null) {
              if( propEd.setterMethod.equals(setterMethod)) return true;
          }
      }
      return false;
   }

}
