package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.ParentLink;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Link that describes a {@link SubtypeSupertypeRelationship}
 */
public class SupertypeRelationshipLink<F extends BridgeFactory> extends ParentLink<F, ObjectInformationModel<F, ?>> implements RelationshipLink<SubtypeSupertypeRelationship>, PropertyChangeListener {

    /** Subtype-supertype relationship */
    private SubtypeSupertypeRelationship m_subtypeSupertypeRelationship;

    /**
     * Constructor
     * 
     * @param parent information model
     * @param subtypeSupertypeRelationship subtype-supertype relationship
     * @param parentObjectShape supertype object shape
     */
    public SupertypeRelationshipLink(ObjectInformationModel<F, ?> parent, SubtypeSupertypeRelationship subtypeSupertypeRelationship, ObjectShape<?> parentObjectShape) {
        super(parent);

        if (subtypeSupertypeRelationship == null) {
            throw new NullPointerException("Subtype-supertype relationship required");
        }
        m_subtypeSupertypeRelationship = subtypeSupertypeRelationship;
        // Registered before the link ID is set, so later relationship ID changes reach
        // propertyChange and keep the link ID in step with the relationship.
        m_subtypeSupertypeRelationship.addPropertyChangeListener(this);

        // Set link ID and source shape
        setLinkID();
        // The source shape is the supertype; resetBranchPoint casts it back to an ObjectShape, so
        // it must be one.
        setSourceShape(parentObjectShape);
    }

    /**
     * Set this relationship link's ID based on its relationship type and ID
     */
    protected void setLinkID() {
        setLinkID(Relationship.getRelationshipReference(m_subtypeSupertypeRelationship));
    }

    /**
     * Move the branch point to the best position between the supertype and subtype object shapes
     */
    public void resetBranchPoint() {
        // Throws ClassCastException if the source shape was ever replaced by a shape that is not
        // an ObjectShape.
        ObjectShape<?> supertypeObjectShape = (ObjectShape<?>)getSourceShape();

        // Get the subtype shapes, possibly importing them onto the diagram
        OOAObject subtypeObjects[] = m_subtypeSupertypeRelationship.getSubtypeObjects();
        ObjectShape<?> subtypeObjectShapes[] = new ObjectShape<?>[subtypeObjects.length];
        ObjectInformationModel<?, ?> objectInformationModel = supertypeObjectShape.getParent();
        for (int i = 0; i < subtypeObjects.length; i++) {
            // This can add shapes to the diagram as a side effect. Entry i always belongs to
            // subtype object i, which the bounds loop below relies on.
            subtypeObjectShapes[i] = objectInformationModel.getOrImportObjectShape(subtypeObjects[i]);
        }

        // Build the rectangles representing the supertype and subtype object shapes and get the best branch point
        Rectangle supertypeBounds = new Rectangle(supertypeObjectShape.getX(), supertypeObjectShape.getY(),
                supertypeObjectShape.getWidth(), supertypeObjectShape.getHeight());
        Rectangle subtypeBounds[] = new Rectangle[subtypeObjects.length];
        for (int i = 0; i < subtypeObjects.length; i++) {
            subtypeBounds[i] = new Rectangle(subtypeObjectShapes[i].getX(), subtypeObjectShapes[i].getY(),
                    subtypeObjectShapes[i].getWidth(), subtypeObjectShapes[i].getHeight());
        }
        // The target point is moved in place rather than replaced, so anything holding that Point
        // sees the new branch position.
        getTargetPoint().setLocation(determineBestBranchPoint(supertypeBounds, subtypeBounds));
    }

