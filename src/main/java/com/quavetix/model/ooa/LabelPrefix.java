package com.quavetix.model.ooa;

import com.quavetix.name.Name;
import com.quavetix.name.QualifiedName;

/**
 * A LabelPrefix is a special type of <code>QualifiedName</code> which
 * identifies a label owner by its category and its ID or key letters,
 * optionally followed by a letter qualifier for the owner category.
 */
public class LabelPrefix extends QualifiedName {

    /* enumerations */
    static public enum OwnerCategory {
        /**
         * The owner is a bridge.
         */
        BRIDGE,
        /**
         * The owner is a layer.
         */
        LAYER,
        /**
         * The owner is an information model.
         */
        INFORMATION_MODEL,
        /**
         * The owner is an object.
         */
        OBJECT,
        /**
         * The owner is a mathematically-dependent relationship.
         */
        MATHEMATICALLY_DEPENDENT_RELATIONSHIP,
        /**
         * The owner is a data type (no letter qualifier is used).
         */
        DATA_TYPE,
        /**
         * The owner is a LifecycleModel.
         */
        LIFECYCLE_MODEL,
        /**
         * The owner is an AssignerModel.
         */
        ASSIGNER_MODEL,
        /**
         * The owner is a PolymorphicDestination.
         */
        POLYMORPHIC_DESTINATION,
        /**
         * The owner is an ExternalEntity.
         */
        EXTERNAL_ENTITY
    }  // enum OwnerCategory


    /* static objects */
    // the owner letter qualifiers
    /** the lifecycle model qualifier */
    public static final LetterQualifier LIFECYCLE_MODEL_QUALIFIER =
        LetterQualifier.valueOf( "-L" );
    /** the assigner model qualifier */
    public static final LetterQualifier ASSIGNER_MODEL_QUALIFIER =
        LetterQualifier.valueOf( "-A" );
    /** the polymorphic destination qualifier */
    public static final LetterQualifier POLYMORPHIC_DESTINATION_QUALIFIER =
        LetterQualifier.valueOf( "-P" );
    /** the external entity qualifier */
    public static final LetterQualifier EXTERNAL_ENTITY_QUALIFIER =
        LetterQualifier.valueOf( "-E" );

    /* properties */
    /** the owner category */
    private OwnerCategory m_ownerCategory;
    /** the key letters for the owner, if key letters-based (else null) */
    private KeyLetters m_keyLetters;

