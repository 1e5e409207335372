/*
 * Keeps a derived, browsable list of holder elements, one for each diagram or table a bridge
 * project contains, and rebuilds that list when the model changes. The constructor creates a
 * WorkProductSetListener. Unless the set is deleted, the listener watches the project, its domains
 * and their information models, objects, binary relationships and subsystems, then builds the
 * first list. Events that change which work products exist, or their order, ask
 * SetWorkProductHoldersAction to run setWorkProductHolders again. Each rebuild walks the project,
 * reuses any holder that already wraps the same work product, and unhooks holders that dropped
 * out, while holders relabel themselves when the elements named in their labels change.
 */
package com.quavetix.model.bridge;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectInformationModel;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectModel;
import com.quavetix.model.bridge.workproduct.informationmodel.SubsystemModel;
import com.quavetix.model.bridge.workproduct.recursivedesign.DomainChart;
import com.quavetix.model.bridge.workproduct.recursivedesign.ProjectMatrix;
import com.quavetix.model.bridge.workproduct.statemodel.StateTransitionDiagram;
import com.quavetix.model.bridge.workproduct.statemodel.StateTransitionTable;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.AssignedRelationship;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.swing.ActionTimer;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Child of a BridgeProject whose only browsable children are its work product holders, published
 * under WORK_PRODUCT_HOLDER_PROPERTY.
 */