    /**
     * Determine the best branch point for a subtype-supertype relationship link given the bounds of the supertype and
     * subtype shapes connected to this link
     * 
     * @param supertypeBounds supertype shape bounds
     * @param subtypeBounds subtype shapes bounds
     * @return best choice for the branch point
     */
    public Point determineBestBranchPoint(Rectangle supertypeBounds, Rectangle[] subtypeBounds) {
        if (supertypeBounds == null) {
            throw new NullPointerException("Supertype bounds required");
        }
        if (subtypeBounds == null) {
            throw new NullPointerException("Subtype bounds required");
        }

        int supertypeX = supertypeBounds.x;
        int supertypeEndX = supertypeX + supertypeBounds.width;
        int supertypeY = supertypeBounds.y;
        int supertypeEndY = supertypeY + supertypeBounds.height;

        // Default branch point
        int branchX = (supertypeX + supertypeEndX) / 2;
        // Used when there are no subtypes, or when they do not all lie on one side of the
        // supertype. For example, a supertype at x=100, w=80, y=50, h=30 gives (140, 120):
        // centred, 40 below the bottom edge.
        int branchY = supertypeEndY + 40;

        // An empty subtype array keeps the default point.
        if (subtypeBounds.length > 0) {
            // Determine whether all of the subtypes are below, above, after or before the supertype
            boolean subtypesBelowSupertype = true;
            boolean subtypesAboveSupertype = true;
            boolean subtypesAfterSupertype = true;
            boolean subtypesBeforeSupertype = true;
            for (int i = 0; i < subtypeBounds.length; i++) {
                int subtypeX = subtypeBounds[i].x;
                int subtypeEndX = subtypeX + subtypeBounds[i].width;
                int subtypeY = subtypeBounds[i].y;
                int subtypeEndY = subtypeY + subtypeBounds[i].height;

                // Each flag stays true only if every subtype clears that supertype edge
                // completely. Touching the edge counts, but a single overlapping subtype clears
                // the flag.
                subtypesBelowSupertype = (subtypesBelowSupertype && subtypeY >= supertypeEndY);
                subtypesAboveSupertype = (subtypesAboveSupertype && subtypeEndY <= supertypeY);
                subtypesAfterSupertype = (subtypesAfterSupertype && subtypeX >= supertypeEndX);
                subtypesBeforeSupertype = (subtypesBeforeSupertype && subtypeEndX <= supertypeX);
            }

            // The order of these checks sets priority: below, then above, then after, then before.
            // If none holds, the default point is kept.
            if (subtypesBelowSupertype) {
                // Subtypes are below the supertype
                int minimumSubtypeY = subtypeBounds[0].y;
                for (int i = 1; i < subtypeBounds.length; i++) {
                    minimumSubtypeY = Math.min(minimumSubtypeY, subtypeBounds[i].y);
                }

                // Midpoint of the gap to the nearest subtype top, truncated by integer division; x
                // stays at the supertype centre. For example, supertype bottom 80 and nearest
                // subtype top 161 give 120.
                branchY = (supertypeEndY + minimumSubtypeY) / 2;
            } else if (subtypesAboveSupertype) {
                // Subtypes are above the supertype
                int maximumSubtypeEndY = subtypeBounds[0].y + subtypeBounds[0].height;
                for (int i = 1; i < subtypeBounds.length; i++) {
                    maximumSubtypeEndY = Math.max(maximumSubtypeEndY, subtypeBounds[i].y + subtypeBounds[i].height);
                }

                // Midpoint between the lowest subtype bottom and the supertype top; x stays at the
                // supertype centre.
                branchY = (maximumSubtypeEndY + supertypeY) / 2;
            } else if (subtypesAfterSupertype) {
                // Subtypes are after the supertype
                int minimumSubtypeX = subtypeBounds[0].x;
                for (int i = 1; i < subtypeBounds.length; i++) {
                    minimumSubtypeX = Math.min(minimumSubtypeX, subtypeBounds[i].x);
                }

                // For side-by-side layouts the branch sits in the horizontal gap, vertically
                // centred on the supertype.
                branchX = (supertypeEndX + minimumSubtypeX) / 2;
                branchY = (supertypeY + supertypeEndY) / 2;
            } else if (subtypesBeforeSupertype) {
                // Subtypes are before the supertype
                int maximumSubtypeEndX = subtypeBounds[0].x + subtypeBounds[0].width;
                for (int i = 1; i < subtypeBounds.length; i++) {
                    maximumSubtypeEndX = Math.max(maximumSubtypeEndX, subtypeBounds[i].x + subtypeBounds[i].width);
                }

                // Midpoint between the rightmost subtype edge and the supertype's left edge.
                branchX = (maximumSubtypeEndX + supertypeX) / 2;
                branchY = (supertypeY + supertypeEndY) / 2;
            }
        }

        return new Point(branchX, branchY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelElement getPreferredElement() {
        return m_subtypeSupertypeRelationship;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SubtypeSupertypeRelationship getRelationship() {
        return m_subtypeSupertypeRelationship;
    }

    /**
     * Listen for relationship ID property changes
     * 
     * @param event property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        if (propertyName == "relationshipID") {
            setLinkID();
        }
    }
}
