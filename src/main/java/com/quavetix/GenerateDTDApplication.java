package com.quavetix;

import com.quavetix.model.bridge.DefaultBridgeFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.EnumeratedValue;
import com.quavetix.model.ooa.datatype.LegalValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.util.FileHelper;
import com.quavetix.util.GenericsHelper;
import com.quavetix.util.StringHelper;
import com.quavetix.xml.XMLParser;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 *  Application to generate a CSV listing and a DTD for the whole QuaveTix project in one go.
 *
 */
 
public class GenerateDTDApplication
{
    //------------------------------------------------------------------------

    public static class FlatElement implements Serializable
    {
        // Constructors
        
        public FlatElement()
        {
            // Leaf objects are the non-supertype objects this element stands for. Components are
            // those leaves plus all their supertypes, with no duplicates. Both lists keep
            // insertion order.
            m_leafObjects = new ArrayList<OOAObject>();
            m_componentObjects = new ArrayList<OOAObject>();
        }
        
        public FlatElement(OOAObject object)
        {
            this();
            addObject(object);
        }
        
        // Getters
        
        public OOAObject[] getLeafObjects()
        {
            return m_leafObjects.toArray(new OOAObject[m_leafObjects.size()]);
        }
        
        public OOAObject[] getSortedLeafObjects()
        {
            OOAObject[] objects = getLeafObjects();
            Arrays.sort(objects, OOAObject.OBJECT_COMPARATOR);
            return objects;
        }
        
        /**
         * Never null for elements built from a non-supertype object or by multiply, since each of
         * these holds at least one leaf. Several leaves are joined in sorted order, so leaves B
         * and A give "A/B".
         */
        public OOAName getName()
        {
            if (m_leafObjects.isEmpty())
            {
                return null;
            }
            else if (m_leafObjects.size() == 1)
            {
                return m_leafObjects.get(0).getName();
            }
            else
            {
                StringBuilder sb = new StringBuilder();
                OOAObject[] leafObjects = getSortedLeafObjects();
                for (OOAObject leafObject : leafObjects)
                {
                    if (sb.length() > 0)
                    {
                        sb.append('/');
                    }
                    sb.append(leafObject.getName().getOriginalText());
                }
                return OOAName.valueOf(sb.toString());
            }
        }
        
        public OOAObject[] getComponentObjects()
        {
            return m_componentObjects.toArray(new OOAObject[m_componentObjects.size()]);
        }
        
        public OOAObject[] getSortedComponentObjects()
        {
            OOAObject[] objects = getComponentObjects();
            Arrays.sort(objects, OOAObject.OBJECT_COMPARATOR);
            return objects;
        }
        
        // Methods
        
        public boolean contains(OOAObject object)
        {
            return m_componentObjects.contains(object);
        }
        