public class WorkProductSet<F extends BridgeFactory>
    extends ModelElement<F, BridgeProject<F>>
{
    public static final String XML_WORK_PRODUCT_SET_ELEMENT = "WorkProductSet";
    /**
     * Property name used both for holder-list change events and for registering the holders as
     * browsable children.
     */
    public static final String WORK_PRODUCT_HOLDER_PROPERTY = "workProductHolder";
    /**
     * Current holders in the order they were collected. The array is replaced as a whole on each
     * rebuild and never edited in place; getWorkProductHolders hands out a copy.
     */
    private WorkProductHolder[] m_workProductHolders;
    /**
     * One action instance, reused for every deferred rebuild request.
     */
    private SetWorkProductHoldersAction m_setWorkProductHoldersAction;

    public WorkProductSet(BridgeProject<F> parent) {
        super(parent);
        // Must be set before the listener below is created: its constructor already runs
        // setWorkProductHolders, and createWorkProductHolder loops over this array, so a null here
        // would fail.
        m_workProductHolders = new WorkProductHolder[0];
        // Created before the listener so the action exists by the time the listener, which starts
        // watching the project inside its constructor, receives events that request rebuilds.
        m_setWorkProductHoldersAction = new SetWorkProductHoldersAction();

        // The listener's constructor does the first wiring and build before the listener is
        // registered on this set, where it later hears the set's deleted property.
        addPropertyChangeListener(new WorkProductSetListener());
    }

    /**
     * Returns a copy, so a caller changing the array cannot change the set's holders.
     */
    public WorkProductHolder[] getWorkProductHolders() {
        return m_workProductHolders.clone();
    }

    /**
     * Rebuilds the holder list from the current project. Collection reuses existing holders
     * through createWorkProductHolder, so a surviving work product keeps its holder object, order
     * and registrations. Example: with holders for A and B, and a model that now yields B and C,
     * the new list is the same B holder plus a new holder for C, and A's listeners are removed.
     */
    public void setWorkProductHolders() {
        List<WorkProductHolder> children = new ArrayList<WorkProductHolder>();
        addWorkProductHolders(children);
        WorkProductHolder[] newChildren = children.toArray(new WorkProductHolder[children.size()]);
        // The old array is kept so the change event can carry it and its leftover holders can be
        // released after the swap.
        WorkProductHolder[] oldChildren = m_workProductHolders;
        m_workProductHolders = OrderedElementHelper.newCheckedArray(newChildren);
        fireDerivedChanges(WORK_PRODUCT_HOLDER_PROPERTY, oldChildren, newChildren);
        for (WorkProductHolder oldChild : oldChildren) {
            // Holders that createWorkProductHolder reused appear in both lists and are not
            // released; only the ones no longer collected lose their registrations.
            if (!children.contains(oldChild)) {
                releaseWorkProductHolder(oldChild);
            }
        }
    }

    /**
     * Undoes, by holder type, the listener registrations a holder's constructor made. Each branch
     * reaches the same elements the matching constructor registered on: the chart's or matrix's
     * parent directly, or a domain, an optional subsystem and, for state diagrams and tables, the
     * owning state model. A holder of any other type gets no removal.
     */
    @SuppressWarnings("unchecked")
    private void releaseWorkProductHolder(WorkProductHolder holder) {
        // Each holder that createWorkProductHolder builds implements PropertyChangeListener, so
        // this cast holds for them.
        PropertyChangeListener listener = (PropertyChangeListener)holder;
        // These collect what to unhook; any that stays null is skipped at the end.
        Domain domain = null;
        Subsystem subsystem = null;
        StateModel<F, ?> stateModel = null;
        if (holder instanceof DomainChartHolder) {
            ((DomainChartHolder<F>)holder).getDiagram().getParent().removePropertyChangeListener(listener);
        } else if (holder instanceof ProjectMatrixHolder) {
            ((ProjectMatrixHolder<F>)holder).getProjectMatrix().getParent().removePropertyChangeListener(listener);
        } else if (holder instanceof SubsystemModelHolder) {
            // Two levels up from a subsystem model is the domain that SubsystemModelHolder
            // registered on; no subsystem is involved for this type.
            domain = ((SubsystemModelHolder<F>)holder).getDiagram().getParent().getParent();
        } else if (holder instanceof ObjectInformationModelHolder) {
            // Object-level models hang off an information model whose parent is cast to Domain, as
            // in the holder constructor; the subsystem may be null and is checked below.
            ObjectInformationModel<F, ?> model = ((ObjectInformationModelHolder<F>)holder).getDiagram();
            domain = (Domain)model.getInformationModel().getParent();
            subsystem = model.getSubsystem();
        } else if (holder instanceof ObjectModelHolder) {
            ObjectModel<F, ?> model = ((ObjectModelHolder<F>)holder).getDiagram();
            domain = (Domain)model.getInformationModel().getParent();
            subsystem = model.getSubsystem();
        } else if (holder instanceof StateTransitionDiagramHolder) {
            // State diagram and table branches only record the state model here; the shared block
            // below derives the domain and subsystem from it.
            stateModel = ((StateTransitionDiagramHolder<F>)holder).getDiagram().getParent();
        } else if (holder instanceof WorkProductSet.StateTransitionTableHolder) {
            stateModel = ((StateTransitionTableHolder<F>)holder).getStateTransitionTable().getParent();
        }
        // Follows the same path as the state holders' constructors: the state model itself, then
        // the domain that is its information model's parent, then the state model's subsystem.
        if (stateModel != null) {
            stateModel.removePropertyChangeListener(listener);
            domain = (Domain)((InformationModel)stateModel.getParent()).getParent();
            subsystem = stateModel.getSubsystem();
        }
        if (domain != null) {
            domain.removePropertyChangeListener(listener);
        }
        if (subsystem != null) {
            subsystem.removePropertyChangeListener(listener);
        }
    }

    /**
     * Collects holders in a fixed sequence: the project's domain chart, its project matrix, then,
     * for each domain, whatever its information model yields. A domain whose information model is
     * not a BridgeInformationModel, including a null one, adds nothing, because instanceof is
     * false for null.
     */
    protected void addWorkProductHolders(List<? super WorkProductHolder> children) {
        BridgeProject<F> project = getParent();
        // A null chart or matrix adds no entry: no holder wraps null, and createWorkProductHolder
        // returns null for it, which addWorkProductHolder skips.
        addWorkProductHolder(children, project.getDomainChart());
        addWorkProductHolder(children, project.getProjectMatrix());
        for (Domain domain : project.getDomains()) {
            InformationModel informationModel = domain.getInformationModel();
            if (informationModel instanceof BridgeInformationModel) {
                // checkSameFactory narrows the wildcard-typed model to this set's factory type F;
                // the message describes a factory mismatch.
                BridgeInformationModel<F> bridgeInformationModel = checkSameFactory((BridgeInformationModel<?>)informationModel, "Information model factory not same");
                addWorkProductHolders(children, bridgeInformationModel);
            }
        }
    }

    /**
     * Picks one of two layouts. Without subsystems, it lists the model's object information,
     * communication and access models, then the state diagram and table of each object's bridge
     * lifecycle model, then those of each binary relationship's bridge assigner model. With
     * subsystems, the three subsystem models come first, followed by each bridge subsystem's own
     * products.
     */
    protected void addWorkProductHolders(List<? super WorkProductHolder> children, BridgeInformationModel<F> informationModel) {
        Subsystem[] subsystems = informationModel.getSubsystems();
        // Example: a model with two subsystems yields its subsystem relationship, communication
        // and access models, then the full subsystem set for the first subsystem, then the set for
        // the second.
        if (subsystems.length == 0) {
            addWorkProductHolder(children, informationModel.getObjectInformationModel());
            addWorkProductHolder(children, informationModel.getObjectCommunicationModel());
            addWorkProductHolder(children, informationModel.getObjectAccessModel());
            for (OOAObject ooaObject : informationModel.getObjects()) {
                LifecycleModel lifecycleModel = ooaObject.getLifecycleModel();
                // An object with no lifecycle model, or one that is not a bridge lifecycle model,
                // adds no state products.
                if (lifecycleModel instanceof BridgeLifecycleModel) {
                    BridgeLifecycleModel<F> bridgeLifecycleModel = checkSameFactory((BridgeLifecycleModel<?>)lifecycleModel, "Lifecycle model factory not same");
                    addWorkProductHolder(children, bridgeLifecycleModel.getStateTransitionDiagram());
                    addWorkProductHolder(children, bridgeLifecycleModel.getStateTransitionTable());
                }
            }
            for (Relationship relationship : informationModel.getRelationships()) {
                // Only binary relationships are asked for an assigner model; any other
                // relationship is skipped.
                if (relationship instanceof BinaryRelationship) {
                    AssignerModel assignerModel = ((BinaryRelationship)relationship).getAssignerModel();
                    if (assignerModel instanceof BridgeAssignerModel) {
                        BridgeAssignerModel<F> bridgeAssignerModel = checkSameFactory((BridgeAssignerModel<?>)assignerModel, "Assigner model factory not same");
                        addWorkProductHolder(children, bridgeAssignerModel.getStateTransitionDiagram());
                        addWorkProductHolder(children, bridgeAssignerModel.getStateTransitionTable());
                    }
                }
            }
        } else {
            addWorkProductHolder(children, informationModel.getSubsystemRelationshipModel());
            addWorkProductHolder(children, informationModel.getSubsystemCommunicationModel());
            addWorkProductHolder(children, informationModel.getSubsystemAccessModel());
            // When subsystems exist, objects and relationships are reached only through subsystem
            // assignments; a subsystem that is not a BridgeSubsystem adds nothing.
            for (Subsystem subsystem : subsystems) {
                if (subsystem instanceof BridgeSubsystem) {
                    BridgeSubsystem<F> bridgeSubsystem = checkSameFactory((BridgeSubsystem<?>)subsystem, "Subsystem factory not same");
                    addWorkProductHolders(children, bridgeSubsystem);
                }
            }
        }
    }

    /**
     * Same order as the subsystem-free branch, limited to the objects and relationships assigned
     * to this subsystem, in the order the subsystem returns them.
     */
    protected void addWorkProductHolders(List<? super WorkProductHolder> children, BridgeSubsystem<F> subsystem) {
        addWorkProductHolder(children, subsystem.getObjectInformationModel());
        addWorkProductHolder(children, subsystem.getObjectCommunicationModel());
        addWorkProductHolder(children, subsystem.getObjectAccessModel());
        for (AssignedObject assignedObject : subsystem.getAssignedObjects()) {
            LifecycleModel lifecycleModel = assignedObject.getObject().getLifecycleModel();
            if (lifecycleModel instanceof BridgeLifecycleModel) {
                BridgeLifecycleModel<F> bridgeLifecycleModel = checkSameFactory((BridgeLifecycleModel<?>)lifecycleModel, "Lifecycle model factory not same");
                addWorkProductHolder(children, bridgeLifecycleModel.getStateTransitionDiagram());
                addWorkProductHolder(children, bridgeLifecycleModel.getStateTransitionTable());
            }
        }
        for (AssignedRelationship assignedRelationship : subsystem.getAssignedRelationships()) {
            // The relationship is read through its assignment, and only a binary one can supply an
            // assigner model.
            if (assignedRelationship.getRelationship() instanceof BinaryRelationship) {
                AssignerModel assignerModel = ((BinaryRelationship)assignedRelationship.getRelationship()).getAssignerModel();
                if (assignerModel instanceof BridgeAssignerModel) {
                    BridgeAssignerModel<F> bridgeAssignerModel = checkSameFactory((BridgeAssignerModel<?>)assignerModel, "Assigner model factory not same");
                    addWorkProductHolder(children, bridgeAssignerModel.getStateTransitionDiagram());
                    addWorkProductHolder(children, bridgeAssignerModel.getStateTransitionTable());
                }
            }
        }
    }

    /**
     * Single point of insertion; keeps nulls out of the list when the work product is null or of a
     * type that has no holder.
     */
    protected void addWorkProductHolder(List<? super WorkProductHolder> children, ModelElement<F, ?> workProduct) {
        WorkProductHolder workProductHolder = createWorkProductHolder(workProduct);
        if (workProductHolder != null) {
            children.add(workProductHolder);
        }
    }

    /**
     * Returns the existing holder whose work product is the very same object (an identity test,
     * not equals), so rebuilds keep holder objects and their listener registrations. Otherwise it
     * builds a holder chosen by the first matching instanceof test, or returns null for null or
     * unhandled types. A new holder registers its listeners in its own constructor.
     */
    @SuppressWarnings("unchecked")
    protected WorkProductHolder createWorkProductHolder(ModelElement<F, ?> workProduct) {
        for (WorkProductHolder workProductHolder : m_workProductHolders) {
            if (workProductHolder.getWorkProduct() == workProduct) {
                return workProductHolder;
            }
        }
        // releaseWorkProductHolder tests holder types in this same sequence.
        if (workProduct instanceof DomainChart) {
            return new DomainChartHolder<F>(this, (DomainChart<F>)workProduct);
        } else if (workProduct instanceof ProjectMatrix) {
            return new ProjectMatrixHolder<F>(this, (ProjectMatrix<F>)workProduct);
        } else if (workProduct instanceof SubsystemModel) {
            return new SubsystemModelHolder<F>(this, (SubsystemModel<F>)workProduct);
        } else if (workProduct instanceof ObjectInformationModel) {
            return new ObjectInformationModelHolder<F>(this, (ObjectInformationModel<F, ?>)workProduct);
        } else if (workProduct instanceof ObjectModel) {
            return new ObjectModelHolder<F>(this, (ObjectModel<F, ?>)workProduct);
        } else if (workProduct instanceof StateTransitionDiagram) {
            return new StateTransitionDiagramHolder<F>(this, (StateTransitionDiagram<F>)workProduct);
        } else if (workProduct instanceof StateTransitionTable) {
            // StateTransitionTableHolder is an inner class, so this creation binds it to this set
            // as its enclosing instance.
            return new StateTransitionTableHolder<F>(this, (StateTransitionTable<F>)workProduct);
        } else {
            return null;
        }
    }

    /**
     * Hands the rebuild to SetWorkProductHoldersAction, whose doAction calls
     * setWorkProductHolders; propertyChange uses this for structural changes, whereas checkDeleted
     * rebuilds directly.
     */
    public void setWorkProductHoldersLater() {
        m_setWorkProductHoldersAction.requestAction();
    }

    /**
     * Gives the same value as getBrowsableChildCount; both read the current array length.
     */
    public int getWorkProductCount() {
        return m_workProductHolders.length;
    }

    @Override
    public String getElementTypeName() {
        return "Work Product Set";
    }

    @Override
    public void setElementID() {
        // The set's ID is its project's name text; the listener refreshes it when the project
        // fires a name change.
        setElementID(getParent().getName().getOriginalText());
    }

    @Override
    public void setBrowserLabel() {
        // A fixed label, unlike the holders, whose labels follow element names.
        setBrowserLabel("<html><i>Work Products</i></html>");
    }

    @Override
    public void setBrowserIcon() {
        setBrowserIcon("/com/quavetix/images/WorkProducts.gif");
    }

    @Override
    protected void addBrowsableChildInformation(List<BrowsableChildInformation> browsableChildInformation) {
        // Declares the holders as browsable children under WORK_PRODUCT_HOLDER_PROPERTY, using the
        // ORDER ordering type of ModelElementComparator.
        browsableChildInformation.add(new BrowsableChildInformation(WORK_PRODUCT_HOLDER_PROPERTY, WorkProductHolder.class, ModelElementComparator.OrderingType.ORDER));
    }

    @Override
    public int getBrowsableChildCount() {
        return m_workProductHolders.length;
    }

    @Override
    protected void addBrowsableChildren(List<ModelElement> browsableChildren) {
        // Reads the current array directly rather than through the copying getter.
        addChildren(browsableChildren, m_workProductHolders);
    }

    @Override
    public String getXMLElementName() {
        return XML_WORK_PRODUCT_SET_ELEMENT;
    }

    /**************************************************
     * WorkProductHolder
     **************************************************/

    public static abstract class WorkProductHolder<F extends BridgeFactory>
        extends ModelElement<F, WorkProductSet<F>>
        implements OrderedElement<F, WorkProductSet<F>>
    {
        /**
         * XML element name shared by every holder type, since none of the holders here override
         * getXMLElementName.
         */
        public static final String XML_WORK_PRODUCT_HOLDER_ELEMENT = "WorkProductHolder";
        /**
         * Position among sibling holders. It starts at 0 and changes only through setOrder, which
         * rejects negatives, so it never goes below 0.
         */
        private int m_order;

        protected WorkProductHolder(WorkProductSet<F> parent) {
            super(parent);
        }

        /**
         * The wrapped model element; createWorkProductHolder compares it by identity to find a
         * holder to reuse.
         */
        public abstract ModelElement getWorkProduct();

        /**
         * Get the type name of this element.
         *
         * @return the type name of this element
         */
        @Override
        public String getElementTypeName() {
            return "Work Product Holder";
        }

        /**
         * Get the element which this holder represents.
         *
         * @return the work product held by this holder
         */
        @Override
        public ModelElement getPreferredElement() {
            return getWorkProduct();
        }

        @Override
        public String getXMLElementName() {
            return XML_WORK_PRODUCT_HOLDER_ELEMENT;
        }

        @Override
        public final int getOrder() {
            return m_order;
        }

        /**
         * A negative order throws before anything changes; otherwise the new value is stored first
         * and then an order change is fired with the old and new values, for example 2 to 5.
         */
        @Override
        public void setOrder(int order) {
            if (order < 0) {
                throw new IllegalArgumentException("Order must not be negative: " + order);
            }
            int oldOrder = m_order;
            m_order = order;
            fireDerivedChange("order", oldOrder, order);
        }

        @Override
        public int getLastOrderInParent() {
            // Returns 0 whatever the siblings are.
            return 0;
        }

        /**
         * Set the location where this child belongs in the order of the parent model element's children. This does
         * nothing.
         *
         * @param order the order in the parent model element's children of this element
         */
        @Override
        public void setOrderInParent(int order) {
        }

        /**
         * Sets the location where this child belongs in the order of the parent model element's children to the
         * location of the drop element. This does nothing.
         *
         * @param dropElement the drop element to use for the order
         */
        @Override
        public void setOrderInParent(OrderedElement dropElement) {
        }
    }

    /**************************************************
     * DiagramHolder
     **************************************************/

    public static abstract class DiagramHolder<F extends BridgeFactory, T extends Diagram<F, ?>>
        extends WorkProductHolder<F>
    {
        /**
         * Wrapped diagram, set once in the constructor and never null.
         */
        private T m_diagram;

        protected DiagramHolder(WorkProductSet<F> parent, T diagram) {
            super(parent);
            // Checked before the field is set, so subclass constructors can dereference the
            // diagram right after super returns.
            if (diagram == null) {
                throw new NullPointerException("Diagram required");
            }
            m_diagram = diagram;
        }

        public final T getDiagram() {
            return m_diagram;
        }

        @Override
        public ModelElement getWorkProduct() {
            return m_diagram;
        }
    }

    /**************************************************
     * DomainChartHolder
     **************************************************/

    public static class DomainChartHolder<F extends BridgeFactory>
        extends DiagramHolder<F, DomainChart<F>>
        implements PropertyChangeListener
    {
        public DomainChartHolder(WorkProductSet<F> parent, DomainChart<F> domainChart) {
            super(parent, domainChart);
            // Registers on the chart's parent, whose name the label shows;
            // releaseWorkProductHolder removes this same registration.
            domainChart.getParent().addPropertyChangeListener(this);
            // Sets the initial label; later labels come from propertyChange.
            setBrowserLabel();
        }

        @Override
        public void setBrowserLabel() {
            DomainChart<F> domainChart = getDiagram();
            StringBuilder builder = new StringBuilder();
            builder.append("<html>");
            // The name is escaped as plain HTML text so markup characters in it cannot break the
            // label. For example, a parent named "A&B" with type name "Domain Chart" gives a blue
            // "A&amp;B" followed by italic "Domain Chart".
            builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(domainChart.getParent().getName().getOriginalText())).append("</font>");
            builder.append(' ').append("<i>").append(domainChart.getElementTypeName()).append("</i>");
            builder.append("</html>");
            setBrowserLabel(builder.toString());
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            // Any name event from the watched parent rebuilds the label; other properties are
            // ignored.
            if (propertyName == "name") {
                setBrowserLabel();
            }
        }
    }

    /**************************************************
     * ProjectMatrixHolder
     **************************************************/

    public static class ProjectMatrixHolder<F extends BridgeFactory>
        extends WorkProductHolder<F>
        implements PropertyChangeListener
    {
        /**
         * Wrapped matrix, checked to be non-null in the constructor before its parent is
         * dereferenced.
         */
        private ProjectMatrix<F> m_projectMatrix;

        public ProjectMatrixHolder(WorkProductSet<F> parent, ProjectMatrix<F> projectMatrix) {
            super(parent);
            if (projectMatrix == null) {
                throw new NullPointerException("Project matrix required");
            }
            m_projectMatrix = projectMatrix;
            // Registration on the matrix's parent, matched by the ProjectMatrixHolder branch in
            // releaseWorkProductHolder.
            m_projectMatrix.getParent().addPropertyChangeListener(this);
            setBrowserLabel();
        }

        public final ProjectMatrix<F> getProjectMatrix() {
            return m_projectMatrix;
        }

        @Override
        public ModelElement getWorkProduct() {
            return m_projectMatrix;
        }

        @Override
        public void setBrowserLabel() {
            StringBuilder builder = new StringBuilder();
            builder.append("<html>");
            // The label is the parent's escaped name in blue, a space, then the matrix's type name
            // in italics, the same layout as the domain chart holder.
            builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(m_projectMatrix.getParent().getName().getOriginalText())).append("</font>");
            builder.append(' ').append("<i>").append(m_projectMatrix.getElementTypeName()).append("</i>");
            builder.append("</html>");
            setBrowserLabel(builder.toString());
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            if (propertyName == "name") {
                setBrowserLabel();
            }
        }
    }

    /**************************************************
     * SubsystemModelHolder
     **************************************************/

    public static class SubsystemModelHolder<F extends BridgeFactory>
        extends DiagramHolder<F, SubsystemModel<F>>
        implements PropertyChangeListener
    {
        public SubsystemModelHolder(WorkProductSet<F> parent, SubsystemModel<F> subsystemModel) {
            super(parent, subsystemModel);
            // Two levels up from the subsystem model is the domain whose name the label shows; the
            // release code walks the same path.
            Domain parentDomain = subsystemModel.getParent().getParent();
            parentDomain.addPropertyChangeListener(this);
            setBrowserLabel();
        }

        @Override
        public void setBrowserLabel() {
            SubsystemModel<F> subsystemModel = getDiagram();
            // The domain is looked up again on each call, so a rename shows the current name.
            Domain parentDomain = subsystemModel.getParent().getParent();
            StringBuilder builder = new StringBuilder();
            builder.append("<html>");
            builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(parentDomain.getName().getOriginalText())).append("</font>");
            builder.append(' ').append("<i>").append(subsystemModel.getElementTypeName()).append("</i>");
            builder.append("</html>");
            setBrowserLabel(builder.toString());
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            if (propertyName == "name") {
                setBrowserLabel();
            }
        }
    }

    /**************************************************
     * ObjectInformationModelHolder
     **************************************************/

    public static class ObjectInformationModelHolder<F extends BridgeFactory>
        extends DiagramHolder<F, ObjectInformationModel<F, ?>>
        implements PropertyChangeListener
    {
        public ObjectInformationModelHolder(WorkProductSet<F> parent, ObjectInformationModel<F, ?> objectInformationModel) {
            super(parent, objectInformationModel);
            // Requires the information model's parent to be a Domain; the cast throws otherwise.
            Domain parentDomain = (Domain)objectInformationModel.getInformationModel().getParent();
            parentDomain.addPropertyChangeListener(this);
            Subsystem subsystem = objectInformationModel.getSubsystem();
            // A model with no subsystem registers only on the domain; otherwise it also listens
            // for the subsystem's renames.
            if (subsystem != null) {
                subsystem.addPropertyChangeListener(this);
            }
            setBrowserLabel();
        }

        /**
         * Example: domain Bank and subsystem Accounts give a blue Bank, a dot and a blue Accounts,
         * then a space and the diagram's type name in italics; with no subsystem, the dot and
         * second part are left out.
         */
        @Override
        public void setBrowserLabel() {
            StringBuilder builder = new StringBuilder();
            builder.append("<html>");
            ObjectInformationModel<F, ?> objectInformationModel = getDiagram();
            Domain parentDomain = (Domain)objectInformationModel.getInformationModel().getParent();
            builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(parentDomain.getName().getOriginalText())).append("</font>");
            Subsystem subsystem = objectInformationModel.getSubsystem();
            if (subsystem != null) {
                builder.append('.').append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(subsystem.getName().getOriginalText())).append("</font>");
            }
            builder.append(' ').append("<i>").append(objectInformationModel.getElementTypeName()).append("</i>");
            builder.append("</html>");
            setBrowserLabel(builder.toString());
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Only name events from a Domain or Subsystem source change the label; any other
            // source or property is ignored.
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof Domain) {
                if (propertyName == "name") {
                    setBrowserLabel();
                }
            } else if (source instanceof Subsystem) {
                if (propertyName == "name") {
                    setBrowserLabel();
                }
            }
        }
    }

    /**************************************************
     * ObjectModelHolder
     **************************************************/

    public static class ObjectModelHolder<F extends BridgeFactory>
        extends DiagramHolder<F, ObjectModel<F, ?>>
        implements PropertyChangeListener
    {
        /**
         * Makes the same registrations as ObjectInformationModelHolder, matching the
         * ObjectModelHolder branch in releaseWorkProductHolder, which removes them again.
         */
        public ObjectModelHolder(WorkProductSet<F> parent, ObjectModel<F, ?> objectCommunicationModel) {
            super(parent, objectCommunicationModel);
            Domain parentDomain = (Domain)objectCommunicationModel.getInformationModel().getParent();
            parentDomain.addPropertyChangeListener(this);
            Subsystem subsystem = objectCommunicationModel.getSubsystem();
            if (subsystem != null) {
                subsystem.addPropertyChangeListener(this);
            }
            setBrowserLabel();
        }

        @Override
        public void setBrowserLabel() {
            // Same layout as ObjectInformationModelHolder: blue domain, then an optional dot and
            // blue subsystem, then the italic type name.
            StringBuilder builder = new StringBuilder();
            builder.append("<html>");
            ObjectModel<F, ?> objectModel = getDiagram();
            Domain parentDomain = (Domain)objectModel.getInformationModel().getParent();
            builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(parentDomain.getName().getOriginalText())).append("</font>");
            Subsystem subsystem = objectModel.getSubsystem();
            if (subsystem != null) {
                builder.append('.').append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(subsystem.getName().getOriginalText())).append("</font>");
            }
            builder.append(' ').append("<i>").append(objectModel.getElementTypeName()).append("</i>");
            builder.append("</html>");
            setBrowserLabel(builder.toString());
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof Domain) {
                if (propertyName == "name") {
                    setBrowserLabel();
                }
            } else if (source instanceof Subsystem) {
                if (propertyName == "name") {
                    setBrowserLabel();
                }
            }
        }
    }

    /**************************************************
     * StateTransitionDiagramHolder
     **************************************************/

    public static class StateTransitionDiagramHolder<F extends BridgeFactory>
        extends DiagramHolder<F, StateTransitionDiagram<F>>
        implements PropertyChangeListener
    {
        /**
         * Listens on up to three elements: the owning state model for its element ID, the domain
         * reached through the state model's information model, and the state model's subsystem
         * when it has one.
         */
        public StateTransitionDiagramHolder(WorkProductSet<F> parent, StateTransitionDiagram<F> stateTransitionDiagram) {
            super(parent, stateTransitionDiagram);
            StateModel<F, ?> stateModel = stateTransitionDiagram.getParent();
            stateModel.addPropertyChangeListener(this);
            // Requires the state model's parent to be an InformationModel and that model's parent
            // to be a Domain; either cast throws otherwise.
            Domain parentDomain = (Domain)((InformationModel)stateModel.getParent()).getParent();
            parentDomain.addPropertyChangeListener(this);
            Subsystem subsystem = stateModel.getSubsystem();
            if (subsystem != null) {
                subsystem.addPropertyChangeListener(this);
            }
            setBrowserLabel();
        }

        @Override
        public void setBrowserLabel() {
            // Unlike the object model labels, a dot follows both the domain and the subsystem, and
            // the state model's element ID ends the blue part. Example: domain Bank, subsystem
            // Accounts and element ID X give Bank.Accounts.X in blue, then the italic type name;
            // without a subsystem it is Bank.X.
            StringBuilder builder = new StringBuilder();
            builder.append("<html>");
            StateTransitionDiagram<F> stateTransitionDiagram = getDiagram();
            StateModel<F, ?> stateModel = stateTransitionDiagram.getParent();
            Domain parentDomain = (Domain)((InformationModel)stateModel.getParent()).getParent();
            builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(parentDomain.getName().getOriginalText())).append("</font>").append('.');
            Subsystem subsystem = stateModel.getSubsystem();
            if (subsystem != null) {
                builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(subsystem.getName().getOriginalText())).append("</font>").append('.');
            }
            builder.append("<font color=\"blue\">").append(stateModel.getElementID()).append("</font>");
            builder.append(' ').append("<i>").append(stateTransitionDiagram.getElementTypeName()).append("</i>");
            builder.append("</html>");
            setBrowserLabel(builder.toString());
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof Domain) {
                if (propertyName == "name") {
                    setBrowserLabel();
                }
            } else if (source instanceof Subsystem) {
                if (propertyName == "name") {
                    setBrowserLabel();
                }
            } else if (source instanceof StateModel) {
                // The state model is watched for its element ID, not its name, since the ID is
                // what the label shows.
                if (propertyName == "elementID") {
                    setBrowserLabel();
                }
            }
        }
    }

    /**************************************************
     * StateTransitionTableHolder
     **************************************************/

    public class StateTransitionTableHolder<F1 extends BridgeFactory>
        extends WorkProductHolder<F1>
        implements PropertyChangeListener
    {
        /**
         * Wrapped table, checked to be non-null before it is used; this holder extends
         * WorkProductHolder directly and keeps its own reference for getWorkProduct.
         */
        private StateTransitionTable<F1> m_stateTransitionTable;

        public StateTransitionTableHolder(WorkProductSet<F1> parent, StateTransitionTable<F1> stateTransitionTable) {
            super(parent);
            if (stateTransitionTable == null) {
                throw new NullPointerException("State transition table required");
            }
            m_stateTransitionTable = stateTransitionTable;
            // Makes the same three registrations as StateTransitionDiagramHolder, starting from
            // the table's state model; releaseWorkProductHolder removes them through the same
            // path.
            StateModel<F1, ?> stateModel = stateTransitionTable.getParent();
            stateModel.addPropertyChangeListener(this);
            Domain parentDomain = (Domain)((InformationModel)stateModel.getParent()).getParent();
            parentDomain.addPropertyChangeListener(this);
            Subsystem subsystem = stateModel.getSubsystem();
            if (subsystem != null) {
                subsystem.addPropertyChangeListener(this);
            }
            setBrowserLabel();
        }

        public final StateTransitionTable<F1> getStateTransitionTable() {
            return m_stateTransitionTable;
        }

        @Override
        public ModelElement getWorkProduct() {
            return m_stateTransitionTable;
        }

        @Override
        public void setBrowserLabel() {
            StringBuilder builder = new StringBuilder();
            builder.append("<html>");
            // Same layout as the state diagram label, built from the table's state model and
            // ending with the table's type name.
            StateModel<F1, ?> stateModel = m_stateTransitionTable.getParent();
            Domain parentDomain = (Domain)((InformationModel)stateModel.getParent()).getParent();
            builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(parentDomain.getName().getOriginalText())).append("</font>").append('.');
            Subsystem subsystem = stateModel.getSubsystem();
            if (subsystem != null) {
                builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(subsystem.getName().getOriginalText())).append("</font>").append('.');
            }
            builder.append("<font color=\"blue\">").append(stateModel.getElementID()).append("</font>");
            builder.append(' ').append("<i>").append(m_stateTransitionTable.getElementTypeName()).append("</i>");
            builder.append("</html>");
            setBrowserLabel(builder.toString());
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof Domain) {
                if (propertyName == "name") {
                    setBrowserLabel();
                }
            } else if (source instanceof Subsystem) {
                if (propertyName == "name") {
                    setBrowserLabel();
                }
            } else if (source instanceof StateModel) {
                // Element ID changes on the state model change the label, as in the diagram
                // holder.
                if (propertyName == "elementID") {
                    setBrowserLabel();
                }
            }
        }
    }

    /**************************************************
     * WorkProductSetListener
     **************************************************/

    public class WorkProductSetListener
        implements PropertyChangeListener, Serializable
    {
        /**
         * Runs the first wiring pass as soon as the set creates this listener, before the set
         * registers it for its own events.
         */
        public WorkProductSetListener() {
            checkDeleted();
        }

        /**
         * Called from the constructor and on each deleted event from the set. When deleted, it
         * unhooks from the project tree. Otherwise it hooks onto the tree, refreshes the ID, label
         * and icon, and rebuilds the holders immediately.
         */
        protected void checkDeleted() {
            if (isDeleted()) {
                // getParent is the set's project, passed to this listener's own Project overloads.
                removePropertyChangeListener(getParent());
            } else {
                addPropertyChangeListener(getParent());
                setElementID();
                setBrowserLabel();
                setBrowserIcon();
                setWorkProductHolders();
            }
        }

        /**
         * Mirrors addPropertyChangeListener(Project), walking the same elements, so each domain is
         * unhooked along with everything under its information model.
         */
        protected void removePropertyChangeListener(Project project) {
            project.removePropertyChangeListener(this);
            for (Domain domain : project.getDomains()) {
                removePropertyChangeListener(domain);
            }
        }

        /**
         * A domain with no information model is unhooked alone.
         */
        protected void removePropertyChangeListener(Domain domain) {
            domain.removePropertyChangeListener(this);
            InformationModel informationModel = domain.getInformationModel();
            if (informationModel != null) {
                removePropertyChangeListener(informationModel);
            }
        }

        /**
         * Removes the listener from every object, binary relationship and subsystem of the model;
         * non-binary relationships are skipped, as they are when registering.
         */
        protected void removePropertyChangeListener(InformationModel informationModel) {
            informationModel.removePropertyChangeListener(this);
            for (OOAObject ooaObject : informationModel.getObjects()) {
                ooaObject.removePropertyChangeListener(this);
            }
            for (Relationship relationship : informationModel.getRelationships()) {
                if (relationship instanceof BinaryRelationship) {
                    relationship.removePropertyChangeListener(this);
                }
            }
            for (Subsystem subsystem : informationModel.getSubsystems()) {
                subsystem.removePropertyChangeListener(this);
            }
        }

        /**
         * Walks the project, its domains and their information models down to objects, binary
         * relationships and subsystems, since each of these fires properties that change which
         * work products exist or their order.
         */
        protected void addPropertyChangeListener(Project project) {
            project.addPropertyChangeListener(this);
            for (Domain domain : project.getDomains()) {
                addPropertyChangeListener(domain);
            }
        }

        protected void addPropertyChangeListener(Domain domain) {
            domain.addPropertyChangeListener(this);
            InformationModel informationModel = domain.getInformationModel();
            if (informationModel != null) {
                addPropertyChangeListener(informationModel);
            }
        }

        /**
         * Only binary relationships are watched, matching collection, which only reads assigner
         * models from binary relationships.
         */
        protected void addPropertyChangeListener(InformationModel informationModel) {
            informationModel.addPropertyChangeListener(this);
            for (OOAObject ooaObject : informationModel.getObjects()) {
                ooaObject.addPropertyChangeListener(this);
            }
            for (Relationship relationship : informationModel.getRelationships()) {
                if (relationship instanceof BinaryRelationship) {
                    relationship.addPropertyChangeListener(this);
                }
            }
            for (Subsystem subsystem : informationModel.getSubsystems()) {
                subsystem.addPropertyChangeListener(this);
            }
        }

        /**
         * Keeps registrations in step with the tree and schedules rebuilds. For each watched child
         * that is swapped, the old value is unhooked and the new one hooked before the rebuild is
         * requested. Example: a Project asset event with old Domain D1 and new Domain D2 removes
         * the listener from D1 and its information model subtree and adds it to D2's.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            // The set's own deleted event runs checkDeleted again, which either unhooks everything
            // or rewires and rebuilds.
            if (source == WorkProductSet.this) {
                if (propertyName == "deleted") {
                    checkDeleted();
                }
            } else if (source instanceof Project) {
                if (propertyName == "name") {
                    // A project rename changes only the set's ID; holder labels follow their own
                    // elements' names.
                    setElementID();
                } else if (propertyName == "asset") {
                    // Old or new values that are not domains are not rewired, but the rebuild is
                    // requested for every asset event.
                    Object oldAsset = event.getOldValue();
                    if (oldAsset instanceof Domain) {
                        removePropertyChangeListener((Domain)oldAsset);
                    }
                    Object newAsset = event.getNewValue();
                    if (newAsset instanceof Domain) {
                        addPropertyChangeListener((Domain)newAsset);
                    }
                    setWorkProductHoldersLater();
                }
            } else if (source instanceof Domain) {
                // Swapping a domain's information model moves the listener from the old model's
                // subtree to the new one's.
                if (propertyName == "informationModel") {
                    Object oldInformationModel = event.getOldValue();
                    if (oldInformationModel instanceof InformationModel) {
                        removePropertyChangeListener((InformationModel)oldInformationModel);
                    }
                    Object newInformationModel = event.getNewValue();
                    if (newInformationModel instanceof InformationModel) {
                        addPropertyChangeListener((InformationModel)newInformationModel);
                    }
                    setWorkProductHoldersLater();
                } else if (propertyName == "order") {
                    setWorkProductHoldersLater();
                }
            } else if (source instanceof InformationModel) {
                // An added or removed object is hooked or unhooked so later lifecycle model and
                // order changes on it are heard.
                if (propertyName == "object") {
                    Object oldObject = event.getOldValue();
                    if (oldObject instanceof OOAObject) {
                        ((OOAObject)oldObject).removePropertyChangeListener(this);
                    }
                    Object newObject = event.getNewValue();
                    if (newObject instanceof OOAObject) {
                        ((OOAObject)newObject).addPropertyChangeListener(this);
                    }
                    setWorkProductHoldersLater();
                } else if (propertyName == "relationship") {
                    Object oldRelationship = event.getOldValue();
                    if (oldRelationship instanceof BinaryRelationship) {
                        ((BinaryRelationship)oldRelationship).removePropertyChangeListener(this);
                    }
                    Object newRelationship = event.getNewValue();
                    if (newRelationship instanceof BinaryRelationship) {
                        ((BinaryRelationship)newRelationship).addPropertyChangeListener(this);
                    }
                    setWorkProductHoldersLater();
                } else if (propertyName == "subsystem") {
                    Object oldSubsystem = event.getOldValue();
                    if (oldSubsystem instanceof Subsystem) {
                        ((Subsystem)oldSubsystem).removePropertyChangeListener(this);
                    }
                    Object newSubsystem = event.getNewValue();
                    if (newSubsystem instanceof Subsystem) {
                        ((Subsystem)newSubsystem).addPropertyChangeListener(this);
                    }
                    setWorkProductHoldersLater();
                }
            } else if (source instanceof OOAObject) {
                // A new or removed lifecycle model adds or drops its state diagram and table.
                if (propertyName == "lifecycleModel") {
                    setWorkProductHoldersLater();
                } else if (propertyName == "order") {
                    setWorkProductHoldersLater();
                }
            } else if (source instanceof BinaryRelationship) {
                // A new or removed assigner model adds or drops its state diagram and table.
                if (propertyName == "assignerModel") {
                    setWorkProductHoldersLater();
                } else if (propertyName == "order") {
                    setWorkProductHoldersLater();
                }
            } else if (source instanceof Subsystem) {
                // Subsystem names are not handled here; holders watching a subsystem relabel
                // themselves.
                if (propertyName == "order") {
                    setWorkProductHoldersLater();
                }
            }
        }
    }

    /**************************************************
     * SetWorkProductHoldersAction
     **************************************************/

    public class SetWorkProductHoldersAction
        extends ActionTimer
    {
        /**
         * The rebuild run for requests made through setWorkProductHoldersLater.
         */
        @Override
        public void doAction() {
            setWorkProductHolders();
        }
    }
}