    /**
     * Returns the <code>LabelPrefix</code> for the given bridge.
     *
     * @param  assetID the asset ID of the bridge model
     * @return the associated <code>LabelPrefix</code>
     */
    public static LabelPrefix valueForBridge( AssetID assetID ) {
        // No letter qualifier, so the trailing count is 0. An AssetID is not KeyLetters, so
        // overload resolution picks the general constructor and getKeyLetters returns null.
        return new LabelPrefix( OwnerCategory.BRIDGE, assetID, 0 );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given layer.
     *
     * @param  assetID the asset ID of the layer
     * @return the associated <code>LabelPrefix</code>
     */
    public static LabelPrefix valueForLayer( AssetID assetID ) {
        // Same shape as a bridge: no qualifier, the general constructor, and null key letters.
        return new LabelPrefix( OwnerCategory.LAYER, assetID, 0 );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given information model.
     *
     * @param  assetID the asset ID of the information model
     * @return the associated <code>LabelPrefix</code>
     */
    public static LabelPrefix valueForInformationModel( AssetID assetID ) {
        return new LabelPrefix( OwnerCategory.INFORMATION_MODEL, assetID, 0 );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given object.
     *
     * @param  keyLetters the object name
     * @return the associated <code>LabelPrefix</code>
     */
    public static LabelPrefix valueForObject( KeyLetters keyLetters ) {
        // The static KeyLetters type selects the key letters constructor, so getKeyLetters returns
        // these key letters. No letter qualifier is added.
        return new LabelPrefix( OwnerCategory.OBJECT, keyLetters, 0 );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given mathematically-
     * dependent relationship.
     *
     * @param  relationshipID the relationship number
     * @return the associated <code>LabelPrefix</code>
     */
    static public LabelPrefix valueForMathematicallyDependentRelationship( RelationshipID relationshipID ) {
        // No letter qualifier is used. The RelationshipID goes through the general constructor, so
        // getKeyLetters is null.
        return new LabelPrefix( OwnerCategory.MATHEMATICALLY_DEPENDENT_RELATIONSHIP, relationshipID, 0 );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given data type.
     *
     * @param  dataTypeID the data type ID
     * @return the associated <code>LabelPrefix</code>
     */
    public static LabelPrefix valueForDataType( DataTypeID dataTypeID ) {
        // Data types take no letter qualifier, matching the enum. getKeyLetters is null.
        return new LabelPrefix( OwnerCategory.DATA_TYPE, dataTypeID, 0 );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given lifecycle model.
     *
     * @param  keyLetters the object name
     * @return the associated <code>LabelPrefix</code>
     */
    static public LabelPrefix valueForLifecycleModel( KeyLetters keyLetters ) {
        // The single letter qualifier follows the key letters and is counted as one trailing
        // qualifier.
        return new LabelPrefix( OwnerCategory.LIFECYCLE_MODEL, keyLetters, 1,
                                LIFECYCLE_MODEL_QUALIFIER );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given assigner model.
     *
     * @param  keyLetters the object name
     * @return the associated <code>LabelPrefix</code>
     */
    public static LabelPrefix valueForAssignerModel( KeyLetters keyLetters ) {
        return new LabelPrefix( OwnerCategory.ASSIGNER_MODEL, keyLetters, 1,
                                ASSIGNER_MODEL_QUALIFIER );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given assigner model.
     *
     * @param  relationshipID the relationship number
     * @return the associated <code>LabelPrefix</code>
     */
    static public LabelPrefix valueForAssignerModel(RelationshipID relationshipID) {
        // Same category and qualifier as the key letters overload. A RelationshipID uses the
        // general constructor, however, so getKeyLetters is null here. The owner category alone
        // cannot distinguish the two forms.
        return new LabelPrefix( OwnerCategory.ASSIGNER_MODEL, relationshipID, 1,
                                ASSIGNER_MODEL_QUALIFIER );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given polymorphic destination.
     *
     * @param  relationshipID the relationship number
     * @return the associated <code>LabelPrefix</code>
     */
    public static LabelPrefix valueForPolymorphicDestination( RelationshipID relationshipID ) {
        // The relationship number is followed by one trailing letter qualifier. There are no key
        // letters.
        return new LabelPrefix( OwnerCategory.POLYMORPHIC_DESTINATION, relationshipID, 1,
                                POLYMORPHIC_DESTINATION_QUALIFIER );
    }

    /**
     * Returns the <code>LabelPrefix</code> for the given external entity.
     *
     * @param  keyLetters the external entity name
     * @return the associated <code>LabelPrefix</code>
     */
    static public LabelPrefix valueForExternalEntity( KeyLetters keyLetters ) {
        // The key letters are kept for getKeyLetters, and one trailing letter qualifier is added.
        return new LabelPrefix( OwnerCategory.EXTERNAL_ENTITY, keyLetters, 1,
                                EXTERNAL_ENTITY_QUALIFIER );
    }

    /**
     * Constructor.
     */
    protected LabelPrefix( OwnerCategory ownerCategory, Name unqualifiedName,
                           int trailingQualifierCount, Name ... qualifiers ) {
        // Reached for any name whose static type is not KeyLetters, including a KeyLetters held in
        // a Name variable. The key letters are recorded as null in every such case.
        super( unqualifiedName, trailingQualifierCount, false, qualifiers );
        initialize( ownerCategory, null );
    }

    /**
     * Constructor for key letters-based owners.
     */
    protected LabelPrefix( OwnerCategory ownerCategory, KeyLetters keyLetters,
                           int additionalTrailingQualifierCount, Name ... additionalQualifiers ) {
        // The key letters serve as the unqualified name and are also kept for getKeyLetters. The
        // additional qualifiers follow them.
        super( keyLetters, additionalTrailingQualifierCount, false, additionalQualifiers );
        initialize( ownerCategory, keyLetters );
    }

    /**
     * Initializes the LabelPrefix.
     */
    private void initialize( OwnerCategory ownerCategory, KeyLetters keyLetters ) {
        // Checked only after the superclass constructor, because Java requires the super call
        // first. A null category still fails construction.
        if( ownerCategory == null ) {
            throw new NullPointerException( "Owner category required" );
        }
        m_ownerCategory = ownerCategory;
        m_keyLetters = keyLetters;
    }

    /**
     * Returns the category of the owner.
     *
     * @return the category
     */
    public final OwnerCategory getOwnerCategory() {
        return m_ownerCategory;
    }

    /**
     * Returns the key letters of the owner, if the owner is referenced by key letters.
     *
     * @return the key letters or <code>null</code> if owner not referenced by key letters
     */
    public final KeyLetters getKeyLetters() {
        return m_keyLetters;
    }

}  // LabelPrefix
