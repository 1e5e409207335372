/*
 * Turns a project and everything below it into metamodel records held in the inherited instance
 * database. The constructor stores the project and calls populate at once. That walk registers the
 * project, its domains and its bridges, then passes the domains' information models to a second
 * populate that walks objects, attributes, identifiers and subsystems. Each element becomes an
 * ObjectInstance built by a matching toReference overload, registered under a type-name constant,
 * and linked to its owners in numbered relationship instance sets. Links reuse the registered
 * reference objects, found by position in parallel arrays or lists, so each lookup must follow the
 * order in which the references were stored.
 */
package com.quavetix.model.bridge;

import com.quavetix.archetype.InstanceDatabase;
import com.quavetix.archetype.ObjectInstance;
import com.quavetix.archetype.Value;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.AssignedRelationship;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * QuaveTixMetaData holds metamodel instances and relationship instances
 * taken from an entire BridgeProject.
 *
 */
public class QuaveTixMetaData extends InstanceDatabase {

    /**
     * Every toReference overload stamps its ObjectInstance with one of these type names. The same
     * string is the key under which populate registers that group of instances and names the
     * participant types of each relationship set.
     */
    public static final String PROJECT = "Project";
    public static final String DOMAIN = "Domain";
    public static final String BRIDGE = "Bridge";

    public static final String INFORMATION_MODEL = "InformationModel";
    public static final String OBJECT = "Object";
    public static final String ATTRIBUTE = "Attribute";
    public static final String IDENTIFIER = "Identifier";
    public static final String IDENTIFYING_ATTRIBUTE = "IdentifyingAttribute";
    public static final String RELATIONSHIP = "Relationship";
    public static final String BINARY_RELATIONSHIP = "BinaryRelationship";
    public static final String SUBTYPE_SUPERTYPE_RELATIONSHIP = "SubtypeSupertypeRelationship";
    public static final String SIMPLE_RELATIONSHIP = "SimpleRelationship";
    public static final String ASSOCIATIVE_RELATIONSHIP = "AssociativeRelationship";
    public static final String COMPOSED_RELATIONSHIP = "ComposedRelationship";
    public static final String PARTICIPANT = "Participant";
    public static final String FIRST_PARTICIPANT = "FirstParticipant";
    public static final String SECOND_PARTICIPANT = "SecondParticipant";
    public static final String ASSOCIATIVE_PARTICIPANT = "AssociativeParticipant";
    public static final String SUPERTYPE_PARTICIPANT = "SupertypeParticipant";
    public static final String SUBTYPE_PARTICIPANT = "SubtypeParticipant";
    public static final String SUBSYSTEM = "Subsystem";
    public static final String ASSIGNED_OBJECT = "AssignedObject";
    public static final String ASSIGNED_RELATIONSHIP = "AssignedRelationship";
    public static final String IMPORTED_OBJECT = "ImportedObject";

    /**
     * The project being mirrored; it is set once by the constructor and is never null.
     */
    private BridgeProject m_project;

    /**
     * Rejects a null project with a NullPointerException, then fills the database, so a new
     * instance is already populated when the constructor returns. Because the overridable populate
     * runs here, a subclass override executes before that subclass's own field initializers.
     */
    public QuaveTixMetaData(BridgeProject project) {
        if (project == null) {
            throw new NullPointerException("Project required");
        }
        m_project = project;
        populate();
    }

    public final BridgeProject getProject() {
        return m_project;
    }

    /**
     * Re-populate internals from project.
     */
    public void populate() {
        // BridgeProject is passed where a Project is expected, so this picks the project-walking
        // overload.
        populate(m_project);
    }

