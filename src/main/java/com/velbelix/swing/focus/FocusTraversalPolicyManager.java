package com.velbelix.swing.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.util.LinkedList;

/**
 * Focus order taken from an explicit list of components in the order they were added, independent
 * of the layout. Components not in the list jump to the first entry.
 */
public class FocusTraversalPolicyManager extends FocusTraversalPolicy
{
    /**
     * Order of add calls defines the Tab order; duplicates are kept, and indexOf finds only the
     * first occurrence.
     */
    LinkedList<Component> componentList = new LinkedList<Component>();
    Component defaultComponent = null;
    Component initialComponent = null;
    public void setDefaultComponent(Component _defaultComponent)
    {
        defaultComponent = _defaultComponent;
    }
    public void removeDefaultComponent()
    {
        defaultComponent = null;
    }
    public void setInitialComponent(Component _initialComponent)
    {
        initialComponent = _initialComponent;
    }
    public void removeInitialComponent()
    {
        initialComponent = null;
    }
    public void clear()
    {
        componentList.clear();
    }
    public void add(Component c)
    {
        componentList.addLast(c);
    }

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent)
    {

        //----------------------------------------------------------------------
        // tour:Durchlauf,um zu wissen, ob die Liste ganz durchlaufen ist.
        // Die Suche der nächste Komponente kann nicht infinit sein, denn wenn
        // aComponent nicht in componentList ist, wird ein Zyklus genügen um die
        // erste Component der Liste zu finden.
        // Der index ist die Stelle der aComponent in componentList, wenn diese
        // Komponente nicht speziell registriert ist, das heißt wenn diese nicht
        // definiert ist in componentList als Stelle, wird die erste Komponente gebraucht
        //----------------------------------------------------------------------

        int tour = 0;
        int index = componentList.indexOf(aComponent);
        // A component that is not registered, or an empty list, falls back to the first component,
        // which is null when the list is empty.
        if (index == -1) return getFirstComponent(aContainer);

        // Skips components that are not focusable or disabled. The tour counter stops the loop
        // after the second wrap, so a list with no usable component ends instead of looping
        // forever.
        do
        {
            index++;
            if (index == componentList.size())
            {
                index = 0;
                ++tour;
            }
        } while (tour < 2 && (!componentList.get(index).isFocusable()
                || !componentList.get(index).isEnabled()));
        // After two wraps with nothing usable, a disabled or unfocusable component may be
        // returned.
        return componentList.get(index);
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent)
    {
        //----------------------------------------------------------------------
        // tour:Durchlauf,um zu wissen, ob die Liste ganz durchlaufen ist.
        // Die Suche der vorherigen Komponente ist nach zwei Durchläufen beendet.
        // Der index ist die Stelle der aComponent in componentList, wenn diese
        // Komponente nicht speziell registriert ist, das heißt wenn diese nicht
        // definiert ist in componentList als Stelle, wird die erste Komponente gebraucht
        //----------------------------------------------------------------------

        int tour = 0;
        int index = componentList.indexOf(aComponent);

        if (index == -1) return getFirstComponent(aContainer);

        // Mirror of getComponentAfter, walking backwards and wrapping from index 0 to the last
        // entry.
        do
        {
            index--;
            if (index < 0)
            {
                index = componentList.size() - 1;
                ++tour;
            }
        }
        while (tour < 2 && (!componentList.get(index).isFocusable()
                || !componentList.get(index).isEnabled()));
        return componentList.get(index);
    }

    @Override
    public Component getDefaultComponent(Container aContainer)
    {
        // Without an explicit default, the first registered component is used.
        return defaultComponent == null ? getFirstComponent(aContainer) : defaultComponent;
    }

    @Override
    public Component getFirstComponent(Container aContainer)
    {
        if (componentList.size() == 0) return null;
        return componentList.getFirst();
    }

    @Override
    public Component getInitialComponent(Window window)
    {
        // Passing null works here because getFirstComponent ignores its container.
        return initialComponent == null ? getFirstComponent(null) : initialComponent;
    }

    @Override
    public Component getLastComponent(Container aContainer)
    {
        if (componentList.size() == 0) return null;
        return componentList.getLast();
    }

}
