/*
 * Shows the populated domain as one read-only row, labelled with the notation's word for domain;
 * the form offers nothing to edit.
 */
package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.simulation.DomainPopulation;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

public class DomainPopulationForm<M extends DomainPopulation<?>> extends FormEditor.FormView<M>
{
    public DomainPopulationForm(M domainPopulation, EditorMode mode)
    {
        super(domainPopulation, mode);
        
        // The label comes from the dictionary for the domain's notation, and the value is the
        // domain name as originally written.
        Domain domain = domainPopulation.getDomain();
        
        // Populated domain - non-editable
        addNonEditableRow(OOADictionary.DOMAIN.getName(domain.getNotation()) + ':', domain.getName().getOriginalText());
    }
}