    // Populates instances and relationships by walking down the project tree.
    protected void populate(Project project) {

        // The project becomes a single PROJECT instance, and the same projectReference is reused
        // as the first participant of every 101 and 102 row.
        Value.InstanceReference projectReference = toReference(project);
        addInstanceReferences(PROJECT, new Value.InstanceReference[] { projectReference });

        Domain[] domains = project.getDomains();
        // domainReferences[i] is the reference of domains[i]; later loops find a domain by
        // identity and take the reference at the same index.
        Value.InstanceReference[] domainReferences = new Value.InstanceReference[domains.length];
        for (int i = 0; i < domains.length; i++) {
            domainReferences[i] = toReference(domains[i]);
        }
        addInstanceReferences(DOMAIN, domainReferences);

        Bridge[] bridges = project.getBridges();
        // Kept parallel to bridges in the same way, so bridgeReferences[i] belongs to bridges[i].
        Value.InstanceReference[] bridgeReferences = new Value.InstanceReference[bridges.length];
        for (int i = 0; i < bridges.length; i++) {
            bridgeReferences[i] = toReference(bridges[i]);
        }
        addInstanceReferences(BRIDGE, bridgeReferences);

        //Domain -> InformationModel
        List<InformationModel> informationModels = new ArrayList<InformationModel>();
        // Domains without an information model are skipped, so this list can be shorter than
        // domains and its indexes no longer line up with domain indexes; that is why relationship
        // 104 searches for the owning domain again.
        for (Domain domain : domains) {
            InformationModel informationModel = domain.getInformationModel();
            if (informationModel != null) {
                informationModels.add(informationModel);
            }
        }
        // Element i of the returned array is the reference for informationModels.get(i). The call
        // must come before the 104 block, which pairs these references with domains.
        Value.InstanceReference[] informationModelReferences = populate(informationModels.toArray(new InformationModel[informationModels.size()]));

        //P101_DomainProject
        {
            String[] objectNames = { PROJECT, DOMAIN };
            // One row per domain, each shaped {project, domain} to match objectNames; with three
            // domains there are three rows sharing one projectReference.
            Value.InstanceReference[][] participantSets = new Value.InstanceReference[domains.length][2];
            for (int i = 0; i < domains.length; i++) {
                participantSets[i] = new Value.InstanceReference[] { projectReference, domainReferences[i] };
            }
            addRelationshipInstanceSet(new RelationshipInstanceSet(101,
                objectNames, 0, participantSets));
        }

        //P102_BridgeProject
        {
            String[] objectNames = { PROJECT, BRIDGE };
            Value.InstanceReference[][] participantSets = new Value.InstanceReference[bridges.length][2];
            for (int i = 0; i < bridges.length; i++) {
                participantSets[i] = new Value.InstanceReference[] { projectReference, bridgeReferences[i] };
            }
            addRelationshipInstanceSet(new RelationshipInstanceSet(102,
                objectNames, 0, participantSets));
        }

        //P103_DomainBridge
        {
            // objectNames, roles and verbPhrases are aligned by position: slot 0 is the client
            // domain, slot 1 the server domain, and slot 2 the bridge, which has an empty role and
            // phrase.
            String[] objectNames = { DOMAIN, DOMAIN, BRIDGE };
            String[] roles = { "client", "server", "" };
            String[] verbPhrases = { "provides capabilities required by client", "assumes capabilities provided by server", "" };
            Value.InstanceReference[][] participantSets = new Value.InstanceReference[bridges.length][3];
            for (int i = 0; i < bridges.length; i++) {
                Domain client = bridges[i].getClientDomain();
                Value.InstanceReference clientReference = null;
                // The client is matched by object identity (==), not by name or equals, so it must
                // be the very Domain object held in the project's domain array; otherwise
                // clientReference stays null.
                for (int j = 0; j < domains.length; j++) {
                    if (domains[j] == client) {
                        clientReference = domainReferences[j];
                        break;
                    }
                }
                // The server domain is found the same way as the client.
                Domain server = bridges[i].getServerDomain();
                Value.InstanceReference serverReference = null;
                for (int j = 0; j < domains.length; j++) {
                    if (domains[j] == server) {
                        serverReference = domainReferences[j];
                        break;
                    }
                }
                // This is checked only when assertions are enabled; without them, a domain missing
                // from the project leaves null in the row.
                assert (clientReference != null && serverReference != null);
                // The row order client, server, bridge must match objectNames and roles above.
                participantSets[i] = new Value.InstanceReference[] { clientReference, serverReference, bridgeReferences[i] };
            }
            addRelationshipInstanceSet(new RelationshipInstanceSet(103,
                objectNames, 0, roles, verbPhrases, participantSets));
        }

        //P104_DomainInformationModel
            String[] objectNames = { DOMAIN, INFORMATION_MODEL };
            // One row per non-null information model, so the row count equals
            // informationModels.size(), not domains.length.
            Value.InstanceReference[][] participantSets = new Value.InstanceReference[informationModels.size()][2];
            for (int i = 0; i < informationModels.size(); i++) {
                InformationModel informationModel = informationModels.get(i);
                Value.InstanceReference domainReference = null;
                // This takes the first domain whose model is this very object. Example: domains
                // [D0 with M0, D1 with none, D2 with M2] give informationModels [M0, M2]; for i=1
                // the search stops at j=2 and pairs domainReferences[2] with
                // informationModelReferences[1].
                for (int j = 0; j < domains.length; j++) {
                    if (domains[j].getInformationModel() == informationModel) {
                        domainReference = domainReferences[j];
                        break;
                    }
                }
                participantSets[i] = new Value.InstanceReference[] { domainReference, informationModelReferences[i] };
            }
            addRelationshipInstanceSet(new RelationshipInstanceSet(104,
                objectNames, 1, participantSets));
    }

