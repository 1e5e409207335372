package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic project population.
 */
public abstract class ProjectPopulation<F extends OOAFactory, P extends ModelElement<F, ?>> extends AbstractOOAElement<F, P>  // PRQA S 2109
{
  public static final String DOMAIN_POPULATION_PROPERTY = "domainPopulation";
  
  /**
   * Never null. It starts as the shared empty array and is replaced, not mutated, on add and
   * remove.
   */
  private DomainPopulation[] m_domainPopulations;
  
  /**
   * Constructor.
   */
  protected ProjectPopulation(P parent, OOADictionaryEntry dictionaryEntry)
  {
    super(parent, dictionaryEntry);
    m_domainPopulations = DomainPopulation.EMPTY_DOMAIN_POPULATIONS; // PRQA S 3000
  }
//CSOFF: JavadocMethod
  public abstract Project<F> getProject();
  /** Whether this population is transient **/
  public abstract boolean isTransient();
//CSON: JavadocMethod
  
  public DomainPopulation[] getDomainPopulations()
  {
    // Callers get a copy, so changing it does not alter the stored array.
    return m_domainPopulations.clone(); // PRQA S 4632
  }
  public void setDomainPopulations(DomainPopulation[] domainPopulations)
  {
    DomainPopulation[] oldDomainPopulations = m_domainPopulations;
    m_domainPopulations = ArrayHelper.newCheckedArray(domainPopulations);
    fireChildChanges(DOMAIN_POPULATION_PROPERTY, oldDomainPopulations, domainPopulations);
  }
  public int getDomainPopulationCount()
  {
    return m_domainPopulations.length;
  }
  public DomainPopulation getDomainPopulationByDomain(Domain domain)
  {
    for (DomainPopulation domainPopulation : m_domainPopulations)
    {
      // Matches by identity and the first match wins; null when none matches.
      if (domainPopulation.getDomain() == domain)
      {
        return domainPopulation;
      }
    }
    return null;
  }
  public DomainPopulation getDomainPopulationByDomain(OOAEvent event)
  {
    // Get the domain for the event.
    if (event == null)
    {
      return null;
    }
    // The event's parent is an event destination, whose parent is the information model owned by
    // the domain. A null event yields null.
    EventDestination<?,?> eventDestination = (EventDestination<?,?>)event.getParent();
    InformationModel<?> informationModel = (InformationModel<?>)eventDestination.getParent();
    return getDomainPopulationByDomain(informationModel.getParent());
  }

  /**
   * Factory method to create a domain population.
   */
  protected DomainPopulation createDomainPopulation()
  {
    return new DomainPopulation(this);
  }
  /**
   * Factory method to create a domain population with a particular domain.
   */
  public DomainPopulation createDomainPopulation(Domain domain)
  {
    return new DomainPopulation(this, domain);
  }

  /**
   * Add a new domain population to the project population.
   */
  public void addDomainPopulation(DomainPopulation domainPopulation)
  {
    DomainPopulation[] oldDomainPopulations = m_domainPopulations;
    DomainPopulation[] newDomainPopulations = ArrayHelper.appendUnique(oldDomainPopulations, domainPopulation);
    // If the array reference is unchanged, nothing was added and no change event fires.
    if (newDomainPopulations != oldDomainPopulations)
    {
      m_domainPopulations = newDomainPopulations;
      fireChildChange(DOMAIN_POPULATION_PROPERTY, null, domainPopulation);
    }
  }
  /**
   * Add a new domain population with a particular domain to the project population.
   * Will reuse an existing one if found.
   */
  public DomainPopulation addDomainPopulation(Domain domain)
  {
    // PRQA S 3206 2
    for (DomainPopulation domainPopulation : m_domainPopulations)
    {
      // Reuses the first population whose domain is the same object, so at most one is created per
      // call.
      if (domainPopulation.getDomain() == domain)
      {
        return domainPopulation;
      }
    }
    // Not found, create a new one.
    DomainPopulation domainPopulation = createDomainPopulation(domain);
    addDomainPopulation(domainPopulation);
    return domainPopulation;
  }
  /**
   * Remove a domain population from the project population.
   */
  public void removeDomainPopulation(DomainPopulation domainPopulation)
  {
    DomainPopulation[] oldDomainPopulations = m_domainPopulations;
    DomainPopulation[] newDomainPopulations = ArrayHelper.removeFirst(oldDomainPopulations, domainPopulation);
    // If the array reference is unchanged, nothing was removed and no change event fires.
    if (newDomainPopulations != oldDomainPopulations)
    {
      m_domainPopulations = newDomainPopulations;
      fireChildChange(DOMAIN_POPULATION_PROPERTY, domainPopulation, null);
    }
  }
  /**
   * Remove a domain population from the project population.
   */
  public void removeDomainPopulation(Domain domain)
  {
    // The loop runs over the array taken when it starts, so every population with this domain is
    // removed even though the field is replaced along the way.
    for (DomainPopulation domainPopulation : m_domainPopulations)
    {
      if (domainPopulation.getDomain() == domain)
      {
        removeDomainPopulation(domainPopulation);
      }
    }
  }

//CSOFF: JavadocMethod
  protected boolean useDomainPopulationSetFrom()
  {
    // Subclasses return true to merge parsed populations into the existing ones instead of
    // replacing the array.
    return false;
  }
  public abstract void clear();
  public abstract boolean canClear();
//CSON: JavadocMethod
  
