package com.quavetix.model.ooa.translation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.simulation.Transformation;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Translation.
 */
public class Translation<F extends OOAFactory> extends Transformation<F>
{

  /**
   * Name of the Translation XML element.
   */
  public static final String XML_TRANSLATION_ELEMENT = "Translation";


  /**
   * Construct a translation.
   */
  public Translation(final Project<F> parent)
  {
    super(parent, OOADictionary.TRANSLATION);
    // The label depends on the name, so the listener is registered once the superclass has set
    // the name up.
    addPropertyChangeListener(new TranslationListener());
  }

  /**
   * Translation listener to update the browser label of this translation when its name changes.
   */
  public class TranslationListener implements PropertyChangeListener, Serializable
  {
    /**
     * Initialise translation browser label.
     */
    public TranslationListener()
    {
      setBrowserLabel();
    }

    // Implement PropertyChangeListener
    public void propertyChange(final PropertyChangeEvent event)
    {
      // Only name changes fired by this translation refresh the label.
      if (event.getSource() == Translation.this && event.getPropertyName() == "name")
        setBrowserLabel();
    }
  }

  // Extend AbstractOOAElement
  public void setBrowserLabel()
  {
    final StringBuilder buffer = new StringBuilder();
    buffer.append("<html>");
    // The name is escaped as plain text, so markup characters in it show literally inside the HTML
    // label.
    buffer.append(HTMLHelper.toHTMLPlainText(getName().getOriginalText()));
    buffer.append("</html>");
    setBrowserLabel(buffer.toString());
  }


  // Implement XMLElement
  public final String getXMLElementName()
  {
    // <Translation ...>...</Translation>
    return XML_TRANSLATION_ELEMENT;
  }

}