    // Populates information model instances and relationships by walking down each model.
    protected Value.InstanceReference[] populate(InformationModel[] informationModels) {
        // Indexed like the input array, so callers can pair element i with informationModels[i].
        Value.InstanceReference[] informationModelReferences = new Value.InstanceReference[informationModels.length];
        // Flat lists spanning all models; each group is registered as one batch after the whole
        // walk.
        List<Value.InstanceReference> objectReferences = new ArrayList<Value.InstanceReference>();
        List<Value.InstanceReference> attributeReferences = new ArrayList<Value.InstanceReference>();
        List<Value.InstanceReference> identifierReferences = new ArrayList<Value.InstanceReference>();
        List<Value.InstanceReference> identifyingAttributeReferences = new ArrayList<Value.InstanceReference>();
        List<Value.InstanceReference> subsystemReferences = new ArrayList<Value.InstanceReference>();
        List<Value.InstanceReference> assignedObjectReferences = new ArrayList<Value.InstanceReference>();
        List<Value.InstanceReference> assignedRelationshipReferences = new ArrayList<Value.InstanceReference>();
        List<Value.InstanceReference> importedObjectReferences = new ArrayList<Value.InstanceReference>();

        // Participant rows for each relationship number, collected during the walk and turned into
        // sets at the end.
        List<Value.InstanceReference[]> participantSets105 = new ArrayList<Value.InstanceReference[]>();
        List<Value.InstanceReference[]> participantSets106 = new ArrayList<Value.InstanceReference[]>();
        List<Value.InstanceReference[]> participantSets110 = new ArrayList<Value.InstanceReference[]>();
        List<Value.InstanceReference[]> participantSets111 = new ArrayList<Value.InstanceReference[]>();
        List<Value.InstanceReference[]> participantSets136 = new ArrayList<Value.InstanceReference[]>();
        List<Value.InstanceReference[]> participantSets137 = new ArrayList<Value.InstanceReference[]>();

        for (int i = 0; i < informationModels.length; i++) {

            informationModelReferences[i] = toReference(informationModels[i]);
            OOAObject[] objects = informationModels[i].getObjects();
            // This is the offset of this model's first object in the flat list, so objects[j] maps
            // to objectReferences.get(firstObjectReferenceIndex + j). Example: if earlier models
            // added 4 objects, this model's objects[2] sits at index 6.
            int firstObjectReferenceIndex = objectReferences.size();
            for (OOAObject object : objects) {

                Value.InstanceReference objectReference = toReference(object);
                objectReferences.add(objectReference);
                {
                    Attribute[] attributes = object.getAttributes();
                    // The same offset trick per object: attributes[j] maps to
                    // attributeReferences.get(firstAttributeReferenceIndex + j).
                    int firstAttributeReferenceIndex = attributeReferences.size();

                    for (Attribute attribute : attributes) {

                        Value.InstanceReference attributeReference = toReference(attribute);
                        attributeReferences.add(attributeReference);
                        // One 106 row per attribute, pairing it with the reference of the object
                        // that owns it.
                        participantSets106.add(new Value.InstanceReference[] { objectReference, attributeReference });
                    }
                    {

                        for (OOAIdentifier identifier : object.getIdentifiers()) {
                            Value.InstanceReference identifierReference = toReference(identifier);
                            identifierReferences.add(identifierReference);

                            for (Attribute identifyingAttribute : identifier.getIdentifyingAttributes()) {
                                // A new IDENTIFYING_ATTRIBUTE instance is made for each identifier
                                // and attribute pair, so an attribute used by two identifiers
                                // yields two instances.
                                Value.InstanceReference identifyingAttributeReference = toReference(identifier, identifyingAttribute);
                                identifyingAttributeReferences.add(identifyingAttributeReference);
                                Value.InstanceReference attributeReference = null;
                                // The search runs by identity over this object's own attributes
                                // only. It has no break, so the last match wins. If the
                                // identifying attribute is not among them, attributeReference
                                // stays null and the 111 row carries null in its middle slot.
                                for (int j = 0; j < attributes.length; j++) {
                                    if (attributes[j] == identifyingAttribute) {
                                        attributeReference = attributeReferences.get(firstAttributeReferenceIndex + j);
                                    }
                                }
                                // The row order identifier, attribute, identifying attribute must
                                // match objectNames of relationship 111.
                                participantSets111.add(new Value.InstanceReference[] { identifierReference, attributeReference, identifyingAttributeReference });
                            }
                            // One 110 row per identifier, added after that identifier's 111 rows.
                            participantSets110.add(new Value.InstanceReference[] { objectReference, identifierReference });
                        }
                    }
                    // One 105 row per object, pairing it with the current model's reference.
                    participantSets105.add(new Value.InstanceReference[] { informationModelReferences[i], objectReference });
                }
            }
            {
                for (Subsystem subsystem : informationModels[i].getSubsystems()) {
                    Value.InstanceReference subsystemReference = toReference(subsystem);
                    subsystemReferences.add(subsystemReference);
                    {
                        for (AssignedObject assignedObject : subsystem.getAssignedObjects()) {
                            // imported=false makes this an ASSIGNED_OBJECT instance keyed by
                            // subsystem and object names.
                            Value.InstanceReference assignedObjectReference = toReference(subsystem, assignedObject.getObject(), false);
                            assignedObjectReferences.add(assignedObjectReference);
                            Value.InstanceReference objectReference = null;
                            // Only the current model's objects are searched, through the offset
                            // taken above. An assigned object from another model leaves
                            // objectReference null, and the last identity match wins.
                            for (int j = 0; j < objects.length; j++) {
                                if (objects[j] == assignedObject.getObject()) {
                                    objectReference = objectReferences.get(firstObjectReferenceIndex + j);
                                }
                            }
                            participantSets137.add(new Value.InstanceReference[] { subsystemReference, objectReference, assignedObjectReference });
                        }
                    }
                    {
                        for (AssignedRelationship assignedRelationship : subsystem.getAssignedRelationships()) {

                            // Each assigned relationship is recorded as an ASSIGNED_RELATIONSHIP
                            // instance keyed by subsystem name and relationship number.
                            Value.InstanceReference assignedRelationshipReference = toReference(subsystem, assignedRelationship.getRelationship());
                            assignedRelationshipReferences.add(assignedRelationshipReference);
                        }
                    }
                    {
                        for (OOAObject importedObject : subsystem.getImportedObjects()) {
                            // imported=true makes this an IMPORTED_OBJECT instance with the same
                            // Subsystem and Object attributes.
                            Value.InstanceReference importedObjectReference = toReference(subsystem, importedObject, true);
                            importedObjectReferences.add(importedObjectReference);
                        }
                    }
                    // One 136 row per subsystem, added after its assigned and imported entries.
                    participantSets136.add(new Value.InstanceReference[] { informationModelReferences[i], subsystemReference });
                }
            }
        }
        // Registered only after all models are walked, so each group holds every model's elements
        // in walk order.
        addInstanceReferences(INFORMATION_MODEL,
            informationModelReferences);
        addInstanceReferences(OBJECT,
            objectReferences.toArray(new Value.InstanceReference[objectReferences.size()]));
        addInstanceReferences(ATTRIBUTE,
            attributeReferences.toArray(new Value.InstanceReference[attributeReferences.size()]));
        addInstanceReferences(IDENTIFIER,
            identifierReferences.toArray(new Value.InstanceReference[identifierReferences.size()]));
        addInstanceReferences(IDENTIFYING_ATTRIBUTE,
            identifyingAttributeReferences.toArray(new Value.InstanceReference[identifyingAttributeReferences.size()]));
        addInstanceReferences(SUBSYSTEM,
            subsystemReferences.toArray(new Value.InstanceReference[subsystemReferences.size()]));
        addInstanceReferences(ASSIGNED_OBJECT,
            assignedObjectReferences.toArray(new Value.InstanceReference[assignedObjectReferences.size()]));
        addInstanceReferences(ASSIGNED_RELATIONSHIP,
            assignedRelationshipReferences.toArray(new Value.InstanceReference[assignedRelationshipReferences.size()]));
        addInstanceReferences(IMPORTED_OBJECT,
            importedObjectReferences.toArray(new Value.InstanceReference[importedObjectReferences.size()]));

        //P105_InformationModelObject
        {
            String[] objectNames = { INFORMATION_MODEL, OBJECT };
            // The rows keep the shapes built during the walk; only the outer list becomes an
            // array.
            Value.InstanceReference[][] participantSets = participantSets105.toArray(new Value.InstanceReference[participantSets105.size()][]);
            addRelationshipInstanceSet(new RelationshipInstanceSet(105,
                objectNames, 0, participantSets));
        }

        //P106_ObjectAttribute
        {
            String[] objectNames = { OBJECT, ATTRIBUTE };
            Value.InstanceReference[][] participantSets = participantSets106.toArray(new Value.InstanceReference[participantSets106.size()][]);
            addRelationshipInstanceSet(new RelationshipInstanceSet(106,
                objectNames, 0, participantSets));
        }

        //P110_ObjectIdentifier
        {
            String[] objectNames = { OBJECT, IDENTIFIER };
            Value.InstanceReference[][] participantSets = participantSets110.toArray(new Value.InstanceReference[participantSets110.size()][]);
            addRelationshipInstanceSet(new RelationshipInstanceSet(110,
                objectNames, 0, participantSets));
        }

        //P111_IdentifierAttribute
        {
            // The three slots match the rows built above: identifier, attribute, identifying
            // attribute.
            String[] objectNames = { IDENTIFIER, ATTRIBUTE, IDENTIFYING_ATTRIBUTE };
            Value.InstanceReference[][] participantSets = participantSets111.toArray(new Value.InstanceReference[participantSets111.size()][]);
            addRelationshipInstanceSet(new RelationshipInstanceSet(111,
                objectNames, 0, participantSets));
        }

        //P136_InformationModelSubsystem
        {
            String[] objectNames = { INFORMATION_MODEL, SUBSYSTEM };
            Value.InstanceReference[][] participantSets = participantSets136.toArray(new Value.InstanceReference[participantSets136.size()][]);
            addRelationshipInstanceSet(new RelationshipInstanceSet(136,
                objectNames, 0, participantSets));
        }

        //P137_SubsystemObject
        {
            // The three slots match the 137 rows: subsystem, object, assigned object.
            String[] objectNames = { SUBSYSTEM, OBJECT, ASSIGNED_OBJECT };
            Value.InstanceReference[][] participantSets = participantSets137.toArray(new Value.InstanceReference[participantSets137.size()][]);
            addRelationshipInstanceSet(new RelationshipInstanceSet(137,
                objectNames, 0, participantSets));
        }

        // The 104 block in populate(Project) relies on this array being aligned with the list it
        // was given.
        return informationModelReferences;
    }