  /**
   * No dictionary entry.
   */
  @Override
  public void setDictionaryEntry()
  {
  }
  
  @Override
  public NotationOwner getNotationOwner()
  {
    return getProject().getNotationOwner();
  }
  
  @Override
  protected void addChildren(List<ModelElement> result)
  {
    super.addChildren(result);
    addChildren(result, m_domainPopulations);
  }
  
  @Override
  protected void addBrowsableChildInformation(List<ModelElement.BrowsableChildInformation> result)
  {
    result.add(new ModelElement.BrowsableChildInformation(DOMAIN_POPULATION_PROPERTY, DomainPopulation.class, ModelElementComparator.OrderingType.ORDER));
  }

  @Override
  public int getBrowsableChildCount()
  {
    return m_domainPopulations.length;
  }

  @Override
  protected void addBrowsableChildren(List<ModelElement> result)
  {
    addChildren(result, m_domainPopulations);
  }
  
  @Override
  public void appendXMLContent(StringBuilder buf, boolean includeDefaultValues, boolean includeDerivedData, int indent, int tabSize)
  {
    super.appendXMLContent(buf, includeDefaultValues, includeDerivedData, indent, tabSize);
    // Transient populations write no domain populations. Populations holding only default values
    // are written only when includeDefaultValues is set.
    if (!isTransient())
    {
      for (DomainPopulation domainPopulation : m_domainPopulations)
      {
        if (includeDefaultValues || (!domainPopulation.isDefaultValues()))
        {
          domainPopulation.appendXMLElement(buf, includeDefaultValues, includeDerivedData, indent, tabSize);
        }
      }
    }
  }
  
  @Override
  public void parseXMLContent(String[] rows, ParsePosition position) throws ParseException // PRQA S 3206
  {
    super.parseXMLContent(rows, position);
    int row = position.getIndex();
    // A fresh population probes each row. The one left over after the loop failed the probe and is
    // discarded.
    DomainPopulation domainPopulation = createDomainPopulation();
    List<DomainPopulation> domainPopulations = new ArrayList<DomainPopulation>();
    while ((row < rows.length) && domainPopulation.isXMLElement(rows[row])) // PRQA S 3415
    {
      domainPopulation.parseXMLElement(rows, position);
      domainPopulations.add(domainPopulation);
      // parseXMLElement advances the position, so the next probe starts after the parsed element.
      row = position.getIndex();
      domainPopulation = createDomainPopulation();
    }
    if (useDomainPopulationSetFrom())
    {
      for (DomainPopulation domainPopulationI : m_domainPopulations)
      {
        Domain domain = domainPopulationI.getDomain();
        for (DomainPopulation domainPopulationJ : domainPopulations)
        {
          if (domainPopulationJ.getDomain() == domain)
          {
            // An existing population takes the parsed content for the same domain. The break
            // straight after the removal stops iteration over the modified list.
            domainPopulationI.setFrom(domainPopulationJ);
            domainPopulations.remove(domainPopulationJ);
            break;
          }
        }
      }
      // Parsed populations whose domain matched no existing one are added as parsed. A population
      // read from a file is not yet in its project, so it has none of its own; once it is added,
      // its listener reuses them and adds the tables they lack.
      for (DomainPopulation domainPopulationJ : domainPopulations)
      {
        addDomainPopulation(domainPopulationJ);
      }
    }
    else
    {
      // Without merging, the parsed list replaces the current populations outright; it is empty if
      // no element was found.
      setDomainPopulations(domainPopulations.toArray(DomainPopulation.EMPTY_DOMAIN_POPULATIONS));
    }
  }
}