        /**
         * True when any component is associative, supertypes included.
         */
        public boolean isAssociative()
        {
            OOAObject[] objects = getComponentObjects();
            for (OOAObject object : objects)
            {
                if (object.isAssociative())
                {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * A supertype passed in directly becomes a component only, never a leaf, so an element
         * built that way has no leaves and getName returns null. A non-supertype becomes both a
         * leaf and a component, and all its supertypes follow it.
         */
        public void addObject(OOAObject object)
        {
            if (object == null)
            {
                throw new NullPointerException("Object required");
            }
            else if (object.isSupertype())
            {
                addSupertypeObject(object);
            }
            else if (m_componentObjects.contains(object))
            {
                throw new IllegalArgumentException("Leaf object already added: " + object.getName());
            }
            else
            {
                m_leafObjects.add(object);
                m_componentObjects.add(object);
                for (OOAObject supertypeObject : object.getSupertypeObjects())
                {
                    addSupertypeObject(supertypeObject);
                }
            }
        }
        
        /**
         * Walks up the supertype chain depth first. Reaching an object already in the component
         * list throws IllegalArgumentException, so an inheritance graph where two paths meet at
         * one supertype cannot be flattened.
         */
        protected void addSupertypeObject(OOAObject object)
        {
            if (m_componentObjects.contains(object))
            {
                throw new IllegalArgumentException("Supertype object already added: " + object.getName());
            }
            else
            {
                m_componentObjects.add(object);
                for (OOAObject supertypeObject : object.getSupertypeObjects())
                {
                    addSupertypeObject(supertypeObject);
                }
            }
        }
        
        /**
         * Returns a new element holding the union of both. This element's objects come first in
         * their order, then the other element's objects that are not already here. Neither operand
         * is changed.
         */
        public FlatElement multiply(FlatElement element)
        {
            if (element == null)
            {
                throw new NullPointerException("Multiplier required");
            }
            else
            {
                FlatElement product = new FlatElement();
                product.m_leafObjects.addAll(m_leafObjects);
                product.m_componentObjects.addAll(m_componentObjects);
                for (OOAObject leafObject : element.m_leafObjects)
                {
                    if (!m_leafObjects.contains(leafObject))
                    {
                        product.m_leafObjects.add(leafObject);
                    }
                }
                for (OOAObject componentObject : element.m_componentObjects)
                {
                    if (!m_componentObjects.contains(componentObject))
                    {
                        product.m_componentObjects.add(componentObject);
                    }
                }
                return product;
            }
        }
        
        // Private Members
        
        /** The list of leaf objects in this flat element. */
        private List<OOAObject> m_leafObjects;
        
        /** The list of component objects in this flat element. */
        private List<OOAObject> m_componentObjects;
    }
    
    //------------------------------------------------------------------------
    
    // Constants
    
    /** The Diagram object name. */
    public static final OOAName DIAGRAM = OOAName.valueOf("Diagram");
    
    /** The Diagramming domain name. */
    public static final OOAName DIAGRAMMING = OOAName.valueOf("Diagramming");
    
    /** The Domain object name. */
    public static final OOAName DOMAIN = OOAName.valueOf("Domain");
    
    /** The Link object name. */
    public static final OOAName LINK = OOAName.valueOf("Link");
    
    /** The OOA of OOA domain name. */
    public static final OOAName OOA_OF_OOA = OOAName.valueOf("OOA of OOA");
    
    /** The Parent Link object name. */
    public static final OOAName PARENT_LINK = OOAName.valueOf("Parent Link");
    
    /** The Project object name. */
    public static final OOAName PROJECT = OOAName.valueOf("Project");
    
    /** The Unary Link object name. */
    public static final OOAName UNARY_LINK = OOAName.valueOf("Unary Link");
    
    //------------------------------------------------------------------------

    // Methods
    
    /**
     *  Main method when launching this application from the command line.
     *
     *  @param  args  the array of command line arguments.
     */
    public static void main(String[] args)
    {
        // Load the QuaveTix project
        File inputFile = new File("C:\\DataFiles\\Projects\\OOATool\\website\\ooa\\OOATool\\OOATool.ooa");
        DefaultBridgeFactory factory = new DefaultBridgeFactory();
        Project project = factory.createProject();
        try
        {
            project.loadXMLDocument(inputFile);
        }
        catch (IOException ioex)
        {
            System.out.println("ERROR: Failed to load project from: " + inputFile.getAbsolutePath());
            ioex.printStackTrace(System.out);
            // Exit with status 1 so that nothing is written from a project that failed to load.
            System.exit(1);
        }

        // Generate the CSV file
        File csvOutputFile = new File("QuaveTix.csv");
        // Both output files are written relative to the working directory.
        try
        {
            FileHelper.saveText(generateCSV(project), csvOutputFile);
        }
        catch (IOException ioex)
        {
            System.out.println("ERROR: Failed to save output to: " + csvOutputFile.getAbsolutePath());
            ioex.printStackTrace(System.out);
            System.exit(1);
        }

        // Generate the DTD file
        File dtdOutputFile = new File("QuaveTix.dtd.html");
        try
        {
            XMLParser parser = XMLParser.DEFAULT_PARSER;
            String title = "QuaveTix.dtd";
            String heading = "Generate DTD";
            String xmlText = parser.prettyPrint(generateDTD(project), title, heading, null);
            FileHelper.saveText(xmlText, dtdOutputFile);
        }
        catch (IOException ioex)
        {
            System.out.println("ERROR: Failed to save output to: " + dtdOutputFile.getAbsolutePath());
            ioex.printStackTrace(System.out);
            System.exit(1);
        }

        // Status 0 is returned only after both files are saved.
        System.exit(0);
    }
    
    /**
     *  Generates the CSV output for the Project.
     */
    public static String generateCSV(Project project)
    {
        StringBuilder sb = new StringBuilder(); // Simply appended directly
        
        // Output the header
        sb.append("Domain").append(',').append("Flat Object").append(',').append("Leaf Objects").
            append(',').append("Component Objects").append(',').append("Associative?").append('\n');
        
        // Process each Domain in turn
        Domain[] domains = project.getDomains();
        for (Domain domain : domains)
        {
            InformationModel infoModel = domain.getInformationModel();
            // Domains without an information model produce no rows.
            if (infoModel != null)
            {
                // Generate each flat element
                FlatElement[] flatElements = getFlatElementsFromRoot(infoModel);
                // One row per flat element reachable from the root. Each such element has a leaf,
                // so its name is never null. Leaves are joined with '*' and components with '+',
                // for example "Diagramming,A/B,A*B,A+B+S,false". Values are written without
                // quoting.
                for (FlatElement flatElement : flatElements)
                {
                    sb.append(domain.getName().getOriginalText());              // Domain
                    sb.append(',').append(flatElement.getName().getOriginalText()); // Flat Object
                    sb.append(',');
                    OOAObject[] leafObjects = flatElement.getSortedLeafObjects();
                    for (int i = 0; i < leafObjects.length; i++)
                    {
                        if (i > 0)
                        {
                            sb.append('*');
                        }
                        sb.append(leafObjects[i].getName().getOriginalText()); // Leaf Objects
                    }
                    sb.append(',');
                    OOAObject[] componentObjects = flatElement.getSortedComponentObjects();
                    for (int i = 0; i < componentObjects.length; i++)
                    {
                        if (i > 0)
                        {
                            sb.append('+');
                        }
                        sb.append(componentObjects[i].getName().getOriginalText()); // Component Objects
                    }
                    sb.append(',');
                    sb.append(flatElement.isAssociative()).append('\n');        // Associative?
                }
            }
        }
        
        return sb.toString(); // convert to actual string
    }
    
    /**
     *  Gets an array of flattened information model elements.
     *
     *  @param  infoModel  the hierarchical information model.
     *  @return  an array of flattened information model elements.
     *  @exception  NullPointerException  if the specified information model is null.
     */
    public static FlatElement[] getFlatElements(InformationModel infoModel)
    {
        // Unlike getFlatElementsFromRoot, this returns every flat element, reachable or not, in
        // list order.
        List<FlatElement> flatElements = new ArrayList<FlatElement>();
        addFlatElements(infoModel, flatElements);
        return flatElements.toArray(new FlatElement[flatElements.size()]);
    }
    
    /**
     * Adds the flattened information model elements for the specified information model to the specified list.
     *
     * @param infoModel the hierarchical information model.
     * @param flatElements an empty list into which the flattened information model elements of the given information model are placed.
     * @exception NullPointerException if the information model is null.
     */
    private static void addFlatElements(InformationModel infoModel, List<FlatElement> flatElements)
    {
        if (infoModel == null)
        {
            throw new NullPointerException("Information model required");
        }

        // First pass to create list of flat elements from all non-supertype
        // objects and store multiple-supertype objects for later processing
        List<OOAObject> multipleSubtypeObjects = new ArrayList<OOAObject>();

        // First pass: each non-supertype object gets one flat element, holding the object plus
        // every supertype above it. Supertype objects get no element of their own;
        // multiple-supertype objects are only queued.
        for (OOAObject object : infoModel.getObjects())
        {
            if (!object.isSupertype())
            {
                // Create and add a flat element for each non-supertype object,
                // warning about any object that cannot be flattened
                try
                {
                    flatElements.add(new FlatElement(object));
                }
                catch (IllegalArgumentException iaex)
                {
                    System.out.println("WARNING: Failed to flatten " + object.getName().getOriginalText() +
                        ": " + iaex.getMessage());
                }
            }
            else if (object.isMultipleSupertype())
            {
                // Store multiple-supertype objects for later processing but
                // ignore other supertype objects here
                multipleSubtypeObjects.add(object);
            }
        }

        // Second pass to process each multiple-supertype object to add more flat elements to the list
        for (OOAObject superObject : multipleSubtypeObjects)
        {
            // For each supertype object, get the multiple-subtypes
            OOAObject[][] multipleObjects = superObject.getMultipleSubtypeObjects();
            // Each row of multipleObjects is one group of subtype objects. The product below is
            // meant for two or more rows, and this assert only runs when assertions are enabled.
            assert multipleObjects.length >= 2;
            // Generic arrays cannot be created with new, which is why the helper and the unchecked
            // suppression are used. Every slot is overwritten below.
            @SuppressWarnings("unchecked")
            List<FlatElement>[] multipleElements = GenericsHelper.newArray(flatElements, multipleObjects.length);

            // And then for each subtype object, find and remove the corresponding flat elements
            for (int i = 0; i < multipleObjects.length; i++)
            {
                multipleElements[i] = new ArrayList<FlatElement>();
                for (int j = 0; j < multipleObjects[i].length; j++)
                {
                    // The iterator's remove keeps the scan valid while elements are taken out of
                    // the list. An element is claimed by the first group that matches it, and
                    // later groups no longer see it.
                    for (ListIterator<FlatElement> it = flatElements.listIterator(); it.hasNext(); )
                    {
                        FlatElement flatElement = it.next();
                        if (flatElement.contains(multipleObjects[i][j]))
                        {
                            multipleElements[i].add(flatElement);
                            it.remove();
                        }
                    }
                }
            }

            // Replace the removed flat elements with ones that multiply
            // out all possible combinations of the multiple-subtype flat
            // elements
            List<FlatElement> tempElements = new ArrayList<FlatElement>();
            // This builds the cross product of the groups, one element taken from each group. With
            // group 0 = {A, B} and group 1 = {C, D, E} the result is six elements in the order
            // A*C, B*C, A*D, B*D, A*E, B*E. If any group collected no element, the result is
            // empty.
            for (int i = 0; i < multipleElements.length; i++)
            {
                if (i == 0)
                {
                    tempElements.addAll(multipleElements[0]);
                }
                else
                {
                    FlatElement[] elements = tempElements.toArray(new FlatElement[tempElements.size()]);
                    tempElements.clear();
                    for (int j = 0; j < multipleElements[i].size(); j++)
                    {
                        for (FlatElement element : elements)
                        {
                            tempElements.add(element.multiply(multipleElements[i].get(j)));
                        }
                    }
                }
            }
            // Products go to the end of the list, so a later multiple-supertype object in this
            // loop can split them again.
            for (FlatElement element : tempElements)
            {
                flatElements.add(element);
            }
        }
    }
    
    /**
     *  Gets an array of flattened information model elements where
     *  the first flat element is the visual root branched out into
     *  a tree structure using the containment relationships.
     *
     *  @param  infoModel  the hierarchical information model.
     *  @return  an array of flattened information model elements
     *           where the first flat element is the visual root.
     *  @exception  NullPointerException  if the specified information model is null.
     */
    public static FlatElement[] getFlatElementsFromRoot(InformationModel infoModel)
    {
        // First get the list of all flat elements
        List<FlatElement> flatElements = new ArrayList<FlatElement>();
        addFlatElements(infoModel, flatElements);
        
        // Then process from the visual root and build up a tree structure
        List<FlatElement> branchElements = new ArrayList<FlatElement>();
        // Only the two built-in domains have a root object. For any other domain the result is an
        // empty array, and that domain is left out of the CSV and the DTD. Flat elements not
        // reachable from the root are dropped as well.
        OOAObject rootObject = getRootObject(infoModel);
        if (rootObject != null)
        {
            addFlatElementsFromBranch(rootObject, flatElements, branchElements);
        }
        return branchElements.toArray(new FlatElement[branchElements.size()]);
    }
    
    /**
     *  Adds a flattened information model element for each object in a branch.
     *
     *  @param  branchObject    the root of a branch.
     *  @param  flatElements    the list of remaining unbranched flat elements (removed as used).
     *  @param  branchElements  an empty list into which the first flattened information model element
     *                          is placed and appended by each subtree after that.
     */
    private static void addFlatElementsFromBranch(OOAObject branchObject, List<FlatElement> flatElements, List<FlatElement> branchElements)
    {
        // Process the corresponding flat element with each subtree in turn
        for (FlatElement flatElement : flatElements.toArray(new FlatElement[flatElements.size()]))
        {
            // Iterates over a snapshot because the recursion removes elements from flatElements.
            // After multiplication one object may sit in several flat elements, so every element
            // containing it becomes a branch.
            if (flatElement.contains(branchObject))
            {
                addFlatElementsFromBranch(flatElement, flatElements, branchElements);
            }
        }
    }
    
    /**
     *  Adds a flattened information model element for each object in a branch.
     *
     *  @param  branchElement  the root of a branch.
     *  @param  flatElements   the list of remaining unbranched flat elements (removed as used).
     *  @param  branchElements an empty list into which the first flattened information model element
     *                         is placed and appended by each subtree after that.
     */
    private static void addFlatElementsFromBranch(FlatElement branchElement, List<FlatElement> flatElements, List<FlatElement> branchElements)
    {
        // Stop here if the branch element has already been included
        if (branchElements.contains(branchElement))
        {
            // branchElements doubles as the visited set. Relationships are followed in both
            // directions, so without this check the walk would not end. FlatElement does not
            // override equals, so this compares identity.
            return;
        }
        
        // Otherwise include the branch element
        branchElements.add(branchElement);
        // Elements never reached stay in flatElements and are not returned.
        flatElements.remove(branchElement);
        
        // Process each containment relationship in turn to find the next branch objects
        BinaryRelationship[] relationships = getContainmentRelationships(
            branchElement.getComponentObjects());
        // Every flat element holds at least one component, so getContainmentRelationships cannot
        // reject an empty array here. Both ends of SIMPLE and ASSOCIATIVE relationships are
        // followed, which gives a depth-first, pre-order listing.
        for (BinaryRelationship relationship : relationships)
        {
            BinaryRelationship.BinaryRelationshipType relationshipType =
                relationship.getBinaryRelationshipType();
            switch (relationshipType)
            {
                  case SIMPLE:
                {
                    // Follow the relationship to the other object
                    if (branchElement.contains(relationship.getFirstObject()))
                    {
                        addFlatElementsFromBranch(
                            relationship.getSecondObject(),
                            flatElements, branchElements);
                    }
                    if (branchElement.contains(relationship.getSecondObject()))
                    {
                        addFlatElementsFromBranch(
                            relationship.getFirstObject(),
                            flatElements, branchElements);
                    }
                    break;
                }
                case ASSOCIATIVE:
                {
                    // Follow the associative relationship to the other object
                    if (branchElement.contains(relationship.getFirstObject()))
                    {
                        addFlatElementsFromBranch(
                            relationship.getSecondObject(), flatElements,
                            branchElements);
                    }
                    if (branchElement.contains(relationship.getSecondObject()))
                    {
                        addFlatElementsFromBranch(
                            relationship.getFirstObject(), flatElements,
                            branchElements);
                    }
                    if (branchElement.contains(relationship.getAssociativeObject()))
                    {
                    }
                    break;
                }
                case COMPOSED:
                case MATHEMATICALLY_DEPENDENT:
                {
                    // Ignore composed and mathematically dependent relationships for building the branch
                    break;
                }
                default:
                {
                    // A relationship type added later needs a case here and in generateDTD, or
                    // generation stops with an Error.
                    throw new Error("Case required for " + relationshipType);
                }
            }
        }
    }
    
    /**
     *  Gets the visual root object of any given information model,
     *  for the built-in domains of the main QuaveTix meta-model.
     *
     *  @param  infoModel  the information model to search for the root object.
     *  @return  the visual root object of the information model if found, otherwise null.
     */
    public static OOAObject getRootObject(InformationModel<?> infoModel)
    {
        if (infoModel == null)
        {
            throw new NullPointerException("Information model required");
        }
        
        Domain parent = infoModel.getParent();
        OOAName name = parent.getName();
        if (name.equals(OOA_OF_OOA))
        {
            return infoModel.getObjectByName(PROJECT);
        }
        else if (name.equals(DIAGRAMMING))
        {
            return infoModel.getObjectByName(DIAGRAM);
        }
        return null;
    }
    
    /**
     *  Gets the containment relationships from an array of objects.
     *
     *  @param  objects  the array of objects to get the containment relationships for.
     *  @return  an array of containment relationships found for the given objects.
     *  @exception  NullPointerException  if the specified array of objects is null.
     *  @exception  IllegalArgumentException  if the specified array of objects is empty.
     */
    @SuppressWarnings("unchecked")
    public static BinaryRelationship[] getContainmentRelationships(OOAObject<?>[] objects)
    {
        if (objects == null)
        {
            throw new NullPointerException("Objects required");
        }
        else if (objects.length == 0)
        {
            throw new IllegalArgumentException("Objects must not be empty");
        }
        
        // Get the parent domain of the first object
        Domain domain = objects[0].getParent().getParent();
        // Only the first object is consulted: its parent's parent is taken as the domain for the
        // whole array, so all objects are expected to come from one domain.
        if (domain == null)
        {
            throw new IllegalArgumentException("First object must have parent domain");
        }
        
        InformationModel infoModel = domain.getInformationModel();
        if (infoModel == null)
        {
            // Return immediately if the information model is missing
            return BinaryRelationship.EMPTY_BINARY_RELATIONSHIPS;
        }
        
        // Explicit mapping of containment relationships for the built-in domains
        List<BinaryRelationship> relationships = new ArrayList<BinaryRelationship>();
        // Domains are recognised by name. The relationship numbers are fixed per built-in domain
        // and chosen by the object names present among the components. Any other domain gets an
        // empty array.
        OOAName name = domain.getName();
        if (name.equals(OOA_OF_OOA))
        {
            if (contains(objects, PROJECT))
            {
                addBinaryRelationship(infoModel, 601, relationships);
                addBinaryRelationship(infoModel, 602, relationships);
            }
            if (contains(objects, DOMAIN))
            {
                addBinaryRelationship(infoModel, 604, relationships);
            }
        }
        else if (name.equals(DIAGRAMMING))
        {
            if (contains(objects, DIAGRAM))
            {
                addBinaryRelationship(infoModel, 1, relationships);
                addBinaryRelationship(infoModel, 2, relationships);
            }
            if (contains(objects, LINK))
            {
                addBinaryRelationship(infoModel, 5, relationships);
            }
            if (contains(objects, PARENT_LINK))
            {
                addBinaryRelationship(infoModel, 9, relationships);
            }
            if (contains(objects, UNARY_LINK))
            {
                addBinaryRelationship(infoModel, 11, relationships);
            }
        }
        return relationships.toArray(new BinaryRelationship[relationships.size()]);
    }
    
    /**
     *  Determines whether a particular object name is contained in a list.
     *
     *  @param  objects  the array of objects that might contain the object name.
     *  @param  name     the object name to search for in the array of objects.
     *  @return  true if the object was found in the array, otherwise false.
     */
    private static boolean contains(OOAObject[] objects, OOAName name)
    {
        for (OOAObject object : objects)
        {
            // Matches by name rather than identity, so any object in the array with that name
            // qualifies.
            if (object.getName().equals(name))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     *  Adds a binary relationship to the specified list.
     *
     *  @param  infoModel  the information model containing the binary relationship.
     *  @param  number     the relationship number of the binary relationship.
     *  @param  list       the list of relationships to add the binary relationship to.
     */
    private static void addBinaryRelationship(InformationModel infoModel, int number, List<BinaryRelationship> list)
    {
        Relationship relationship = infoModel.getRelationshipByNumber(number);
        // A number with no relationship, or with a non-binary one, is skipped without notice.
        if (relationship instanceof BinaryRelationship)
        {
            list.add((BinaryRelationship) relationship);
        }
    }
    
    /**
     *  Generates the DTD for the Project.
     */
    public static String generateDTD(Project project)
    {
        StringBuilder sb = new StringBuilder(); // Simply appended directly
        
        sb.append("<?xml encoding=\"UTF-8\"?>\n");                              // Header
        sb.append("<!-- Copyright (c) 2008-2010 by Example Corp. All rights reserved. -->\n"); // Copyright
        
        Domain[] domains = project.getDomains();
        // As in generateCSV, a domain without an information model is skipped. A domain with no
        // reachable elements gets no heading.
        for (Domain domain : domains)
        {
            if (domain.getInformationModel() == null)
            {
                continue;
            }
            // Generate each flat element
            FlatElement[] flatElements = getFlatElementsFromRoot(domain.getInformationModel());
            if (flatElements.length > 0)
            {
                // Output each flat element if the domain is non-empty
                sb.append('\n').append("<!-- ").append(domain.getName().getOriginalText()).append(" Elements -->\n");
                
                for (FlatElement flatElement : flatElements)
                {
                    // Create each element name
                    sb.append('\n').append("<!ELEMENT ").append(toString(flatElement.getName()));
                    
                    // Add the element contents
                    boolean empty = true;
                    OOAObject[] componentObjects = flatElement.getSortedComponentObjects();
                    // The content model lists one contained element per containment relationship,
                    // comma separated, for example "(A*, B?)". With no relationships the element
                    // is declared EMPTY.
                    BinaryRelationship[] relationships = getContainmentRelationships(componentObjects);
                    for (BinaryRelationship relationship : relationships)
                    {
                        if (empty)
                        {
                            // Output prefix of relationship
                            empty = false;
                            sb.append(" (");
                        }
                        else
                        {
                            // Output comma of relationship
                            sb.append(", ");
                        }
                        BinaryRelationship.BinaryRelationshipType relationshipType = relationship.getBinaryRelationshipType();
                        switch (relationshipType)
                        {
                            case SIMPLE:
                            case ASSOCIATIVE:
                            {
                                Participant participant1 = relationship.getFirstParticipant();
                                Participant participant2 = relationship.getSecondParticipant();
                                // The first sorted component that matches either participant
                                // decides the direction, and the other participant becomes the
                                // contained element. If both participants are the same object,
                                // participant 2 is written.
                                for (OOAObject object : componentObjects)
                                {
                                    if (object == participant1.getObject())
                                    {
                                        appendContainedElement(sb, participant2);
                                        break;
                                    }
                                    else if (object == participant2.getObject())
                                    {
                                        appendContainedElement(sb, participant1);
                                        break;
                                    }
                                }
                                break;
                            }
                            case COMPOSED:
                            case MATHEMATICALLY_DEPENDENT:
                            {
                                // Ignore composed and mathematically dependent relationships for building the DTD
                                break;
                            }
                            default:
                            {
                                throw new Error("Case required for " + relationshipType);
                            }
                        }
                    }
                    if (!empty)
                    {
                        sb.append(")>\n");
                    }
                    else
                    {
                        sb.append(" EMPTY>\n");
                    }
                    
                    // Add the element attributes
                    boolean spaced = true;
                    boolean commented = true;
                    Attribute[] attributes = getDTDAttributes(flatElement);
                    
                    // Find the longest attribute name
                    int length = 0;
                    boolean conditional = false;
                    for (Attribute attribute : attributes)
                    {
                        int attributeLength = toString(attribute.getName()).length();
                        if (attributeLength > length)
                        {
                            length = attributeLength;
                        }
                        if (!conditional && (attribute.getAttributeSubtype().isMathematicallyDependentAttribute()
                            || attribute.getAttributeSubtype().isReferentialAttribute()))
                        {
                            // Only show type of attribute if there is at least one referential or derived attribute
                            conditional = true;
                        }
                    }
                    
                    // Generate the attribute definitions (with or without default values)
                    for (Attribute attribute : attributes)
                    {
                        if (spaced)
                        {
                            // Start the attribute list
                            spaced = false;
                            sb.append("<!ATTLIST ").append(toString(flatElement.getName())).append('\n');
                        }
                        else
                        {
                            // Put each further attribute on a new line
                            sb.append('\n');
                        }
                        // With the names id and kind (length 4), this produces the line "    id
                        // CDATA #REQUIRED".
                        sb.append("    ").append(StringHelper.rightPad(toString(attribute.getName()), length));
                        DataType dataType = attribute.getDataType();
                        if (dataType instanceof EnumeratedType)
                        {
                            // Enumerated types are implied or required if they have no default
                            boolean firstEnum = true;
                            EnumeratedType enumeratedType = (EnumeratedType) dataType;
                            LegalValue[] legalValues = enumeratedType.getLegalValues();
                            for (LegalValue legalValue : legalValues)
                            {
                                if (firstEnum)
                                {
                                    // Output prefix of enumerated type
                                    firstEnum = false;
                                    sb.append(" (");
                                }
                                else
                                {
                                    // Output bar of enumerated type
                                    sb.append(" | ");
                                }
                                sb.append(toString(legalValue.getName()));
                            }
                            sb.append(") ");
                            DataValue defaultValue = null;
                            // A conditional attribute never gets a default and is always #IMPLIED.
                            // Otherwise the attribute's own default is preferred over the data
                            // type's. Only an enumerated value is written as a quoted default;
                            // anything else leaves the attribute #REQUIRED.
                            if (attribute.isConditional())
                            {
                                defaultValue = null;
                            }
                            else
                            {
                                defaultValue = attribute.getDefaultValue();
                                if (defaultValue == null)
                                {
                                    defaultValue = dataType.getDefaultValue();
                                }
                            }
                            if (defaultValue instanceof EnumeratedValue)
                            {
                                EnumeratedValue enumeratedValue = (EnumeratedValue) defaultValue;
                                sb.append('"').append(toString(enumeratedValue.getLegalValue().getName())).append('"');
                            }
                            else
                            {
                                if (attribute.isConditional())
                                {
                                    sb.append("#IMPLIED");
                                }
                                else
                                {
                                    sb.append("#REQUIRED");
                                }
                            }
                        }
                        else
                        {
                            // Every non-enumerated type, including a null data type, is written as
                            // CDATA with no default.
                            if (attribute.isConditional())
                            {
                                sb.append(" CDATA #IMPLIED");
                            }
                            else
                            {
                                sb.append(" CDATA #REQUIRED");
                            }
                        }
                    }
                    
                    // Close the attribute list if there was one
                    if (!spaced)
                    {
                        sb.append(">\n");
                    }
                    for (Attribute attribute : attributes)
                    {
                        // Each attribute goes on its own line of the comment. Later lines start
                        // with five spaces, the width of "<!-- ", so the names stay aligned.
                        if (commented)
                        {
                            // Open the comment
                            commented = false;
                            sb.append("<!-- ");
                        }
                        else
                        {
                            // Space out attributes
                            sb.append("\n     ");
                        }
                        sb.append(StringHelper.rightPad(toString(attribute.getName()), length));
                        if (conditional)
                        {
                            // Only show type of attribute if there is at least one referential or derived attribute
                            if (attribute.getAttributeSubtype().isMathematicallyDependentAttribute())
                            {
                                sb.append(" (M)");
                            }
                            else if (attribute.getAttributeSubtype().isReferentialAttribute())
                            {
                                sb.append(" (R)");
                            }
                            else
                            {
                                // Four spaces match the width of " (M)" and " (R)", which keeps
                                // the data type column aligned.
                                sb.append("    ");
                            }
                        }
                        DataType dataType = attribute.getDataType();
                        // An attribute with no data type is listed without the " : type" part.
                        if (dataType != null)
                        {
                            sb.append(" : ").append(dataType.getDataTypeReference());
                        }
                    }
                    
                    // Close the comment of attributes with their data types
                    if (!commented)
                    {
                        sb.append(" -->\n");
                    }
                }
            }
        }
        
        sb.append('\n').append("<!-- End of File -->\n");                        // Last line
        
        return sb.toString(); // convert to actual string
    }
    
    /**
     *  Appends a contained element (or enumeration) to the specified
     *  string builder given a participant in a relationship.
     *
     *  @param  sb          the string builder used to build the contained element.
     *  @param  participant the participant in the relationship.
     */
    private static void appendContainedElement(StringBuilder sb, Participant participant)
    {
        OOAObject object = participant.getObject();
        // A supertype is written as a choice of its subtypes, for example "(A | B)*". If there are
        // no subtypes, only the quantifier is written.
        if (object.isSupertype())
        {
            // Output supertypes as enumerations of subtypes
            boolean first = true; // Only true on first subtype in enumerated list
            OOAObject[] subtypeObjects = object.getSubtypeObjects();
            for (OOAObject subtypeObject : subtypeObjects)
            {
                if (first)
                {
                    first = false;
                    sb.append('(');
                }
                else
                {
                    sb.append(" | ");
                }
                sb.append(toString(subtypeObject.getName()));
            }
            if (!first)
            {
                sb.append(')');
            }
        }
        else
        {
            // Output non-supertype object directly
            sb.append(toString(object.getName()));
        }
        // The quantifier comes from the participant: many and conditional gives '*', many alone
        // gives '+', conditional alone gives '?', and one unconditional gives none.
        if (participant.isMany())
        {
            sb.append(participant.isConditional() ? '*' : '+');
        }
        else if (participant.isConditional())
        {
            sb.append('?');
        }
    }
    
    /**
     *  Transforms the specified OOA name into a string made up only of
     *  Java identifier characters.
     *
     *  @param  name  the name of the OOA model element to be transformed.
     */
    public static String toString(OOAName name)
    {
        if (name == null)
        {
            throw new NullPointerException("Name required");
        }
        StringBuilder sb = new StringBuilder();
        String text = name.getOriginalText();
        // Walks by code point, so characters outside the basic plane are tested whole. Characters
        // that cannot start an identifier are dropped until one that can: "3D Link" gives "DLink"
        // and "OOA of OOA" gives "OOAofOOA". A name with nothing usable gives "?". Distinct names
        // can map to the same string, such as "A B" and "AB".
        for (int i = 0, count = text.length(); i < count; )
        {
            int codePoint = text.codePointAt(i);
            boolean accept = (sb.length() == 0) ? Character.isJavaIdentifierStart(codePoint)
                : Character.isJavaIdentifierPart(codePoint);
            if (accept)
            {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return (sb.length() > 0) ? sb.toString() : "?";
    }
    
    /**
     *  Gets the DTD attributes for the given flattened information model.
     *
     *  @param  flatElement  the flattened information model element.
     *  @return  an array of DTD attributes.
     *  @exception  NullPointerException  if the specified flattened information
     *              model element is null.
     */
    public static Attribute[] getDTDAttributes(FlatElement flatElement)
    {
        if (flatElement == null)
        {
            throw new NullPointerException("Flat element required");
        }
        List<Attribute> attributes = new ArrayList<Attribute>();
        // Attributes follow the sorted component order, so supertype attributes appear next to the
        // leaf's own. Each object's attributes keep their own order.
        OOAObject[] componentObjects = flatElement.getSortedComponentObjects();
        for (OOAObject componentObject : componentObjects)
        {
            addDTDAttributes(componentObject, attributes);
        }
        return attributes.toArray(new Attribute[attributes.size()]);
    }
    
    /**
     *  Adds the DTD attributes for the given information model object.
     *
     *  @param  object      the information model object.
     *  @param  attributes  the list of attributes to add to.
     */
    private static void addDTDAttributes(OOAObject object, List<Attribute> attributes)
    {
        Attribute[] objectAttributes = object.getAttributes();
        for (Attribute attribute : objectAttributes)
        {
            Attribute.AttributeSubtype attributeSubtype = attribute.getAttributeSubtype();
            switch (attribute.getAttributeSubtype())
            {
                case SIMPLE_ATTRIBUTE:
                case ARBITRARY_ID_ATTRIBUTE:
                case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                {
                    // Simple, Arbitrary ID and derived attributes are included if they are not of a predefined data type
                    DataType dataType = attribute.getDataType();
                    // A null data type does not count as predefined, so the attribute is kept.
                    if (dataType == null || !dataType.isPredefined())
                    {
                        attributes.add(attribute);
                    }
                    break;
                }
                case REFERENTIAL_TRUE_ATTRIBUTE:
                case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                {
                    // Referential attributes are ignored
                    break;
                }
                case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                {
                    // Polymorphic attributes are ignored
                    break;
                }
                // Referential and polymorphic attributes are never emitted. Any new subtype needs
                // a case here, or generation stops with an Error.
                default:
                {
                    throw new Error("Case required for " + attributeSubtype);
                }
            }
        }
    }
    
    //------------------------------------------------------------------------
}