    protected Value.InstanceReference toReference(Project project) {
        // Each call builds a new instance, so the walk computes each reference once and reuses it
        // for both registration and relationship rows; a second call would give a different
        // object.
        ObjectInstance objectInstance = new ObjectInstance(PROJECT);
        // Name is stored as its original text, and the description as plain text.
        objectInstance.addAttribute("Name", project.getName().getOriginalText());
        objectInstance.addAttribute("Description", project.getDescription().getText());
        return objectInstance;
    }

    protected Value.InstanceReference toReference(Domain domain) {
        ObjectInstance objectInstance = new ObjectInstance(DOMAIN);
        objectInstance.addAttribute("Name", domain.getName().getOriginalText());
        // The category is stored through its toString form.
        objectInstance.addAttribute("DomainCategory", domain.getDomainCategory().toString());
        objectInstance.addAttribute("MissionStatement", domain.getMissionStatement().getText());
        domain.getInformationModel();

        return objectInstance;
    }

    protected Value.InstanceReference toReference(Bridge bridge) {
        ObjectInstance objectInstance = new ObjectInstance(BRIDGE);
        // Client and server domains are stored by name only; the link to the domain instances is
        // made by relationship 103.
        objectInstance.addAttribute("ClientDomain", bridge.getClientDomain().getName().getOriginalText());
        objectInstance.addAttribute("ServerDomain", bridge.getServerDomain().getName().getOriginalText());
        objectInstance.addAttribute("ClientAssumptions", bridge.getClientAssumptions().getText());
        objectInstance.addAttribute("ServerRequirements", bridge.getServerRequirements().getText());
        return objectInstance;
    }

