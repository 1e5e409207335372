package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.FileElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AssetID;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAElement;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.simulation.MetamodelPopulation;
import com.quavetix.model.ooa.simulation.ModelPopulation;
import com.quavetix.model.ooa.simulation.Simulation;
import com.quavetix.model.ooa.simulation.Transformation;
import com.quavetix.model.ooa.translation.Translation;
import com.quavetix.name.QualifiedName;
import com.quavetix.swing.ActionTimer;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.EventLogger;
import com.quavetix.util.FileHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * A project ({@value #XML_PROJECT_ELEMENT} element).
 */
public class Project<F extends OOAFactory> extends FileElement<F, Project<F>> implements OOAElement,
    NamedElement, NotationOwner
{

  /*==========================================================================*
   * CONSTANTS
   *==========================================================================*/
  /**
   * This class's logger.
   */
  private static final EventLogger LOGGER = EventLogger.getLogger(Project.class);

  /**
   * The location property name.
   * 
   * @see #getLocation()
   */
  public static final String LOCATION_PROPERTY = "location";

  /**
   * The location format property name.
   * 
   * @see #getLocationFormat()
   */
  public static final String LOCATION_FORMAT_PROPERTY = "locationFormat";

  /**
   * The asset ID length property name.
   * 
   * @see #getAssetIDLength()
   */
  public static final String ASSET_ID_LENGTH_PROPERTY = "assetIDLength";

  /**
   * The external project child element property name.
   * 
   * @see #getExternalProjects()
   */
  public static final String EXTERNAL_PROJECT_PROPERTY = "externalProject";

  /**
   * The asset child element property name.
   * 
   * @see #getAssets()
   */
  public static final String ASSET_PROPERTY = "asset";

  /**
   * The model population child element property name.
   * 
   * @see #getModelPopulations()
   */
  public static final String MODEL_POPULATION_PROPERTY = "modelPopulation";

  /**
   * The metamodel population child element property name.
   * 
   * @see #getMetamodelPopulations()
   */
  public static final String METAMODEL_POPULATION_PROPERTY = "metamodelPopulation";

  /**
   * The transformation child element property name.
   * 
   * @see #getTransformations()
   */
  public static final String TRANSFORMATION_PROPERTY = "transformation";

  /**
   * The task child element property name.
   * 
   * @see #getTasks()
   */
  public static final String TASK_PROPERTY = "task";

  /**
   * The {@value} element tag.
   */
  public static final String XML_PROJECT_ELEMENT = "Project";

  /**
   * The {@value} attribute name.
   */
  public static final String XML_LOCATION_ATTRIBUTE = "Location";

  /**
   * The {@value} attribute name.
   */
  public static final String XML_LOCATION_FORMAT_ATTRIBUTE = "LocationFormat";

  /**
   * The {@value} element tag.
   */
  public static final String XML_DESCRIPTION_ELEMENT = "Description";

  /*==========================================================================*
   * INTERFACES, CLASSES, AND ENUMS
   *==========================================================================*/
  /**
   * The interchange format of a saved project.
   */
  public enum LocationFormat
  {
    /**
     * The constants run from oldest to newest, and DEFAULT_VALUE is the last. A new format needs a
     * constant, cases in both switches below, and possibly a new DEFAULT_VALUE.
     */
    OOA_INTERCHANGE_FORMAT_0_01, OOA_INTERCHANGE_FORMAT_0_02, OOA_INTERCHANGE_FORMAT_0_03,
    OOA_INTERCHANGE_FORMAT_0_04, OOA_INTERCHANGE_FORMAT_0_05;

    /**
     * The default location format.
     */
    public static final LocationFormat DEFAULT_VALUE = OOA_INTERCHANGE_FORMAT_0_05;

    /**
     * This returns null for null or unmatched input. It matches either the constant name or the
     * display text, ignoring case, so "OOA Interchange Format 0.03" and
     * "ooa_interchange_format_0_03" both give OOA_INTERCHANGE_FORMAT_0_03. On parsing, an older
     * FormatVersion attribute such as "0.03" is first mapped to the display text.
     */
    public static LocationFormat getLocationFormat(String formatVersion)
    {
      LocationFormat result = null;

      if (formatVersion != null)
        for (LocationFormat format : values())
          if (format.name().equalsIgnoreCase(formatVersion) ||
              format.toString().equalsIgnoreCase(formatVersion))
          {
            result = format;
            break;
          }

      return result;
    }

    public String getDTDFilename()
    {
      String result;

      switch (this)
      {
      case OOA_INTERCHANGE_FORMAT_0_01:
        result = "OOAInterchangeFormat0.01.dtd";
        break;
      case OOA_INTERCHANGE_FORMAT_0_02:
        result = "OOAInterchangeFormat0.02.dtd";
        break;
      case OOA_INTERCHANGE_FORMAT_0_03:
        result = "OOAInterchangeFormat0.03.dtd";
        break;
      case OOA_INTERCHANGE_FORMAT_0_04:
        result = "OOAInterchangeFormat0.04.dtd";
        break;
      case OOA_INTERCHANGE_FORMAT_0_05:
        result = "OOAInterchangeFormat0.05.dtd";
        break;
      default:
        // This is reached only if a constant is added without a case here, so such an omission
        // fails at first use instead of returning null.
        throw new Error("Case required for " + this);
      }

      return result;
    }

    /**
     * @see Enum#toString()
     */
    @Override
    public String toString()
    {
      String result;

      switch (this)
      {
      case OOA_INTERCHANGE_FORMAT_0_01:
        result = "OOA Interchange Format 0.01";
        break;
      case OOA_INTERCHANGE_FORMAT_0_02:
        result = "OOA Interchange Format 0.02";
        break;
      case OOA_INTERCHANGE_FORMAT_0_03:
        result = "OOA Interchange Format 0.03";
        break;
      case OOA_INTERCHANGE_FORMAT_0_04:
        result = "OOA Interchange Format 0.04";
        break;
      case OOA_INTERCHANGE_FORMAT_0_05:
        result = "OOA Interchange Format 0.05";
        break;
      default:
        // Same guard as in getDTDFilename. The text produced here is written as the LocationFormat
        // attribute and must stay matchable by getLocationFormat.
        throw new Error("Case required for " + this);
      }

      return result;
    }

  }

  /**
   * Keeps the project's derived properties in step with its property changes.
   */
  public class ProjectListener implements PropertyChangeListener, Serializable
  {

    /**
     * The default constructor.
     */
    public ProjectListener()
    {
      // This runs inside the Project constructor after m_name and m_notation are set. The element
      // ID and icon are valid from the start, before any name or notation event arrives.
      setElementID();
      setBrowserIcon();
    }

    /**
     * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
      String propertyName = event.getPropertyName();

      // Property names are compared by identity, not equals, so events must carry these same
      // interned literals or constants. An equal string built at run time would match no branch.
      if (propertyName == "name")
        setElementID();
      else if (propertyName == "path")
        setLocation();
      else if (propertyName == "notation")
      {
        // Labels, icons and dictionary entries of every descendant depend on the notation. A
        // notation change therefore refreshes the whole subtree, not only the project.
        setBrowserIcon();

        for (ModelElement child : getChildrenRecursively())
        {
          child.setBrowserLabel();
          child.setBrowserIcon();
          if (child instanceof OOAElement)
            ((OOAElement)child).setDictionaryEntry();
        }
      }
      else if (propertyName == ASSET_PROPERTY)
        setAssetIDLength();
    }

  }

  /**
   * Recalculates all activity columns, delayed, after changes that affect them.
   */
  public class SetAllActivityColumnsAction extends ActionTimer implements PropertyChangeListener
  {

    /**
     * The default constructor.
     */
    public SetAllActivityColumnsAction()
    {
      // At construction the project has no assets, so this listens only to the project. Listeners
      // on assets, information models, subsystems and activities are attached as child change
      // events announce them.
      start();
    }

    /**
     * This walks the same hierarchy setAllActivityColumns reads: asset, asset activities,
     * information model, subsystems, subsystem activities. Any change there that can shift a
     * column then reaches this listener.
     */
    protected void addPropertyChangeListener(Asset asset)
    {
      asset.addPropertyChangeListener(this);
      for (OldAssetActivity activity : asset.getAssetActivities())
        activity.addPropertyChangeListener(this);

      if (asset instanceof Domain)
      {
        InformationModel informationModel = ((Domain)asset).getInformationModel();

        if (informationModel != null)
          addPropertyChangeListener(informationModel);
      }
    }

    protected void addPropertyChangeListener(InformationModel informationModel)
    {
      informationModel.addPropertyChangeListener(this);
      for (Subsystem subsystem : informationModel.getSubsystems())
        addPropertyChangeListener(subsystem);
    }

    protected void addPropertyChangeListener(Subsystem subsystem)
    {
      subsystem.addPropertyChangeListener(this);
      for (OldTaskActivity activity : subsystem.getSubsystemActivities())
        activity.addPropertyChangeListener(this);
    }

    /**
     * This must stay the mirror of the matching add method. Otherwise a detached element keeps
     * triggering recalculation, or a re-added one is registered twice.
     */
    protected void removePropertyChangeListener(Asset asset)
    {
      asset.removePropertyChangeListener(this);
      for (OldAssetActivity activity : asset.getAssetActivities())
        activity.removePropertyChangeListener(this);

      if (asset instanceof Domain)
      {
        InformationModel informationModel = ((Domain)asset).getInformationModel();

        if (informationModel != null)
          removePropertyChangeListener(informationModel);
      }
    }

    protected void removePropertyChangeListener(InformationModel informationModel)
    {
      informationModel.removePropertyChangeListener(this);
      for (Subsystem subsystem : informationModel.getSubsystems())
        removePropertyChangeListener(subsystem);
    }

    protected void removePropertyChangeListener(Subsystem subsystem)
    {
      subsystem.removePropertyChangeListener(this);
      for (OldTaskActivity activity : subsystem.getSubsystemActivities())
        activity.removePropertyChangeListener(this);
    }

    /**
     * @see ActionTimer#doAction()
     */
    @Override
    public void doAction()
    {
      // The timer runs this instead of the event handlers, so many changes in a row lead to
      // recalculations here rather than in each handler.
      setAllActivityColumns();
    }

    /**
     * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
      Object source = event.getSource();
      String propertyName = event.getPropertyName();

      // Events from the project itself matter only for asset membership. Other project properties
      // do not affect activity columns.
      if (source == Project.this)
      {
        if (propertyName == ASSET_PROPERTY)
        {
          // The old value is detached before the new one is attached. Add events carry a null old
          // value and remove events a null new value, and the instanceof checks skip those nulls.
          Object oldValue = event.getOldValue();
          if (oldValue instanceof Asset)
            removePropertyChangeListener((Asset)oldValue);
          Object newValue = event.getNewValue();
          if (newValue instanceof Asset)
            addPropertyChangeListener((Asset)newValue);

          // Recalculation is not done per event: it is deferred to doAction through the timer,
          // after the listener bookkeeping above.
          requestDelayedAction();
        }
      }
      else if (source instanceof Asset)
      {
        // Reordering an asset changes its position in m_assets and so the column of every later
        // asset and subsystem.
        if (propertyName == "order")
          requestDelayedAction();
        else if (propertyName == "assetActivity")
        {
          Object oldValue = event.getOldValue();
          if (oldValue instanceof OldTaskActivity)
            ((OldTaskActivity)oldValue).removePropertyChangeListener(this);
          Object newValue = event.getNewValue();
          if (newValue instanceof OldTaskActivity)
            ((OldTaskActivity)newValue).addPropertyChangeListener(this);

          requestDelayedAction();
        }
        else if (propertyName == "informationModel")
        {
          Object oldValue = event.getOldValue();
          if (oldValue instanceof InformationModel)
            removePropertyChangeListener((InformationModel)oldValue);
          Object newValue = event.getNewValue();
          if (newValue instanceof InformationModel)
            addPropertyChangeListener((InformationModel)newValue);

          requestDelayedAction();
        }
      }
      else if (source instanceof InformationModel)
      {
        // Subsystem membership changes which subsystems take a column.
        if (propertyName == "subsystem")
        {
          Object oldValue = event.getOldValue();
          if (oldValue instanceof Subsystem)
            removePropertyChangeListener((Subsystem)oldValue);
          Object newValue = event.getNewValue();
          if (newValue instanceof Subsystem)
            addPropertyChangeListener((Subsystem)newValue);

          requestDelayedAction();
        }
      }
      else if (source instanceof Subsystem)
      {
        // Reordering a subsystem changes its column and the columns of everything after it.
        if (propertyName == "order")
          requestDelayedAction();
        else if (propertyName == "subsystemActivity")
        {
          Object oldValue = event.getOldValue();
          if (oldValue instanceof OldTaskActivity)
            ((OldTaskActivity)oldValue).removePropertyChangeListener(this);
          Object newValue = event.getNewValue();
          if (newValue instanceof OldTaskActivity)
            ((OldTaskActivity)newValue).addPropertyChangeListener(this);

          requestDelayedAction();
        }
      }
      else if (source instanceof OldTaskActivity)
      {
        // Only the task property of an activity affects columns; other activity changes are
        // ignored.
        if (propertyName == "task")
          requestDelayedAction();
      }
    }

  }

  /*==========================================================================*
   * FIELDS
   *==========================================================================*/
  /**
   * The name (default is {@link OOAName#DEFAULT_VALUE}).
   * 
   * @see #getName()
   * @see #setName(OOAName)
   */
  private OOAName m_name;

  /**
   * The notation.
   * 
   * @see #getNotation()
   * @see #setNotation(Notation)
   */
  private Notation m_notation;

  /**
   * The location (default is empty string).
   * 
   * @see #getLocation()
   */
  private String m_location;

  /**
   * The location format (default is {@link LocationFormat#DEFAULT_VALUE}).
   * 
   * @see #getLocationFormat()
   * @see #setLocationFormat(LocationFormat)
   */
  private LocationFormat m_locationFormat;

  /**
   * The asset ID length required to number the current set of assets.
   * 
   * @see #getAssetIDLength()
   */
  private int m_assetIDLength;

  /**
   * The description (default is empty text element).
   * 
   * @see #getDescription()
   */
  private TextElement m_description;

  /**
   * The external projects (default is no external projects).
   * 
   * @see #getExternalProjects()
   * @see #setExternalProjects(ExternalProject[])
   */
  private ExternalProject[] m_externalProjects;

  /**
   * The assets (default is no assets).
   * 
   * @see #getAssets()
   * @see #setAssets(Asset[])
   */
  private Asset[] m_assets;

  /**
   * The model populations (default is no model populations).
   * 
   * @see #getModelPopulations()
   * @see #setModelPopulations(ModelPopulation[])
   */
  private ModelPopulation[] m_modelPopulations;

  /**
   * The metamodel populations (default is no metamodel populations).
   * 
   * @see #getMetamodelPopulations()
   * @see #setMetamodelPopulations(MetamodelPopulation[])
   */
  private MetamodelPopulation[] m_metamodelPopulations;

  /**
   * The transformations (default is no transformations).
   * 
   * @see #getTransformations()
   * @see #setTransformations(Transformation[])
   */
  private Transformation[] m_transformations;

  /**
   * The tasks (default is no tasks).
   * 
   * @see #getTasks()
   * @see #setTasks(Task[])
   */
  private Task[] m_tasks;

  /*==========================================================================*
   * CONSTRUCTORS
   *==========================================================================*/
  /**
   * The default constructor.
   * 
   * @param factory the associated factory
   * @param notation the notation
   */
  public Project(F factory, Notation notation)
  {
    super(factory);

    if (notation == null)
      throw new NullPointerException("Notation required");

    m_name = OOAName.DEFAULT_VALUE;
    m_notation = notation;
    m_location = "";
    m_locationFormat = LocationFormat.DEFAULT_VALUE;
    // This is the starting value while there are no assets. After that it is recalculated from the
    // asset count whenever an asset child change is announced.
    m_assetIDLength = 2;
    // createDescription is overridable and is called here from the constructor. An override
    // therefore runs before a subclass's own fields are initialised.
    m_description = createDescription();
    m_externalProjects = ExternalProject.EMPTY_EXTERNAL_PROJECTS;
    m_assets = Asset.EMPTY_ASSETS;
    m_modelPopulations = ModelPopulation.EMPTY_MODEL_POPULATIONS;
    m_metamodelPopulations = MetamodelPopulation.EMPTY_METAMODEL_POPULATIONS;
    m_transformations = Transformation.EMPTY_TRANSFORMATIONS;
    m_tasks = Task.EMPTY_TASKS;

    // The listeners are added last, once every field is assigned. ProjectListener's constructor
    // reads m_name and m_notation straight away, and the action's constructor starts its timer.
    addPropertyChangeListener(new ProjectListener());
    addPropertyChangeListener(new SetAllActivityColumnsAction());
  }

  /*==========================================================================*
   * METHODS
   *==========================================================================*/
  /**
   * Gets/derives the location.
   * 
   * @return the location
   */
  public final String getLocation()
  {
    return m_location;
  }

  /**
   * Sets the location.
   */
  public void setLocation()
  {
    // An empty path gives an empty location.
    String newLocation = "";
    String path = getPath();
    if (path.length() > 0)
      try
      {
        newLocation = FileHelper.toURLExternalForm(new File(path));
      }
      catch (MalformedURLException exception)
      {
        // If the path cannot be turned into a URL, the failure is only logged and the location
        // becomes empty; no exception reaches the caller.
        LOGGER.warning(exception, "Failed to set location: {0}", path);
      }

    String oldLocation = m_location;
    m_location = newLocation;

    // The location is derived from the path and is refreshed by ProjectListener on each path
    // change. It is written to XML only when derived data is requested, and is never read back.
    fireDerivedChange(LOCATION_PROPERTY, oldLocation, newLocation);
  }

  /**
   * Gets the location format.
   * 
   * @return the location format
   */
  public final LocationFormat getLocationFormat()
  {
    return m_locationFormat;
  }

  /**
   * Sets the location format.
   * 
   * @param newLocationFormat the new location format
   * @throws NullPointerException if the new location format is {@code null}
   */
  public void setLocationFormat(LocationFormat newLocationFormat)
  {
    // Saving and parsing both rely on a non-null format, since it is written through toString.
    if (newLocationFormat == null)
      throw new NullPointerException("Location format required");

    LocationFormat oldLocationFormat = m_locationFormat;
    m_locationFormat = newLocationFormat;

    firePropertyChange(LOCATION_FORMAT_PROPERTY, oldLocationFormat, newLocationFormat);
  }

  /**
   * Gets the minimum required length for the asset ID.
   * 
   * @return the minimum required length for the asset ID
   */
  public final int getAssetIDLength()
  {
    return m_assetIDLength;
  }

  /**
   * Sets the minimum required length for the asset ID.
   */
  public void setAssetIDLength()
  {
    // The length depends only on how many assets there are, not on which ones. Reordering assets
    // leaves it unchanged, while adding or removing one can change it.
    int newAssetIDLength = AssetID.getPaddedLength(m_assets.length);

    int oldAssetIDLength = m_assetIDLength;
    m_assetIDLength = newAssetIDLength;

    fireDerivedChange(ASSET_ID_LENGTH_PROPERTY, oldAssetIDLength, newAssetIDLength);
  }

  /**
   * Gets the description.
   * 
   * @return the description
   */
  public final TextElement getDescription()
  {
    return m_description;
  }

  /**
   * Creates the description.
   * 
   * @return the new description
   */
  protected TextElement createDescription()
  {
    // Return a new element
    return new TextElement<F, Project<F>>(this) {

      /*======================================================================*
       * METHODS
       *======================================================================*/
      /**
       * @see ModelElement#getElementTypeName()
       */
      @Override
      public String getElementTypeName()
      {
        return "Description";
      }

      /**
       * @see ModelElement#getXMLElementName()
       */
      @Override
      public String getXMLElementName()
      {
        return XML_DESCRIPTION_ELEMENT;
      }

    };
  }

  /**
   * Gets the external projects.
   * 
   * @return the external projects, cloned for safety
   */
  public ExternalProject[] getExternalProjects()
  {
    // A copy is returned so callers cannot reorder or replace elements behind the project's back.
    // The arrays are only ever replaced, never changed in place.
    return m_externalProjects.clone();
  }

  /**
   * Sets the external projects.
   * 
   * @param newExternalProjects the new external projects
   */
  public void setExternalProjects(ExternalProject[] newExternalProjects)
  {
    ExternalProject[] oldExternalProjects = m_externalProjects;
    m_externalProjects = OrderedElementHelper.newCheckedArray(newExternalProjects);

    fireChildChanges(EXTERNAL_PROJECT_PROPERTY, oldExternalProjects, newExternalProjects);
  }

  /**
   * Gets the number of external projects.
   * 
   * @return the number of external projects
   */
  public int getExternalProjectCount()
  {
    return m_externalProjects.length;
  }

  /**
   * Returns whether the given external project is an external project of this project.
   * 
   * @param externalProject the external project to look for
   * @return {@code true} if the given external project is this project's external project
   */
  public boolean isExternalProject(ExternalProject externalProject)
  {
    return isElement(m_externalProjects, externalProject);
  }

  /**
   * Gets the external project with the given order, if any.
   * 
   * @param order the order to look for
   * @return the external project with the given order, {@code null} if none
   */
  public ExternalProject getExternalProjectByOrder(int order)
  {
    // Determine and return the external project
    ExternalProject[] externalProjects = m_externalProjects;
    // The local copy makes the bounds check and the index use the same array even if the field is
    // replaced meanwhile. Orders are 1-based: with three elements, order 3 gives index 2, and
    // orders 0 or 4 give null.
    return (order >= 1) && (order <= externalProjects.length) ? externalProjects[order - 1] : null;
  }

  /**
   * Creates a external project.
   * 
   * @return the new external project
   */
  public ExternalProject createExternalProject()
  {
    return new ExternalProject<F>(this);
  }

  /**
   * Adds the given external project to this project.
   * 
   * @param newExternalProject the external project to add
   */
  public void addExternalProject(ExternalProject newExternalProject)
  {
    ExternalProject[] oldExternalProjects = m_externalProjects;
    // appendUnique is expected to hand back the same array when nothing was appended. The identity
    // test below is the only sign of whether the element was added.
    ExternalProject[] newExternalProjects = OrderedElementHelper.appendUnique(oldExternalProjects,
        newExternalProject);

    // If the external project was added
    if (newExternalProjects != oldExternalProjects)
    {
      m_externalProjects = newExternalProjects;

      fireChildChange(EXTERNAL_PROJECT_PROPERTY, null, newExternalProject);
    }
  }

  /**
   * Removes the given external project from this project.
   * 
   * @param externalProject the external project to remove
   * @return {@code true} if the external project was removed
   */
  public boolean removeExternalProject(ExternalProject externalProject)
  {
    ExternalProject[] oldExternalProjects = m_externalProjects;
    ExternalProject[] newExternalProjects = OrderedElementHelper.removeFirst(oldExternalProjects,
        externalProject);

    // If the external project was removed
    if (newExternalProjects != oldExternalProjects)
    {
      m_externalProjects = newExternalProjects;

      fireChildChange(EXTERNAL_PROJECT_PROPERTY, externalProject, null);

      return true;
    }

    return false;
  }

  /**
   * Changes the position of the given external project to the given order.
   * 
   * @param externalProject the external project to reposition
   * @param newOrder the external project's new order
   */
  public void moveExternalProject(ExternalProject externalProject, int newOrder)
  {
    ExternalProject[] oldExternalProjects = m_externalProjects;
    ExternalProject[] newExternalProjects = OrderedElementHelper.moveOrderedElement(
        oldExternalProjects, externalProject, newOrder);
    m_externalProjects = newExternalProjects;
  }

  /**
   * Gets the assets.
   * 
   * @return the assets
   */
  public Asset[] getAssets()
  {
    return m_assets.clone();
  }

  /**
   * Sets the assets.
   * 
   * @param newAssets the assets
   */
  public void setAssets(Asset[] newAssets)
  {
    Asset[] oldAssets = m_assets;
    // The stored array is a checked copy, so later changes to the caller's array do not reach the
    // project.
    m_assets = OrderedElementHelper.newCheckedArray(newAssets);

    fireChildChanges(ASSET_PROPERTY, oldAssets, newAssets);
  }

  /**
   * Gets the number of assets.
   * 
   * @return the number of assets
   */
  public int getAssetCount()
  {
    return m_assets.length;
  }

  /**
   * Returns whether the given asset is an asset of this project.
   * 
   * @param asset the asset to look for
   * @return {@code true} if the given asset is this project's asset
   */
  public boolean isAsset(Asset asset)
  {
    return isElement(m_assets, asset);
  }

  /**
   * Gets the asset with the given order, if any.
   * 
   * @param order the order to look for
   * @return the asset with the given order, {@code null} if none
   */
  public Asset getAssetByOrder(int order)
  {
    // Determine and return the asset
    Asset[] assets = m_assets;
    // An AssetID's number is resolved here as a 1-based position. Moving an asset therefore
    // changes which asset a given ID refers to.
    return (order >= 1) && (order <= assets.length) ? assets[order - 1] : null;
  }

  /**
   * Gets the asset with the given asset ID, if any.
   * 
   * @param assetID the asset ID to look for, may be {@code null}
   * @return the asset with the given ID, may be {@code null}
   */
  public Asset getAssetByAssetID(AssetID assetID)
  {
    // Determine and return the asset
    return assetID != null ? getAssetByOrder(assetID.getNumber()) : null;
  }

  /**
   * Gets the assets imported from the given external project.
   * 
   * @param externalProject the external project to look for
   * @return the assets imported from the given external project
   */
  public Asset[] getImportedAssets(ExternalProject externalProject)
  {
    // Initialize a list in which to collect all of the assets imported from the given external
    // project
    List<Asset> importedAssets = null;

    // For each of the assets
    for (Asset asset : m_assets)
      // Check for an asset that is imported from the given external project
      if (asset.getExternalProject() == externalProject)
      {
        // If we have not created the list in which to collect all of the assets imported from the
        // given external project yet
        if (importedAssets == null)
          // Create it now
          importedAssets = new ArrayList<Asset>();
        // Collect this asset for later processing
        importedAssets.add(asset);
      }

    // Return the assets imported from the given external project
    return importedAssets != null ?
        importedAssets.toArray(new Asset[importedAssets.size()]) : Asset.EMPTY_ASSETS;
  }

  /**
   * Gets the domains.
   * 
   * @return the domains, empty if no domains
   */
  public Domain[] getDomains()
  {
    // Initialize a list in which to collect parsed domains
    List<Domain> domains = null;

    // For each asset
    for (Asset asset : m_assets)
      // If the asset is a domain
      if (asset instanceof Domain)
      {
        // If the list has not been created yet
        if (domains == null)
          // Create the list now
          domains = new ArrayList<Domain>();

        // Collect this domain
        domains.add((Domain)asset);
      }

    // Return collected domains
    return domains != null ? domains.toArray(new Domain[domains.size()]) : Domain.EMPTY_DOMAINS;
  }

  /**
   * Gets the number of domains.
   * 
   * @return the number of domains
   */
  public int getDomainCount()
  {
    // Initialize the number of domains
    int count = 0;

    // For each asset
    for (Asset asset : m_assets)
      // If the asset is a domain
      if (asset instanceof Domain)
        // Count the domain
        count++;

    // Return the number of domains
    return count;
  }

  /**
   * Gets the domain with the given name, if any.
   * 
   * @param name the name to match
   * @return the matching domain, {@code null} if not found
   */
  public Domain getDomainByName(OOAName name)
  {
    // For each of the parsed assets
    for (Asset asset : m_assets)
      // Check for a domain with a matching name
      if (asset instanceof Domain)
      {
        // The first domain with an equal name wins. Bridges and layers are skipped even if their
        // name matches.
        Domain domain = (Domain)asset;
        if (domain.getName().equals(name))
          return domain;
      }

    // Not found
    return null;
  }

  /**
   * Gets the bridges.
   * 
   * @return the bridges, empty if no bridges
   */
  public Bridge[] getBridges()
  {
    // Initialize a list in which to collect parsed bridges
    List<Bridge> bridges = null;

    // For each asset
    for (Asset asset : m_assets)
      // If the asset is a bridge
      if (asset instanceof Bridge)
      {
        // If the list has not been created yet
        if (bridges == null)
          // Create the list now
          bridges = new ArrayList<Bridge>();

        // Collect this bridge
        bridges.add((Bridge)asset);
      }

    // Return collected bridges
    return bridges != null ? bridges.toArray(new Bridge[bridges.size()]) : Bridge.EMPTY_BRIDGES;
  }

  /**
   * Gets the layers.
   * 
   * @return the layers, empty if no layers
   */
  public Layer[] getLayers()
  {
    // Initialize a list in which to collect parsed layers
    List<Layer> layers = null;

    // For each asset
    for (Asset asset : m_assets)
      // If the asset is a layer
      if (asset instanceof Layer)
      {
        // If the list has not been created yet
        if (layers == null)
          // Create the list now
          layers = new ArrayList<Layer>();

        // Collect this layer
        layers.add((Layer)asset);
      }

    // Return collected layers
    return layers != null ? layers.toArray(new Layer[layers.size()]) : Layer.EMPTY_LAYERS;
  }

  /**
   * Gets the layer with the given name, if any.
   * 
   * @param name the name to match
   * @return the matching layer, {@code null} if not found
   */
  public Layer getLayerByName(OOAName name)
  {
    // For each of the parsed assets
    for (Asset asset : m_assets)
      // Check for a layer with a matching name
      if (asset instanceof Layer)
      {
        // The first layer with an equal name wins; other asset kinds are ignored.
        Layer layer = (Layer)asset;
        if (layer.getName().equals(name))
          return layer;
      }

    // Not found
    return null;
  }

  /**
   * Creates a domain.
   * 
   * @return the new domain
   */
  public Domain<F> createDomain()
  {
    // Domains come from the factory, unlike bridges and layers, which are built directly, so a
    // factory subclass can supply its own domain type.
    return getFactory().createDomain(this);
  }

  /**
   * Creates and initializes a domain.
   * 
   * @param name the domain name
   * @return the new domain
   */
  public Domain<F> createDomain(OOAName name)
  {
    Domain<F> domain = createDomain();
    domain.setName(name);
    return domain;
  }

  /**
   * Creates a bridge.
   * 
   * @return the new bridge
   */
  protected Bridge createBridge()
  {
    return new Bridge<F>(this);
  }

  /**
   * Creates the initialized bridge.
   * 
   * @param client the client domain, may be {@code null}
   * @param server the server domain, may be {@code null}
   * @return the new bridge
   */
  public Bridge createBridge(Domain client, Domain server)
  {
    // Either domain may be null here. validate later looks at the bridge's domains through
    // getParent.
    Bridge bridge = createBridge();
    bridge.setClientDomain(client);
    bridge.setServerDomain(server);
    return bridge;
  }

  /**
   * Creates a layer.
   * 
   * @return the new layer
   */
  public Layer<F> createLayer()
  {
    return new Layer<F>(this);
  }

  /**
   * Adds an asset.
   * 
   * @param asset the asset to add, may be {@code null}
   * @return the added asset, {@code null} if none
   */
  public Asset addAsset(Asset asset)
  {
    Asset[] oldAssets = m_assets;
    // If the asset is already present, the array is unchanged, no event fires and null is
    // returned. A non-null result means the asset was actually appended.
    Asset[] newAssets = OrderedElementHelper.appendUnique(oldAssets, asset);

    // If the asset was added
    if (newAssets != oldAssets)
    {
      m_assets = newAssets;

      // This event is what makes ProjectListener recompute the asset ID length and makes the
      // column action start listening to the new asset.
      fireChildChange(ASSET_PROPERTY, null, asset);

      return asset;
    }

    return null;
  }

  /**
   * Removes an asset.
   * 
   * @param asset the asset to remove, may be {@code null}
   * @return {@code true} if the asset was removed
   */
  public boolean removeAsset(Asset asset)
  {
    Asset[] oldAssets = m_assets;
    // Only the first occurrence is removed. An asset not present leaves the array untouched and
    // the method returns false.
    Asset[] newAssets = OrderedElementHelper.removeFirst(oldAssets, asset);

    // If the asset was removed
    if (newAssets != oldAssets)
    {
      m_assets = newAssets;

      // The same event with the asset as old value detaches the column action's listeners from it.
      fireChildChange(ASSET_PROPERTY, asset, null);

      return true;
    }

    return false;
  }

  /**
   * Changes the position of the given asset to the new order.
   * 
   * @param asset the asset to reposition
   * @param newOrder the asset's new order, minimum 1
   */
  public void moveAsset(Asset asset, int newOrder)
  {
    Asset[] oldAssets = m_assets;
    // New orders are 1-based, like the getByOrder lookups.
    Asset[] newAssets = OrderedElementHelper.moveOrderedElement(oldAssets, asset, newOrder);
    m_assets = newAssets;
  }

  /**
   * Gets the model populations.
   * 
   * @return the model populations
   */
  public ModelPopulation[] getModelPopulations()
  {
    return m_modelPopulations.clone();
  }

  /**
   * Sets the model populations.
   * 
   * @param newModelPopulations the new model populations
   * @throws NullPointerException if any of the elements in the given array are {@code null}
   */
  public void setModelPopulations(ModelPopulation[] newModelPopulations)
  {
    ModelPopulation[] oldModelPopulations = m_modelPopulations;
    m_modelPopulations = OrderedElementHelper.newCheckedArray(newModelPopulations);

    fireChildChanges(MODEL_POPULATION_PROPERTY, oldModelPopulations, newModelPopulations);
  }

  /**
   * Gets the number of model populations.
   * 
   * @return the number of model populations
   */
  public int getModelPopulationCount()
  {
    return m_modelPopulations.length;
  }

  /**
   * Returns whether the given model population is a model population of this project.
   * 
   * @param modelPopulation the model population to look for
   * @return {@code true} if the given model population is this project's model population
   */
  public boolean isModelPopulation(ModelPopulation modelPopulation)
  {
    return isElement(m_modelPopulations, modelPopulation);
  }

  /**
   * Gets the model population with the given name, if any.
   * 
   * @param name the name to look for
   * @return the model population with the given name, {@code null} if none
   */
  public ModelPopulation getModelPopulationByName(OOAName name)
  {
    return AbstractNamedElement.getElementByName(m_modelPopulations, name);
  }

  /**
   * Creates a model population.
   * 
   * @return the new model population
   */
  public ModelPopulation createModelPopulation()
  {
    return new ModelPopulation<F>(this);
  }

  /**
   * Adds the given model population.
   * 
   * @param modelPopulation the model population to add
   */
  public void addModelPopulation(ModelPopulation modelPopulation)
  {
    ModelPopulation[] oldModelPopulations = m_modelPopulations;
    ModelPopulation[] newModelPopulations = OrderedElementHelper.appendUnique(
        oldModelPopulations, modelPopulation);

    // If the model population was added
    if (newModelPopulations != oldModelPopulations)
    {
      m_modelPopulations = newModelPopulations;

      fireChildChange(MODEL_POPULATION_PROPERTY, null, modelPopulation);
    }
  }

  /**
   * Removes the given model population
   * 
   * @param modelPopulation the model population to remove
   * @return {@code true} if the model population was removed
   */
  public boolean removeModelPopulation(ModelPopulation modelPopulation)
  {
    ModelPopulation[] oldModelPopulations = m_modelPopulations;
    ModelPopulation[] newModelPopulations = OrderedElementHelper.removeFirst(
        oldModelPopulations, modelPopulation);

    // If the model population was removed
    if (newModelPopulations != oldModelPopulations)
    {
      m_modelPopulations = newModelPopulations;

      fireChildChange(MODEL_POPULATION_PROPERTY, modelPopulation, null);

      return true;
    }

    return false;
  }

  /**
   * Changes the position of the given model population to the given order.
   * 
   * @param modelPopulation the model population to reposition
   * @param newOrder the model population's new order, minimum 1
   */
  public void moveModelPopulation(ModelPopulation modelPopulation, int newOrder)
  {
    ModelPopulation[] oldModelPopulations = m_modelPopulations;
    ModelPopulation[] newModelPopulations = OrderedElementHelper.moveOrderedElement(
        oldModelPopulations, modelPopulation, newOrder);
    m_modelPopulations = newModelPopulations;
  }

  /**
   * Gets the metamodel populations.
   * 
   * @return the metamodel populations
   */
  public MetamodelPopulation[] getMetamodelPopulations()
  {
    return m_metamodelPopulations.clone();
  }

  /**
   * Sets the metamodel populations.
   * 
   * @param newMetamodelPopulations the new metamodel populations
   * @throws NullPointerException if any of the elements in the given array are {@code null}
   */
  public void setMetamodelPopulations(MetamodelPopulation[] newMetamodelPopulations)
  {
    MetamodelPopulation[] oldMetamodelPopulations = m_metamodelPopulations;
    m_metamodelPopulations = OrderedElementHelper.newCheckedArray(newMetamodelPopulations);

    fireChildChanges(METAMODEL_POPULATION_PROPERTY, oldMetamodelPopulations,
        newMetamodelPopulations);
  }

  /**
   * Gets the number of metamodel populations.
   * 
   * @return the number of metamodel populations
   */
  public int getMetamodelPopulationCount()
  {
    return m_metamodelPopulations.length;
  }

  /**
   * Returns whether the given metamodel population is a metamodel population of this project.
   * 
   * @param metamodelPopulation the metamodel population to look for
   * @return {@code true} if the given metamodel population is this project's metamodel population
   */
  public boolean isMetamodelPopulation(MetamodelPopulation metamodelPopulation)
  {
    return isElement(m_metamodelPopulations, metamodelPopulation);
  }

  /**
   * Gets the metamodel population with the given order, if any.
   * 
   * @param order the order to look for
   * @return the metamodel population with the given order, {@code null} if none
   */
  public MetamodelPopulation getMetamodelPopulationByOrder(int order)
  {
    // Determine and return the metamodel population
    MetamodelPopulation[] metamodelPopulations = m_metamodelPopulations;
    return (order >= 1) && (order <= metamodelPopulations.length) ?
        metamodelPopulations[order - 1] : null;
  }

  /**
   * Creates a metamodel population.
   * 
   * @return the new metamodel population
   */
  public MetamodelPopulation createMetamodelPopulation()
  {
    return new MetamodelPopulation<F>(this);
  }

  /**
   * Adds the given metamodel population to this project.
   * 
   * @param metamodelPopulation the metamodel population to add
   */
  public void addMetamodelPopulation(MetamodelPopulation metamodelPopulation)
  {
    MetamodelPopulation[] oldMetamodelPopulations = m_metamodelPopulations;
    MetamodelPopulation[] newMetamodelPopulations = OrderedElementHelper.appendUnique(
        oldMetamodelPopulations, metamodelPopulation);

    // If the metamodel population was added
    if (newMetamodelPopulations != oldMetamodelPopulations)
    {
      m_metamodelPopulations = newMetamodelPopulations;

      fireChildChange(METAMODEL_POPULATION_PROPERTY, null, metamodelPopulation);
    }
  }

  /**
   * Removes the given metamodel population from this project.
   * 
   * @param metamodelPopulation the metamodel population to remove
   * @return {@code true} if the metamodel population was removed
   */
  public boolean removeMetamodelPopulation(MetamodelPopulation metamodelPopulation)
  {
    MetamodelPopulation[] oldMetamodelPopulations = m_metamodelPopulations;
    MetamodelPopulation[] newMetamodelPopulations = OrderedElementHelper.removeFirst(
        oldMetamodelPopulations, metamodelPopulation);

    // If the metamodel population was removed
    if (newMetamodelPopulations != oldMetamodelPopulations)
    {
      m_metamodelPopulations = newMetamodelPopulations;

      fireChildChange(METAMODEL_POPULATION_PROPERTY, metamodelPopulation, null);

      return true;
    }

    return false;
  }

  /**
   * Changes the position of the given metamodel population to the given order.
   * 
   * @param metamodelPopulation the metamodel population to reposition
   * @param newOrder the metamodel population's new order, minimum 1
   */
  public void moveMetamodelPopulation(MetamodelPopulation metamodelPopulation, int newOrder)
  {
    MetamodelPopulation[] oldMetamodelPopulations = m_metamodelPopulations;
    MetamodelPopulation[] newMetamodelPopulations = OrderedElementHelper.moveOrderedElement(
        oldMetamodelPopulations, metamodelPopulation, newOrder);
    m_metamodelPopulations = newMetamodelPopulations;
  }

  /**
   * Gets the transformations.
   * 
   * @return the transformations
   */
  public Transformation[] getTransformations()
  {
    return m_transformations.clone();
  }

  /**
   * Sets the transformations.
   * 
   * @param newTransformations the new transformations
   * @throws NullPointerException if any of the elements in the given array are {@code null}
   */
  public void setTransformations(Transformation[] newTransformations)
  {
    Transformation[] oldTransformations = m_transformations;
    m_transformations = OrderedElementHelper.newCheckedArray(newTransformations);

    fireChildChanges(TRANSFORMATION_PROPERTY, oldTransformations, newTransformations);
  }

  /**
   * Gets the number of transformations.
   * 
   * @return the number of transformations
   */
  public int getTransformationCount()
  {
    return m_transformations.length;
  }

  /**
   * Returns whether the given transformation is a transformation of this project.
   * 
   * @param transformation the transformation to look for
   * @return {@code true} if the given transformation is this project's transformation
   */
  public boolean isTransformation(Transformation transformation)
  {
    return isElement(m_transformations, transformation);
  }

  /**
   * Gets the transformation with the given name, if any.
   * 
   * @param name the name to look for
   * @return the transformation with the given name, {@code null} if none
   */
  public Transformation getTransformationByName(OOAName name)
  {
    return AbstractNamedElement.getElementByName(m_transformations, name);
  }

  /**
   * Creates a simulation.
   * 
   * @return the new simulation
   */
  public Simulation createSimulation()
  {
    return new Simulation<F>(this);
  }

  /**
   * Creates a translation.
   * 
   * @return the new translation
   */
  public Translation createTranslation()
  {
    return new Translation<F>(this);
  }

  /**
   * Adds a transformation.
   * 
   * @param transformation the transformation to add
   */
  public void addTransformation(Transformation transformation)
  {
    Transformation[] oldTransformations = m_transformations;
    Transformation[] newTransformations = OrderedElementHelper.appendUnique(oldTransformations,
        transformation);

    // If the transformation was added
    if (newTransformations != oldTransformations)
    {
      m_transformations = newTransformations;

      fireChildChange(TRANSFORMATION_PROPERTY, null, transformation);
    }
  }

  /**
   * Removes a transformation.
   * 
   * @param transformation the transformation to remove
   * @return {@code true} if the transformation was removed
   */
  public boolean removeTransformation(Transformation transformation)
  {
    Transformation[] oldTransformations = m_transformations;
    Transformation[] newTransformations = OrderedElementHelper.removeFirst(oldTransformations,
        transformation);

    // If the transformation was removed
    if (newTransformations != oldTransformations)
    {
      m_transformations = newTransformations;

      fireChildChange(TRANSFORMATION_PROPERTY, transformation, null);

      return true;
    }

    return false;
  }

  /**
   * Changes the position of the given transformation to the given order.
   * 
   * @param transformation the transformation to reposition
   * @param newOrder the transformation's new order
   */
  public void moveTransformation(Transformation transformation, int newOrder)
  {
    Transformation[] oldTransformations = m_transformations;
    Transformation[] newTransformations = OrderedElementHelper.moveOrderedElement(
        oldTransformations, transformation, newOrder);
    m_transformations = newTransformations;
  }

  /**
   * Gets the tasks.
   * 
   * @return the tasks
   */
  public Task[] getTasks()
  {
    return m_tasks.clone();
  }

  /**
   * Sets the tasks.
   * 
   * @param newTasks the new tasks, none can be {@code null}
   * @throws NullPointerException if any of the tasks are {@code null}
   */
  public void setTasks(Task[] newTasks)
  {
    Task[] oldTasks = m_tasks;
    m_tasks = OrderedElementHelper.newCheckedArray(newTasks);

    fireChildChanges(TASK_PROPERTY, oldTasks, newTasks);
  }

  /**
   * Gets the number of tasks.
   * 
   * @return the number of tasks
   */
  public int getTaskCount()
  {
    return m_tasks.length;
  }

  /**
   * Returns whether the given task is a task of this project.
   * 
   * @param task the task to look for
   * @return {@code true} if the given task is this project's task
   */
  public boolean isTask(Task task)
  {
    return isElement(m_tasks, task);
  }

  /**
   * Gets the task with the given name, if any.
   * 
   * @param name the name to look for
   * @return the task with the given name, {@code null} if none
   */
  public Task getTaskByName(OOAName name)
  {
    return AbstractNamedElement.getElementByName(m_tasks, name);
  }

  /**
   * Gets the task with the given order, if any.
   * 
   * @param order the order to look for
   * @return the task with the given order, {@code null} if none
   */
  public Task getTaskByOrder(int order)
  {
    // Determine and return the task
    Task[] tasks = m_tasks;
    return (order >= 1) && (order <= tasks.length) ? tasks[order - 1] : null;
  }

  /**
   * Creates a new empty task.
   * 
   * @return the new empty task
   */
  public Task createTask()
  {
    return new Task<F>(this);
  }

  /**
   * Adds a task to this project.
   * 
   * @param task the task to add
   */
  public void addTask(Task task)
  {
    Task[] oldTasks = m_tasks;
    Task[] newTasks = OrderedElementHelper.appendUnique(oldTasks, task);

    // If the task was added
    if (newTasks != oldTasks)
    {
      m_tasks = newTasks;

      fireChildChange(TASK_PROPERTY, null, task);
    }
  }

  /**
   * Removes a task from this project.
   * 
   * @param task the task to remove
   * @return {@code true} if the task was removed
   */
  public boolean removeTask(Task task)
  {
    Task[] oldTasks = m_tasks;
    Task[] newTasks = OrderedElementHelper.removeFirst(oldTasks, task);

    // If the task was removed
    if (newTasks != oldTasks)
    {
      m_tasks = newTasks;

      fireChildChange(TASK_PROPERTY, task, null);

      return true;
    }

    return false;
  }

  /**
   * Changes the position of the given task to the given order.
   * 
   * @param task the task to reposition
   * @param newOrder the task's new order
   */
  public void moveTask(Task task, int newOrder)
  {
    Task[] oldTasks = m_tasks;
    Task[] newTasks = OrderedElementHelper.moveOrderedElement(oldTasks, task, newOrder);
    m_tasks = newTasks;
  }

  /**
   * Sets the columns of all asset and subsystem activities.
   */
  public void setAllActivityColumns()
  {
    // Columns are numbered from 1 in one running sequence. Each asset that has asset activities
    // takes the next column, and then each of its domain's subsystems that has subsystem
    // activities takes one. For example, a domain A with activities and subsystems S1
    // (activities), S2 (none) and S3 (activities), followed by a bridge B with activities, gives
    // A=1, S1=2, S3=3, B=4. Assets and subsystems without activities take no column. The tasks'
    // activities for an asset or subsystem count as its own and take its column.
    int column = 0;

    // For each asset
    for (Asset asset : m_assets)
    {
      // The tasks' activities for this asset
      List<TaskActivity> taskActivities = new ArrayList<TaskActivity>();
      for (Task task : m_tasks)
        if (task.getAssetActivityByAsset(asset) != null)
          taskActivities.add(task.getAssetActivityByAsset(asset));

      // If the asset has any asset activities
      if (asset.getAssetActivityCount() > 0 || !taskActivities.isEmpty())
      {
        // Advance to the next column
        column++;

        // For each asset activity in this asset and its tasks
        for (OldAssetActivity activity : asset.getAssetActivities())
          // Set the current column
          activity.setColumn(column);
        for (TaskActivity activity : taskActivities)
          activity.setColumn(column);
      }

      // If this asset is a domain
      if (asset instanceof Domain)
      {
        // Only domains carry an information model. A domain without one adds no subsystem columns,
        // and its own asset column, if any, was already assigned above.
        InformationModel informationModel = ((Domain)asset).getInformationModel();

        if (informationModel != null)
          // For each subsystem in this information model
          for (Subsystem subsystem : informationModel.getSubsystems())
          {
            // The tasks' activities for this subsystem
            taskActivities.clear();
            for (Task task : m_tasks)
              if (task.getSubsystemActivityBySubsystem(subsystem) != null)
                taskActivities.add(task.getSubsystemActivityBySubsystem(subsystem));

            // If the subsystem has any subsystem activities
            if (subsystem.getSubsystemActivityCount() > 0 || !taskActivities.isEmpty())
            {
              // Advance to the next column
              column++;

              // For each subsystem activity in this subsystem and its tasks
              for (OldSubsystemActivity activity : subsystem.getSubsystemActivities())
                // Set the current column
                activity.setColumn(column);
              for (TaskActivity activity : taskActivities)
                activity.setColumn(column);
            }
          }
      }
    }
  }

  /**
   * @see ModelElement#saveXMLDocument(File, DocumentTypeDeclaration, boolean, boolean, int, int)
   */
  @Override
  public void saveXMLDocument(File file, DocumentTypeDeclaration documentTypeDeclaration,
      boolean defaultValues, boolean derivedData, int tabSize, int maximumBackups)
      throws IOException
  {
    // Save current format
    LocationFormat locationFormat = m_locationFormat;

    // Set format to default
    setLocationFormat(LocationFormat.DEFAULT_VALUE);

    // Try to
    try
    {
      // Save the XML document
      super.saveXMLDocument(file, documentTypeDeclaration, defaultValues, derivedData, tabSize,
          maximumBackups);
    }
    // If writing the file failed
    catch (IOException exception)
    {
      // Restore format on error
      setLocationFormat(locationFormat);

      // Re-throw the exception
      throw exception;
    }
  }

  /**
   * @see ModelElement#addChildren(List)
   */
  @Override
  protected void addChildren(List<ModelElement> children)
  {
    // The order here fixes the order of getChildrenRecursively. Notation updates and recursive
    // notation changes visit children in this order.
    super.addChildren(children);
    addChild(children, m_description);
    addChildren(children, m_externalProjects);
    addChildren(children, m_assets);
    addChildren(children, m_modelPopulations);
    addChildren(children, m_metamodelPopulations);
    addChildren(children, m_transformations);
    addChildren(children, m_tasks);
  }

  /**
   * @see ModelElement#getElementTypeName()
   */
  @Override
  public String getElementTypeName()
  {
    // The type name depends on the notation, so it changes when the notation changes.
    return getDictionaryEntry().getName(m_notation);
  }

  /**
   * @see ModelElement#setElementID()
   */
  @Override
  public void setElementID()
  {
    // The element ID is the name's original text. ProjectListener refreshes it on every name
    // event.
    setElementID(m_name.getOriginalText());
  }

  /**
   * @see TextElementContainer#getPreferredTextElement()
   */
  @Override
  public TextElement getPreferredTextElement()
  {
    return m_description;
  }

  /**
   * @see BrowsableElement#setBrowserIcon()
   */
  @Override
  public void setBrowserIcon()
  {
    setBrowserIcon(getDictionaryEntry().getIcon(m_notation));
  }

  /**
   * @see BrowsableElement#addBrowsableChildInformation(List)
   */
  @Override
  protected void addBrowsableChildInformation(List<BrowsableChildInformation> result)
  {
    super.addBrowsableChildInformation(result);
    result.add(new BrowsableChildInformation(EXTERNAL_PROJECT_PROPERTY, ExternalProject.class,
        ModelElementComparator.OrderingType.ORDER));
    result
        .add(new BrowsableChildInformation(ASSET_PROPERTY, Asset.class, ModelElementComparator.OrderingType.ORDER));
    result.add(new BrowsableChildInformation(MODEL_POPULATION_PROPERTY, ModelPopulation.class,
        ModelElementComparator.OrderingType.ORDER));
    result.add(new BrowsableChildInformation(METAMODEL_POPULATION_PROPERTY,
        MetamodelPopulation.class, ModelElementComparator.OrderingType.ORDER));
    result.add(new BrowsableChildInformation(TRANSFORMATION_PROPERTY, Transformation.class,
        ModelElementComparator.OrderingType.ORDER));
    result
        .add(new BrowsableChildInformation(TASK_PROPERTY, Task.class, ModelElementComparator.OrderingType.ORDER));
  }

  /**
   * @see BrowsableElement#getBrowsableChildCount()
   */
  @Override
  public int getBrowsableChildCount()
  {
    // This count must equal what addBrowsableChildren adds. Both leave out the description, which
    // is a child but not browsable.
    return super.getBrowsableChildCount() + m_externalProjects.length + m_assets.length +
        m_modelPopulations.length + m_metamodelPopulations.length + m_transformations.length +
        m_tasks.length;
  }

  /**
   * @see BrowsableElement#addBrowsableChildren(List)
   */
  @Override
  protected void addBrowsableChildren(List<ModelElement> children)
  {
    super.addBrowsableChildren(children);
    addChildren(children, m_externalProjects);
    addChildren(children, m_assets);
    addChildren(children, m_modelPopulations);
    addChildren(children, m_metamodelPopulations);
    addChildren(children, m_transformations);
    addChildren(children, m_tasks);
  }

  /**
   * @see ModelElement#getAddableChildPropertyNames()
   */
  @Override
  public String[] getAddableChildPropertyNames()
  {
    return ArrayHelper.newArray(super.getAddableChildPropertyNames(), new String[] {
        EXTERNAL_PROJECT_PROPERTY, ASSET_PROPERTY, MODEL_POPULATION_PROPERTY,
        METAMODEL_POPULATION_PROPERTY, TRANSFORMATION_PROPERTY, TASK_PROPERTY });
  }

  /**
   * @see ModelElement#createAddableChildren(String)
   */
  @Override
  public ModelElement[] createAddableChildren(String propertyName)
  {
    // Property names are compared by identity, as in the listeners. The asset property offers one
    // instance of each asset kind, and the transformation property offers a simulation and a
    // translation.
    if (propertyName == EXTERNAL_PROJECT_PROPERTY)
      return new ModelElement[] { createExternalProject() };
    else if (propertyName == ASSET_PROPERTY)
      return new ModelElement[] { createDomain(), createBridge(), createLayer() };
    else if (propertyName == MODEL_POPULATION_PROPERTY)
      return new ModelElement[] { createModelPopulation() };
    else if (propertyName == METAMODEL_POPULATION_PROPERTY)
      return new ModelElement[] { createMetamodelPopulation() };
    else if (propertyName == TRANSFORMATION_PROPERTY)
      return new ModelElement[] { createSimulation(), createTranslation() };
    else if (propertyName == TASK_PROPERTY)
      return new ModelElement[] { createTask() };
    else
      return super.createAddableChildren(propertyName);
  }

  /**
   * @see ModelElement#canAddChild(String, ModelElement)
   */
  @Override
  public boolean canAddChild(String propertyName, ModelElement child)
  {
    // This answers by property name alone. The child's type is only checked in addChild, which
    // passes mismatches to the superclass.
    return super.canAddChild(propertyName, child) || (propertyName == EXTERNAL_PROJECT_PROPERTY) ||
        (propertyName == ASSET_PROPERTY) || (propertyName == MODEL_POPULATION_PROPERTY) ||
        (propertyName == METAMODEL_POPULATION_PROPERTY) || (propertyName == TRANSFORMATION_PROPERTY) ||
        (propertyName == TASK_PROPERTY);
  }

  /**
   * @see ModelElement#addChild(String, ModelElement)
   */
  @Override
  public boolean addChild(String propertyName, ModelElement child)
  {
    // Each branch needs both the property name and the matching type. Anything else is left to the
    // superclass.
    if ((propertyName == EXTERNAL_PROJECT_PROPERTY) && (child instanceof ExternalProject))
    {
      addExternalProject((ExternalProject)child);
      return true;
    }
    else if ((propertyName == ASSET_PROPERTY) && (child instanceof Asset))
    {
      addAsset((Asset)child);
      return true;
    }
    else if ((propertyName == MODEL_POPULATION_PROPERTY) && (child instanceof ModelPopulation))
    {
      addModelPopulation((ModelPopulation)child);
      return true;
    }
    else if ((propertyName == METAMODEL_POPULATION_PROPERTY) &&
        (child instanceof MetamodelPopulation))
    {
      addMetamodelPopulation((MetamodelPopulation)child);
      return true;
    }
    else if ((propertyName == TRANSFORMATION_PROPERTY) && (child instanceof Transformation))
    {
      addTransformation((Transformation)child);
      return true;
    }
    else if ((propertyName == TASK_PROPERTY) && (child instanceof Task))
    {
      addTask((Task)child);
      return true;
    }
    else
      return super.addChild(propertyName, child);
  }

  /**
   * @see ModelElement#getXMLElementName()
   */
  @Override
  public String getXMLElementName()
  {
    return XML_PROJECT_ELEMENT;
  }

  /**
   * @see ModelElement#validate()
   */
  @Override
  public void validate() throws ValidationException
  {
    super.validate();

    // Number the activity columns first: no listener numbers the tasks' activities, and the
    // delayed numbering of the others may not have run yet
    setAllActivityColumns();

    // For each of the parsed bridges
    for (Bridge bridge : getBridges())
    {
      // Get the domain component parts
      Domain clientDomain = bridge.getClientDomain();
      // A bridge is removed when either domain is not a child of this project. The loop walks the
      // array getBridges built beforehand, so removeAsset replacing m_assets does not disturb it.
      Domain serverDomain = bridge.getServerDomain();

      // If either domain is set but not a child of this project
      if (((clientDomain != null) && (clientDomain.getParent() != this)) ||
          ((serverDomain != null) && (serverDomain.getParent() != this)))
      {
        // Remove the bridge
        removeAsset(bridge);
        LOGGER.info("Deleted {0} {1} since client or server domain deleted", bridge
            .getElementTypeName()
            .toLowerCase(), bridge.getQuotedElementID());
      }
    }
  }

  /**
   * @see ModelElement#appendXMLAttributes(StringBuilder, boolean, boolean)
   */
  @Override
  public void appendXMLAttributes(StringBuilder result, boolean defaultValues, boolean derivedData)
  {
    /*
     * Name Notation Location LocationFormat
     */
    appendXMLAttribute(result, "Name", m_name.getOriginalText());
    // Name and notation are always written. Location is written only with derived data, since it
    // comes from the path.
    Notation.appendXMLNotationAttribute(this, result, defaultValues);
    if (derivedData)
      appendXMLAttribute(result, XML_LOCATION_ATTRIBUTE, m_location);
    // The format is written as display text, which getLocationFormat accepts on reading.
    appendXMLAttribute(result, XML_LOCATION_FORMAT_ATTRIBUTE, m_locationFormat.toString());
  }

  /**
   * @see ModelElement#appendXMLContent(StringBuilder, boolean, boolean, int, int)
   */
  @Override
  public void appendXMLContent(StringBuilder result, boolean defaultValues, boolean derivedData,
      int indent, int tabSize)
  {
    // Call superclass method
    super.appendXMLContent(result, defaultValues, derivedData, indent, tabSize);

    /*
     * Description ExternalProject* Asset* ModelPopulation* MetamodelPopulation* Transformation* Task*
     */
    if (defaultValues || !m_description.isDefaultValues())
      m_description.appendXMLElement(result, defaultValues, derivedData, indent, tabSize);
    // Sections are written in the order parseXMLContent expects: description, external projects,
    // assets, model populations, metamodel populations, transformations, tasks. Tasks are always
    // written last.
    for (ExternalProject externalProject : m_externalProjects)
      externalProject.appendXMLElement(result, defaultValues, derivedData, indent, tabSize);
    for (Asset asset : m_assets)
      asset.appendXMLElement(result, defaultValues, derivedData, indent, tabSize);
    for (ModelPopulation modelPopulation : m_modelPopulations)
      modelPopulation.appendXMLElement(result, defaultValues, derivedData, indent, tabSize);
    for (MetamodelPopulation metamodelPopulation : m_metamodelPopulations)
      metamodelPopulation.appendXMLElement(result, defaultValues, derivedData, indent, tabSize);
    for (Transformation transformation : m_transformations)
      transformation.appendXMLElement(result, defaultValues, derivedData, indent, tabSize);
    for (Task task : m_tasks)
      task.appendXMLElement(result, defaultValues, derivedData, indent, tabSize);
  }

  /**
   * @see ModelElement#parseXMLAttributes(String, int)
   */
  @Override
  public void parseXMLAttributes(String element, int elementOffset) throws ParseException
  {
    // Call superclass method
    super.parseXMLAttributes(element, elementOffset);

    /*
     * Name Notation LocationFormat
     */
    // Get the name
    String nameText = parseXMLAttribute(element, "Name", elementOffset);
    // A project without a Name attribute is rejected before any property is changed.
    if (nameText == null)
      throw new ParseException("Name attribute required", elementOffset);
    OOAName name = OOAName.valueOf(nameText);
    // A name that OOAName rejects is reported with the raw text quoted as a Java string literal.
    if (name == null)
      throw new ParseException("Name invalid: " + StringHelper.toJavaStringLiteral(nameText),
          elementOffset);

    // Set the name
    setName(name);

    // Get the notation attribute
    Notation.parseXMLNotationAttribute(this, element, elementOffset);

    // Attempt to get the format attribute
    String formatText = parseXMLAttribute(element, XML_LOCATION_FORMAT_ATTRIBUTE, elementOffset);
    // If there was no format attribute
    if (formatText == null)
    {
      // Attempt to get the format version, which was the attribute before the format attribute
      // existed
      String formatVersionText = parseXMLAttribute(element, "FormatVersion", elementOffset);
      // If there was a format version
      if (formatVersionText != null)
        if (formatVersionText.equals("0.01"))
          formatText = LocationFormat.OOA_INTERCHANGE_FORMAT_0_01.toString();
        else if (formatVersionText.equals("0.02"))
          formatText = LocationFormat.OOA_INTERCHANGE_FORMAT_0_02.toString();
        else if (formatVersionText.equals("0.03"))
          formatText = LocationFormat.OOA_INTERCHANGE_FORMAT_0_03.toString();
        else if (formatVersionText.equals("0.04"))
          formatText = LocationFormat.OOA_INTERCHANGE_FORMAT_0_04.toString();
        else if (formatVersionText.equals("0.05"))
          formatText = LocationFormat.OOA_INTERCHANGE_FORMAT_0_05.toString();
    }

    // Check for a required format
    if (formatText == null)
      throw new ParseException("LocationFormat attribute required", elementOffset);

    // Get the format
    LocationFormat locationFormat = LocationFormat.getLocationFormat(formatText);
    // Check for an invalid format
    if (locationFormat == null)
      throw new ParseException("Location format invalid: " +
          StringHelper.toJavaStringLiteral(formatText), elementOffset);

    // Set the location format
    setLocationFormat(locationFormat);
  }

  /**
   * @see ModelElement#parseXMLContent(String[], ParsePosition)
   */
  @Override
  public void parseXMLContent(String[] element, ParsePosition elementOffset)
      throws ParseException
  {
    // Call superclass method
    super.parseXMLContent(element, elementOffset);

    // Tasks are accepted in two places: right after the description, or after the transformations.
    // The trailing position is read only when none came first, so a file with tasks in both places
    // stops at the second group. Every other section is optional, and each loop stops at the first
    // element it doesn't recognise.
    int elementIndex = elementOffset.getIndex();

    /*
     * Description ExternalProject* Asset* ModelPopulation* MetamodelPopulation* Transformation* Task*
     */
    // If there is a description element
    if ((elementIndex < element.length) && m_description.isXMLElement(element[elementIndex]))
    {
      // Parse the description element
      m_description.parseXMLElement(element, elementOffset);
      // Update the element index
      elementIndex = elementOffset.getIndex();
    }
    else
      // Initialize the description property to the default values
      m_description.setDefaultValues();

    // Initialize the task read from the text, which we may or may not need yet
    Task parsedTask = createTask();

    // Initialize a list in which to collect parsed tasks
    List<Task> parsedTasks = new ArrayList<Task>();

    // While we are not at the end of the text
    while (elementIndex < element.length)
      // If this is a task element
      if (parsedTask.isXMLElement(element[elementIndex]))
      {
        // Parse the task
        parsedTask.parseXMLElement(element, elementOffset);
        // Collect this task
        parsedTasks.add(parsedTask);

        // Update the element index
        elementIndex = elementOffset.getIndex();

        // Create the next task in which to parse the following task text, if any, since we collected
        // this one
        parsedTask = createTask();
      }
      else
        break;
    // Set the parsed tasks
    setTasks(parsedTasks.toArray(Task.EMPTY_TASKS));

    // Initialize the external project read from the text, which we may or may not need yet
    ExternalProject parsedExternalProject = createExternalProject();

    // Initialize a list in which to collect parsed external projects
    List<ExternalProject> parsedExternalProjects = new ArrayList<ExternalProject>();

    // While we are not at the end of the text
    while (elementIndex < element.length)
      // If this is an external project element
      if (parsedExternalProject.isXMLElement(element[elementIndex]))
      {
        // Parse the external project
        parsedExternalProject.parseXMLElement(element, elementOffset);
        // Collect this external project
        parsedExternalProjects.add(parsedExternalProject);

        // Update the element index
        elementIndex = elementOffset.getIndex();

        // Create the next external project in which to parse the following external project text, if
        // any, since we collected this one
        parsedExternalProject = createExternalProject();
      }
      else
        break;
    // Set the parsed external projects
    setExternalProjects(parsedExternalProjects.toArray(ExternalProject.EMPTY_EXTERNAL_PROJECTS));

    // Initialize the assets read from the text, which we may or may not need yet
    Domain parsedDomain = createDomain();
    // One spare instance per asset kind is tried against each element. A fresh one is created only
    // after the spare is collected, so the last spare of each kind is discarded. Domain references
    // are resolved only after setAssets, because a bridge may name a domain that appears later in
    // the list.
    Bridge parsedBridge = createBridge();
    Layer parsedLayer = createLayer();

    // Initialize a list in which to collect parsed assets in the order that they were parsed
    List<Asset> parsedAssets = new ArrayList<Asset>();

    // While we are not at the end of the text
    while (elementIndex < element.length)
      // If this is a domain element
      if (parsedDomain.isXMLElement(element[elementIndex]))
      {
        // Parse the domain
        parsedDomain.parseXMLElement(element, elementOffset);
        // Collect the domain
        parsedAssets.add(parsedDomain);

        // Update the element index
        elementIndex = elementOffset.getIndex();

        // Create the next domain in which to parse the following domain text, if any, since we
        // collected this one
        parsedDomain = createDomain();
      }
      // If this is a bridge element
      else if (parsedBridge.isXMLElement(element[elementIndex]))
      {
        // Parse the bridge
        parsedBridge.parseXMLElement(element, elementOffset);
        // Collect the bridge
        parsedAssets.add(parsedBridge);

        // Update the element index
        elementIndex = elementOffset.getIndex();

        // Create the next bridge in which to parse the following bridge text, if any, since we
        // collected this one
        parsedBridge = createBridge();
      }
      // If this is a layer element
      else if (parsedLayer.isXMLElement(element[elementIndex]))
      {
        // Parse the layer
        parsedLayer.parseXMLElement(element, elementOffset);
        // Collect the layer
        parsedAssets.add(parsedLayer);

        // Update the element index
        elementIndex = elementOffset.getIndex();

        // Create the next layer in which to parse the following layer text, if any, since we
        // collected this one
        parsedLayer = createLayer();
      }
      // Otherwise
      else
        // Stop parsing assets
        break;
    // Set the parsed assets
    setAssets(parsedAssets.toArray(Asset.EMPTY_ASSETS));

    // For each parsed asset
    for (Asset asset : m_assets)
      asset.parseAndResolveDomainReferences();

    // For each parsed external project
    for (ExternalProject externalProject : m_externalProjects)
      externalProject.performUnload();

    // Initialize the model population read from the text, which we may or may not need yet
    ModelPopulation parsedModelPopulation = createModelPopulation();

    // Initialize a list in which to collect parsed model populations
    List<ModelPopulation> parsedModelPopulations = new ArrayList<ModelPopulation>();

    // While we are not at the end of the text
    while (elementIndex < element.length)
      // If this is a model population element
      if (parsedModelPopulation.isXMLElement(element[elementIndex]))
      {
        // Parse the model population
        parsedModelPopulation.parseXMLElement(element, elementOffset);
        // Collect this model population
        parsedModelPopulations.add(parsedModelPopulation);

        // Update the element index
        elementIndex = elementOffset.getIndex();

        // Create the next model population in which to parse the following model population text,
        // if any, since we collected this one
        parsedModelPopulation = createModelPopulation();
      }
      else
        break;
    // Set the parsed model populations
    setModelPopulations(parsedModelPopulations.toArray(ModelPopulation.EMPTY_MODEL_POPULATIONS));

    // Initialize the metamodel population read from the text, which we may or may not need yet
    MetamodelPopulation parsedMetamodelPopulation = createMetamodelPopulation();

    // Initialize a list in which to collect parsed metamodel populations
    List<MetamodelPopulation> parsedMetamodelPopulations = new ArrayList<MetamodelPopulation>();

    // While we are not at the end of the text
    while (elementIndex < element.length)
      // If this is a metamodel population element
      if (parsedMetamodelPopulation.isXMLElement(element[elementIndex]))
      {
        // Parse the metamodel population
        parsedMetamodelPopulation.parseXMLElement(element, elementOffset);
        // Collect this metamodel population
        parsedMetamodelPopulations.add(parsedMetamodelPopulation);

        // Update the element index
        elementIndex = elementOffset.getIndex();

        // Create the next metamodel population in which to parse the following metamodel
        // population text, if any, since we collected this one
        parsedMetamodelPopulation = createMetamodelPopulation();
      }
      else
        break;
    // Set the parsed metamodel populations
    setMetamodelPopulations(parsedMetamodelPopulations
        .toArray(MetamodelPopulation.EMPTY_METAMODEL_POPULATIONS));

    // Initialize the transformation read from the text, which we may or may not need yet
    Simulation parsedSimulation = createSimulation();
    // Transformations are read as a mix of simulations and translations in file order. Asset task
    // references are resolved only at the very end, after any trailing tasks have been read.
    Translation parsedTranslation = createTranslation();

    // Initialize a list in which to collect parsed transformations
    List<Transformation> parsedTransformations = new ArrayList<Transformation>();

    // While we are not at the end of the text
    while (elementIndex < element.length)
      // If this is a simulation element
      if (parsedSimulation.isXMLElement(element[elementIndex]))
      {
        // Parse the simulation
        parsedSimulation.parseXMLElement(element, elementOffset);
        // Collect this transformation
        parsedTransformations.add(parsedSimulation);

        // Update the element index
        elementIndex = elementOffset.getIndex();

        // Create the next simulation in which to parse the following simulation text, if any,
        // since we collected this one
        parsedSimulation = createSimulation();
      }
      // If this is a translation element
      else if (parsedTranslation.isXMLElement(element[elementIndex]))
      {
        // Parse the translation
        parsedTranslation.parseXMLElement(element, elementOffset);
        // Collect this transformation
        parsedTransformations.add(parsedTranslation);

        // Update the element index
        elementIndex = elementOffset.getIndex();

        // Create the next translation in which to parse the following translation text, if any,
        // since we collected this one
        parsedTranslation = createTranslation();
      }
      else
        break;
    // Set the parsed transformations
    setTransformations(parsedTransformations.toArray(Transformation.EMPTY_TRANSFORMATIONS));

    // If no tasks preceded the external projects, look for tasks after the transformations
    if (parsedTasks.isEmpty())
    {
      // For each of the trailing tasks
      while (elementIndex < element.length)
        // If this is still a task element
        if (parsedTask.isXMLElement(element[elementIndex]))
        {
          // Parse the task
          parsedTask.parseXMLElement(element, elementOffset);
          // Collect the parsed task
          parsedTasks.add(parsedTask);

          // Update the element index
          elementIndex = elementOffset.getIndex();

          // Create the next task in which to parse the following task text, if any, since we
          // collected this one
          parsedTask = createTask();
        }
        else
          break;
      // Set the parsed tasks
      setTasks(parsedTasks.toArray(Task.EMPTY_TASKS));
    }

    // For each asset in this project
    for (Asset asset : m_assets)
      // Parse and resolve the asset's task references
      asset.parseAndResolveTaskReferences();
  }

  /**
   * @see OOAElement#getDictionaryEntry()
   */
  @Override
  public OOADictionaryEntry getDictionaryEntry()
  {
    // The entry is fixed for every project; only the notation varies the name and icon taken from
    // it.
    return OOADictionary.PROJECT;
  }

  /**
   * @see OOAElement#setDictionaryEntry()
   */
  @Override
  public void setDictionaryEntry()
  {
    // Nothing to do
  }

  /**
   * @see NamedElement#getName()
   */
  @Override
  public final OOAName getName()
  {
    return m_name;
  }

  /**
   * @see NamedElement#setName(OOAName)
   */
  @Override
  public void setName(OOAName newName)
  {
    // The element ID is built from the name, so null is refused.
    if (newName == null)
      throw new NullPointerException("Name required");

    OOAName oldName = m_name;
    m_name = newName;

    // ProjectListener reacts to this event by refreshing the element ID.
    firePropertyChange("name", oldName, newName);
  }

  /**
   * @see NamedElement#getQualifiedName()
   */
  @Override
  public QualifiedName getQualifiedName()
  {
    // A project's qualified name is its name alone; it is the top of every qualified name.
    return new QualifiedName(m_name);
  }

  /**
   * @see NotationOwner#getNotationOwner()
   */
  @Override
  public NotationOwner getNotationOwner()
  {
    return this;
  }

  /**
   * @see NotationOwner#getNotation()
   */
  @Override
  public final Notation getNotation()
  {
    return m_notation;
  }

  /**
   * Sets the notation.
   * 
   * @param newNotation the new notation
   * @throws NullPointerException if the new notation is {@code null}
   */
  @Override
  public void setNotation(Notation newNotation)
  {
    // Every name, icon and dictionary lookup reads the notation, so null is refused.
    if (newNotation == null)
      throw new NullPointerException("Notation required");

    Notation oldNotation = m_notation;
    m_notation = newNotation;

    // This event makes ProjectListener refresh the icon, labels and dictionary entries of all
    // descendants. Children's own notations are changed only by setNotationRecursively.
    firePropertyChange("notation", oldNotation, newNotation);
  }

  /**
   * @see NotationOwner#setNotationRecursively(Notation)
   */
  @Override
  public void setNotationRecursively(Notation newNotation)
  {
    // Set notation
    setNotation(newNotation);

    // For each of our children
    for (ModelElement child : getChildrenRecursively())
      // If the child is a notation owner
      if (child instanceof NotationOwner)
        // Set the notation
        ((NotationOwner)child).setNotationRecursively(newNotation);
  }

}
