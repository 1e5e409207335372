package com.quavetix.model.bridge.workproduct.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Asset;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.OldTaskActivity;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.recursivedesign.Task;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Matrix of a project's tasks against the activities of its assets and subsystems
 */
public class ProjectMatrix<F extends BridgeFactory> extends AbstractOOAElement<F, Project<F>> {

    /** Project matrix XML element name */
    public static final String XML_PROJECT_MATRIX_ELEMENT = "ProjectMatrix";

    /**
     * {@link ProjectMatrix} listener
     */
    public class ProjectMatrixListener implements PropertyChangeListener, Serializable {

        /**
         * Constructor
         */
        public ProjectMatrixListener() {
            // Hook into parent to listen for name changes, in case this project matrix needs to be updated
            Project<F> parent = getParent();
            // The listener is hooked to the project so that a project rename updates this matrix's
            // element ID.
            parent.addPropertyChangeListener(this);

            // Update this project matrix's ID and label
            setElementID();
            // The browser label depends only on the element type name, so it is set once here.
            setBrowserLabel();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof Project<?>) {
                // Project
                if (propertyName == "name") {
                    setElementID();
                }
            }
        }
    }

    /**
     * Constructor
     * 
     * @param parent project
     */
    public ProjectMatrix(Project<F> parent) {
        super(parent, OOADictionary.PROJECT_MATRIX);

        // Create project matrix listener
        addPropertyChangeListener(new ProjectMatrixListener());
    }

    /**
     * Get the row count
     * 
     * @return row count
     */
    public int getRowCount() {
        return getParent().getTaskCount();
    }

    /**
     * Get the column count
     * 
     * @return column count
     */
    public int getColumnCount() {
        // The column count is 1 for the tasks
        // Add 1 for each domain or subsystem that has an activity
        int columnCount = 1;
        for (Asset asset : getParent().getAssets()) {
            if (asset.getAssetActivityCount() > 0) {
                columnCount++;
            }
            // If the asset is a domain, an activity for the domain asset and/or one for each of its subsystems
            if (asset instanceof Domain) {
                InformationModel informationModel = ((Domain)asset).getInformationModel();
                if (informationModel != null) {
                    for (Subsystem subsystem : informationModel.getSubsystems()) {
                        if (subsystem.getSubsystemActivityCount() > 0) {
                            columnCount++;
                        }
                    }
                }
            }
        }

        return columnCount;
    }

    /**
     * Get the column name
     * 
     * @param columnIndex column index
     * @return HTML column name, or {@code null} if not found
     */
    public String getColumnName(int columnIndex) {
        // Columns must be numbered exactly as in getColumnCount and getModelElementAt: assets in
        // project order, each asset's column before its subsystems' columns. The counter is
        // incremented before it is compared, so column 0 and out-of-range indexes return null.
        int currentColumn = 0;
        for (Asset asset : getParent().getAssets()) {
            if (asset.getAssetActivityCount() > 0) {
                if (++currentColumn == columnIndex) {
                    return getColumnName(asset, null);
                }
            }
            // If the asset is a domain, an activity for the domain asset and/or one for each of its subsystems
            if (asset instanceof Domain) {
                InformationModel informationModel = ((Domain)asset).getInformationModel();
                if (informationModel != null) {
                    for (Subsystem subsystem : informationModel.getSubsystems()) {
                        if (subsystem.getSubsystemActivityCount() > 0) {
                            if (++currentColumn == columnIndex) {
                                return getColumnName(asset, subsystem);
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Get the column name for the given asset or subsystem
     * 
     * @param asset asset
     * @param subsystem subsystem, or {@code null} for none
     * @return HTML column name
     */
    protected String getColumnName(Asset asset, Subsystem subsystem) {
        StringBuilder columnNameBuilder = new StringBuilder();
        columnNameBuilder.append("<html>");
        columnNameBuilder.append("<center>");
        // Named assets show their name, HTML-escaped; other assets fall back to their asset ID.
        if (asset instanceof NamedElement) {
            columnNameBuilder.append("<font color=\"blue\">");
            columnNameBuilder.append(HTMLHelper.toHTMLPlainText(((NamedElement)asset).getName().getOriginalText()));
            columnNameBuilder.append("</font>");
        } else {
            columnNameBuilder.append("<font color=\"blue\">");
            columnNameBuilder.append(asset.getAssetID());
            columnNameBuilder.append("</font>");
        }
        if (subsystem != null) {
            columnNameBuilder.append("<br>");
            columnNameBuilder.append("<font color=\"blue\">");
            columnNameBuilder.append(HTMLHelper.toHTMLPlainText(subsystem.getName().getOriginalText()));
            columnNameBuilder.append("</font>");
        }
        columnNameBuilder.append("</center>");
        columnNameBuilder.append("</html>");

        return columnNameBuilder.toString();
    }

    /**
     * Get the task at the given row
     * 
     * @param rowIndex row index
     * @return task, or {@code null} if not found
     */
    public Task getTask(int rowIndex) {
        // Rows are 0-based while task order is 1-based, so row 0 maps to task order 1. A negative
        // row gives null.
        return (rowIndex >= 0 ? getParent().getTaskByOrder(rowIndex + 1) : null);
    }

    /**
     * Get the activity at the given row and column
     * 
     * @param rowIndex row index
     * @param columnIndex column index
     * @return activity, or {@code null} if not found
     */
    public OldTaskActivity getActivity(int rowIndex, int columnIndex) {
        ModelElement modelElement = getModelElementAt(rowIndex, columnIndex, false);
        return (modelElement instanceof OldTaskActivity ? ((OldTaskActivity)modelElement) : null);
    }

    /**
     * Get the model element at the given row and column
     * 
     * @param rowIndex row index
     * @param columnIndex column index
     * @param forPopupMenu {@code true} if getting the model element to build a popup menu for, or {@code false}
     *        otherwise
     * @return model element if getting to build a popup menu for, or activity at the given row and column otherwise, or
     *         {@code null} if not found
     */
    public ModelElement getModelElementAt(int rowIndex, int columnIndex, boolean forPopupMenu) {
        Task task = getTask(rowIndex);
        // Column 0 (or any negative column) is the task column; if the row has no task, the
        // project fallback at the end is used instead.
        if (columnIndex <= 0 && task != null) {
            return task;
        } else if (columnIndex > 0) {
            int currentColumn = 0;
            for (Asset asset : getParent().getAssets()) {
                if (asset.getAssetActivityCount() > 0) {
                    if (++currentColumn == columnIndex) {
                        // The task may be null when the row is out of range; the lookup is still
                        // made with it.
                        OldTaskActivity activity = asset.getAssetActivityByTask(task);
                        if (activity != null) {
                            return activity;
                        }
                        // For an empty cell, a popup menu gets the column's asset so its actions
                        // can still be offered.
                        return (forPopupMenu ? asset : null);
                    }
                }

                // If the asset is a domain, an activity for the domain asset and/or one for each of its subsystems
                if (asset instanceof Domain) {
                    InformationModel informationModel = ((Domain)asset).getInformationModel();
                    if (informationModel != null) {
                        for (Subsystem subsystem : informationModel.getSubsystems()) {
                            if (subsystem.getSubsystemActivityCount() > 0) {
                                if (++currentColumn == columnIndex) {
                                    OldTaskActivity activity = subsystem.getSubsystemActivityByTask(task);
                                    if (activity != null) {
                                        return activity;
                                    }
                                    // An empty subsystem cell gives the subsystem for popup menus.
                                    return (forPopupMenu ? subsystem : null);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for column 0 without a task or for a column past the last one; popup menus then
        // fall back to the project.
        return (forPopupMenu ? getParent() : null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDictionaryEntry() {
        // The project matrix has no dictionary entry
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NotationOwner getNotationOwner() {
        // The matrix has no notation of its own and uses the project's notation owner.
        return getParent().getNotationOwner();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setElementID() {
        // Like the domain chart, the matrix's element ID is the project name.
        setElementID(getParent().getName().getOriginalText());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TextElement getPreferredTextElement() {
        return getParent().getPreferredTextElement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBrowserLabel() {
        setBrowserLabel("<html><i>" + getElementTypeName() + "</i>" + "</html>");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getXMLElementName() {
        return XML_PROJECT_MATRIX_ELEMENT;
    }

}