    // InformationModel

    protected Value.InstanceReference toReference(InformationModel informationModel) {
        ObjectInstance objectInstance = new ObjectInstance(INFORMATION_MODEL);
        objectInstance.addAttribute("Name", informationModel.getName().getOriginalText());
        objectInstance.addAttribute("Description", informationModel.getDescription().getText());
        return objectInstance;
    }

    // OOAObject

    protected Value.InstanceReference toReference(OOAObject object) {
        ObjectInstance objectInstance = new ObjectInstance(OBJECT);
        objectInstance.addAttribute("Name", object.getName().getOriginalText());
        Letters keyLetters = object.getKeyLetters();
        // Null key letters are stored as an empty string, so the attribute is always present;
        // ObjectCategory below follows the same rule.
        objectInstance.addAttribute("KeyLetters", keyLetters != null ? keyLetters.toString() : "");
        objectInstance.addAttribute("Number", object.getNumber());
        OOAObject.ObjectCategory objectCategory = object.getObjectCategory();
        objectInstance.addAttribute("ObjectCategory", objectCategory != null ? objectCategory.toString() : "");
        objectInstance.addAttribute("Prominent", object.isProminent());
        objectInstance.addAttribute("Description", object.getDescription().getText());
        return objectInstance;
    }

    // Attribute

