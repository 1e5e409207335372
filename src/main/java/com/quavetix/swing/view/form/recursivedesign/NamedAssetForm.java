/*
 * Base form for named assets: it owns the name field, turns its text into an OOAName, and folds
 * name checks into the inherited change, validation, apply and reset hooks. Every text insert or
 * removal re-runs checkNewName, which marks the field as an error when the name does not parse and
 * as a warning when isNewNameUnique, overridden by subclasses, reports a clash. A clash also
 * blocks isCompletelyValid with an error dialog.
 */
package com.quavetix.swing.view.form.recursivedesign;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.recursivedesign.NamedAsset;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class NamedAssetForm<M extends NamedAsset<?,?>> extends AssetForm<M>
{    
    //========
    private JTextField m_nameTextField = new JTextField();
    
    //========
    
    protected NamedAssetForm(M namedAsset, EditorMode editorMode)
    {
        super(namedAsset, editorMode);
        // This runs before either listener is added and reaches isNewNameUnique through
        // checkNewName, so subclass overrides run before the subclass's own constructor body and
        // must not rely on its fields.
        resetNewName();
        m_nameTextField.getDocument().addDocumentListener(this);
        // A second listener keeps the error and warning marks current while typing; the form
        // itself is the first listener.
        m_nameTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent evt)
            {
                checkNewName();
            }
            @Override
            public void removeUpdate(DocumentEvent evt)
            {
                checkNewName();
            }
            @Override
            public void changedUpdate(DocumentEvent evt)
            {
                // Do nothing.
            }
        });
    }
    
    //========
    
    protected JTextField getNameTextField()
    {
        return m_nameTextField;
    }
    
    public OOAName getNewName(){
        return OOAName.valueOf(m_nameTextField.getText().trim());
    }
    
    public void resetNewName(){
        OOAName name = this.<NamedAsset<?,?>>getModelElement().getName();
        // A model element with no name shows an empty field.
        m_nameTextField.setText((name != null) ? name.getOriginalText() : "");
        // Called explicitly so the marks match the reset text even when no listener is attached
        // yet, as in the constructor.
        checkNewName();
    }
    
    public void checkNewName()
    {
        // The second argument marks an error when the name does not parse; the third marks a
        // warning when it clashes with a sibling.
        indicateErrorOrWarning(m_nameTextField, (getNewName() == null), !isNewNameUnique());
    }
    
    //========

    public boolean isNewNameUnique()
    {
        // The default accepts every name; subclasses replace it with a lookup among siblings.
        return true;
    }
    
    @Override
    public Component getDefaultFocusComponent()
    {
        return m_nameTextField;
    }
    
    //========
    
    @Override
    public boolean isChanged()
    {
        M modelElement = getModelElement();
        return super.isChanged() || !OOAName.exactlyEquals(getNewName(), modelElement.getName());
    }

    @Override
    public boolean isBasicallyValid()
    {
        return super.isBasicallyValid()
            && (getNewName() != null);
    }

    @Override
    public boolean isCompletelyValid()
    {
        if (!super.isCompletelyValid()) return false;  
        if (!isNewNameUnique())
        {
            NameFormat format = NameFormat.LOWER_SENTENCE_CASE;
            // The message names the project using the dictionary term for the current notation.
            String itemName = format.format(OOADictionary.PROJECT.getName(getModelElement().getNotation()));
            String message = "Name must be unique within " + itemName;
            OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
            return false;
        }
        return true;
    }

    @Override
    public void setEditable(boolean flag)
    {
        super.setEditable(flag);
        m_nameTextField.setEditable(flag);
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        
        M modelElement = getModelElement();
        modelElement.setName(getNewName());
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        resetNewName();
    }
    
}