    protected Value.InstanceReference toReference(Attribute<?> attribute) {
        ObjectInstance objectInstance = new ObjectInstance(ATTRIBUTE);
        // The owning object's name, together with Name, identifies the attribute within its
        // object.
        objectInstance.addAttribute("Object", attribute.getParent().getName().getOriginalText());
        objectInstance.addAttribute("Name", attribute.getName().getOriginalText());
        objectInstance.addAttribute("Order", attribute.getOrder());
        objectInstance.addAttribute("AttributeSubtype", attribute.getAttributeSubtype().toString());
        objectInstance.addAttribute("Description", attribute.getDescription().getText());
        return objectInstance;
    }

    // OOAIdentifier

    protected Value.InstanceReference toReference(OOAIdentifier<?> identifier) {
        ObjectInstance objectInstance = new ObjectInstance(IDENTIFIER);
        objectInstance.addAttribute("Object", identifier.getParent().getName().getOriginalText());
        objectInstance.addAttribute("Order", identifier.getOrder());
        // Preferred is always false here, whatever the identifier.
        objectInstance.addAttribute("Preferred", false);
        return objectInstance;
    }

    // OOAIdentifier + Attribute

    protected Value.InstanceReference toReference(OOAIdentifier<?> identifier, Attribute attribute) {
        ObjectInstance objectInstance = new ObjectInstance(IDENTIFYING_ATTRIBUTE);
        objectInstance.addAttribute("Object", identifier.getParent().getName().getOriginalText());
        // Identifier holds the identifier's order number, not a name; with Object, it matches the
        // Object and Order attributes of the IDENTIFIER record.
        objectInstance.addAttribute("Identifier", identifier.getOrder());
        objectInstance.addAttribute("Attribute", attribute.getName().getOriginalText());
        return objectInstance;
    }

    // Relationship

    protected Value.InstanceReference toReference(Relationship relationship) {
        // The record holds the relationship number and its description text.
        ObjectInstance objectInstance = new ObjectInstance(RELATIONSHIP);
        objectInstance.addAttribute("Number", relationship.getNumber());
        objectInstance.addAttribute("Description", relationship.getDescription().getText());
        return objectInstance;
    }

    // Subsystem

    protected Value.InstanceReference toReference(Subsystem subsystem) {
        ObjectInstance objectInstance = new ObjectInstance(SUBSYSTEM);
        objectInstance.addAttribute("Name", subsystem.getName().getOriginalText());
        Letters prefixLetters = subsystem.getPrefixLetters();
        // Prefix letters use original text, unlike key letters, which use toString; null becomes
        // an empty string.
        objectInstance.addAttribute("PrefixLetters", prefixLetters != null ? prefixLetters.getOriginalText() : "");
        objectInstance.addAttribute("ManualLowestNumber", subsystem.getManualLowestNumber());
        objectInstance.addAttribute("ManualHighestNumber", subsystem.getManualHighestNumber());
        objectInstance.addAttribute("Description", subsystem.getDescription().getText());
        return objectInstance;
    }

    // Subsystem + OOAObject

    protected Value.InstanceReference toReference(Subsystem subsystem, OOAObject object, boolean imported) {
        // The imported flag alone chooses the type name; both kinds carry the same Subsystem and
        // Object attributes.
        ObjectInstance objectInstance = new ObjectInstance(imported ? IMPORTED_OBJECT : ASSIGNED_OBJECT);
        objectInstance.addAttribute("Subsystem", subsystem.getName().getOriginalText());
        objectInstance.addAttribute("Object", object.getName().getOriginalText());
        return objectInstance;
    }

    // Subsystem + Relationship

    protected Value.InstanceReference toReference(Subsystem subsystem, Relationship relationship) {
        ObjectInstance objectInstance = new ObjectInstance(ASSIGNED_RELATIONSHIP);
        objectInstance.addAttribute("Subsystem", subsystem.getName().getOriginalText());
        // The relationship is identified by its number, as in the RELATIONSHIP record.
        objectInstance.addAttribute("Relationship", relationship.getNumber());
        return objectInstance;
    }
}
