/*
 * Models an assigner state model attached to one competitive binary relationship, with an optional
 * partitioning object that makes it a multiple rather than single assigner. Its inner listener
 * hooks the model onto the parent project, the competitive relationship, that relationship's
 * associative participant and the participant's object. Events from any of these recompute the
 * derived element ID, browser label, label prefix, subsystem and dictionary entry. Naming and
 * labels use the associative object's name and key letters when that object has exactly one
 * assigner model, and the relationship reference otherwise. The model is written to and parsed
 * from XML by relationship reference and partitioning object name.
 */
package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.AssignedRelationship;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.name.NameFormat;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;

public class AssignerModel<F extends OOAFactory> extends StateModel<F,InformationModel<F>>
{
	public static final String COMPETITIVE_RELATIONSHIP_PROPERTY = "competitiveRelationship";
	public static final String PARTITIONING_OBJECT_PROPERTY = "partitioningObject";
	public static final String XML_SINGLE_ASSIGNER_MODEL_ELEMENT = "SingleAssignerModel";
	public static final String XML_MULTIPLE_ASSIGNER_MODEL_ELEMENT = "MultipleAssignerModel";
	public static final String XML_COMPETITIVE_RELATIONSHIP_ATTRIBUTE = "CompetitiveRelationship";
	public static final String XML_PARTITIONING_OBJECT_ATTRIBUTE = "PartitioningObject";
	
	public static final AssignerModel[] EMPTY_ASSIGNER_MODELS = new AssignerModel[0];
	
	public static final String NAME_SUFFIX = " Assigner";
	public static final String LABEL_PREFIX_SUFFIX = "-A";
	
	/**
	 * Keeps the listener registrations and derived display values in step with the model's deleted
	 * state and with the chain of elements it depends on.
	 */
	public class AssignerModelListener implements PropertyChangeListener, Serializable
	{
		public AssignerModelListener()
		{
			// Running the check at construction registers the listener and computes every derived
			// value at once, without waiting for a first event.
			checkDeleted();
		}
		
		@SuppressWarnings("unchecked")
		protected void checkDeleted()
		{
			// Deleted models detach from the project and the whole relationship, participant and
			// object chain; live models attach to it and refresh every derived value.
			if (isDeleted())
			{
				AssignerModel.this.getParentProject().removePropertyChangeListener(this);
				// The field is read once into a local so the null check and the call see the same
				// reference.
				BinaryRelationship competitiveRelationship = m_competitiveRelationship;
				if (competitiveRelationship != null)
					removePropertyChangeListener(competitiveRelationship);
			}
			else
			{
				AssignerModel.this.getParentProject().addPropertyChangeListener(this);
				BinaryRelationship competitiveRelationship = m_competitiveRelationship;
				if (competitiveRelationship != null)
					addPropertyChangeListener(competitiveRelationship);
				setElementID();
				setBrowserLabel();
				setDictionaryEntry();
				setLabelPrefix();
				setSubsystem();
			}
		}
		
		/**
		 * Tears down in chain order: the relationship, then its associative participant, then that
		 * participant's object, clearing each back-reference to this model.
		 */
		protected void removePropertyChangeListener(BinaryRelationship competitiveRelationship)
		{
			competitiveRelationship.removePropertyChangeListener(this);
			competitiveRelationship.setAssignerModel(null);
			removePropertyChangeListener(competitiveRelationship.getAssociativeParticipant());
		}
		
		protected void removePropertyChangeListener(Participant associativeParticipant)
		{
			if (associativeParticipant != null)
			{
				associativeParticipant.removePropertyChangeListener(this);
				removePropertyChangeListener(associativeParticipant.getObject());
			}
		}
		
		protected void removePropertyChangeListener(OOAObject associativeObject)
		{
			if (associativeObject != null)
			{
				associativeObject.removePropertyChangeListener(this);
				// Removing this model lowers the object's assigner model count, which decides
				// between object-based and relationship-based naming.
				associativeObject.removeAssignerModel(AssignerModel.this);
			}
		}
		
		/**
		 * Mirror of the removal chain: the relationship gets this model as its assigner, and the
		 * associative participant and its object are hooked in turn.
		 */
		protected void addPropertyChangeListener(BinaryRelationship competitiveRelationship)
		{
			competitiveRelationship.addPropertyChangeListener(this);
			competitiveRelationship.setAssignerModel(AssignerModel.this);
			addPropertyChangeListener(competitiveRelationship.getAssociativeParticipant());
		}
		
		protected void addPropertyChangeListener(Participant associativeParticipant)
		{
			if (associativeParticipant != null)
			{
				associativeParticipant.addPropertyChangeListener(this);
				addPropertyChangeListener(associativeParticipant.getObject());
			}
		}
		
		protected void addPropertyChangeListener(OOAObject associativeObject)
		{
			if (associativeObject != null)
			{
				associativeObject.addPropertyChangeListener(this);
				// Adding this model raises the object's assigner model count; once it passes one,
				// names and prefixes fall back to the relationship reference.
				associativeObject.addAssignerModel(AssignerModel.this);
			}
		}
		
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			
			if (source == AssignerModel.this)
			{
				// The deleted flag toggles the whole registration through checkDeleted.
				if (propertyName == "deleted")
					checkDeleted();
				else if (isDeleted())
				{
					// While deleted, a relationship change only refreshes the ID and label prefix;
					// no listeners are moved.
					if (propertyName == COMPETITIVE_RELATIONSHIP_PROPERTY)
					{
						setElementID();
						setLabelPrefix();
					}
				}
				else if (propertyName == COMPETITIVE_RELATIONSHIP_PROPERTY)
				{
					// The old relationship chain is unhooked before the new one is hooked, so this
					// model never listens to both.
					Object oldValue = event.getOldValue();
					if (oldValue instanceof BinaryRelationship)
						removePropertyChangeListener((BinaryRelationship)oldValue);
					Object newValue = event.getNewValue();
					if (newValue instanceof BinaryRelationship)
						addPropertyChangeListener((BinaryRelationship)newValue);
					setElementID();
					setBrowserLabel();
					setLabelPrefix();
					setSubsystem();
				}
				else if (propertyName == PARTITIONING_OBJECT_PROPERTY)
					setDictionaryEntry();
			}
			else if (source instanceof Project)
			{
				// The project notation decides which key-letter casing and bracket style are used.
				if (propertyName == "notation")
					setLabelPrefix();
			}
			else if (source instanceof BinaryRelationship)
			{
				// The relationship number feeds the reference text used in the ID, label and
				// prefix.
				if (propertyName == "relationshipID")
				{
					setElementID();
					setBrowserLabel();
					setLabelPrefix();
				}
				else if (propertyName == "assignedRelationship")
					setSubsystem();
				else if (propertyName == "associativeParticipant")
				{
					Object oldValue = event.getOldValue();
					if (oldValue instanceof Participant)
						removePropertyChangeListener((Participant)oldValue);
					Object newValue = event.getNewValue();
					if (newValue instanceof Participant)
						addPropertyChangeListener((Participant)newValue);
					setElementID();
					setBrowserLabel();
					setLabelPrefix();
				}
			}
			else if (source instanceof Participant)
			{
				// The participant now points at a different object, so only the object link of the
				// chain is swapped.
				if (propertyName == "object")
				{
					Object oldValue = event.getOldValue();
					if (oldValue instanceof OOAObject)
						removePropertyChangeListener((OOAObject)oldValue);
					Object newValue = event.getNewValue();
					if (newValue instanceof OOAObject)
						addPropertyChangeListener((OOAObject)newValue);
					setElementID();
					setBrowserLabel();
					setLabelPrefix();
				}
			}
			else if (source instanceof OOAObject)
			{
				// The object name appears in the ID and label but not in the prefix, which is
				// built from key letters.
				if (propertyName == "name")
				{
					setElementID();
					setBrowserLabel();
				}
				else if (propertyName == "keyLetters")
				{
					setBrowserLabel();
					setLabelPrefix();
				}
				else if (propertyName == "assignerModel")
				{
					setElementID();
					setBrowserLabel();
					setLabelPrefix();
				}
			}
		}
	}
	
	/**
	 * Required for all naming and XML output; only setCompetitiveRelationship assigns it, and that
	 * setter rejects null.
	 */
	private BinaryRelationship m_competitiveRelationship = null;
	/**
	 * Null marks a single assigner; any object marks a multiple assigner.
	 */
	private OOAObject m_partitioningObject = null;
	
	public AssignerModel(InformationModel<F> parent)
	{
		super(parent,OOADictionary.ASSIGNER_MODEL);
		addPropertyChangeListener(new AssignerModelListener());
	}
	
	/**
	 * The information model is taken from the relationship's parent; the following setter fires
	 * the change that makes the listener hook the chain.
	 */
	public AssignerModel(BinaryRelationship<F> competitiveRelationship)
	{
		this(checkNotNull(competitiveRelationship,"Competitive relationship required").getParent());
		setCompetitiveRelationship(competitiveRelationship);
	}
	
	protected void setSubsystem()
	{
		// With no assigned relationship the subsystem is set to null.
		AssignedRelationship<?> assignedRelationship = m_competitiveRelationship.getAssignedRelationship();
		setSubsystem((assignedRelationship != null) ? assignedRelationship.getParent() : null);
	}
	
	public final BinaryRelationship getCompetitiveRelationship()
	{
		return m_competitiveRelationship;
	}
	
	public void setCompetitiveRelationship(BinaryRelationship competitiveRelationship)
	{
		if (competitiveRelationship == null)
			throw new NullPointerException("Competitive relationship required");
		BinaryRelationship oldCompetitiveRelationship = m_competitiveRelationship;
		m_competitiveRelationship = competitiveRelationship;
		firePropertyChange(COMPETITIVE_RELATIONSHIP_PROPERTY,oldCompetitiveRelationship,competitiveRelationship);
	}
	
	public final OOAObject getPartitioningObject()
	{
		return m_partitioningObject;
	}
	
	/**
	 * Accepts null, which turns the model back into a single assigner on the next dictionary
	 * update.
	 */
	public void setPartitioningObject(OOAObject partitioningObject)
	{
		OOAObject oldPartitioningObject = m_partitioningObject;
		m_partitioningObject = partitioningObject;
		firePropertyChange(PARTITIONING_OBJECT_PROPERTY,oldPartitioningObject,partitioningObject);
	}
	
	@Override
	public OOAName getName()
	{
		// For example, an associative object named X whose only assigner is this one gives "X
		// Assigner"; with two assigners each falls back to the relationship reference plus "
		// Assigner".
		OOAObject associativeObject = m_competitiveRelationship.getAssociativeObject();
		if ((associativeObject != null) && (associativeObject.getAssignerModelCount() == 1))
			return OOAName.valueOf(associativeObject.getName()+NAME_SUFFIX);
		else
			return OOAName.valueOf(Relationship.getRelationshipReference(m_competitiveRelationship)+NAME_SUFFIX);
	}
	
	/**
	 * Only the object name is escaped as HTML plain text; the relationship reference is appended
	 * as it is.
	 */
	@Override
	public void appendHTMLName(StringBuilder builder)
	{
		if (builder == null)
			throw new NullPointerException("Builder required");
		builder.append("<font color=\"blue\">");
		OOAObject associativeObject = m_competitiveRelationship.getAssociativeObject();
		if ((associativeObject != null) && (associativeObject.getAssignerModelCount() == 1))
			builder.append(HTMLHelper.toHTMLPlainText(associativeObject.getName().getOriginalText()));
		else
			builder.append(Relationship.getRelationshipReference(m_competitiveRelationship));
		builder.append("</font>").append(NAME_SUFFIX);
	}
	
	@Override
	public String getAlternativeLabelPrefix()
	{
		// Gives the relationship-based prefix as an alternative only when the primary prefix is
		// built from key letters; otherwise no alternative exists.
		OOAObject associativeObject = m_competitiveRelationship.getAssociativeObject();
		if ((associativeObject != null) && (associativeObject.getAssignerModelCount() == 1))
			return Relationship.getRelationshipReference(m_competitiveRelationship)+LABEL_PREFIX_SUFFIX;
		else
			return "";
	}
	
	protected void setLabelPrefix()
	{
		String labelPrefix;
		OOAObject associativeObject = m_competitiveRelationship.getAssociativeObject();
		if ((associativeObject != null) && (associativeObject.getAssignerModelCount() == 1))
		{
			Letters keyLetters = associativeObject.getKeyLetters();
			// The notation picks between the all-caps camel case and the upper camel case spelling
			// of the key letters.
			labelPrefix = getNotation().getValue(NameFormat.ALL_CAPS_CAMEL_CASE.format(keyLetters),NameFormat.UPPER_CAMEL_CASE.format(keyLetters));
		}
		else
			labelPrefix = Relationship.getRelationshipReference(m_competitiveRelationship);
		// The "-A" suffix is added in both branches.
		setLabelPrefix(labelPrefix+LABEL_PREFIX_SUFFIX);
	}
	
	@Override
	public void setDictionaryEntry()
	{
		setDictionaryEntry((m_partitioningObject == null) ? OOADictionary.SINGLE_ASSIGNER_MODEL : OOADictionary.MULTIPLE_ASSIGNER_MODEL);
	}
	
	@Override
	public void setBrowserLabel()
	{
		// Builds a blue name followed by a gray key, wrapped in parentheses or braces as the
		// notation chooses, such as name, then "(" key "-A)".
		StringBuilder builder = new StringBuilder().append("<html>");
		appendHTMLName(builder);
		Notation notation = getNotation();
		builder.append("<font color=\"gray\">").append(notation.getValue(" ("," {"));
		OOAObject associativeObject = m_competitiveRelationship.getAssociativeObject();
		if ((associativeObject != null) && (associativeObject.getAssignerModelCount() == 1))
			builder.append(associativeObject.getKeyLetters().getOriginalText());
		else
			builder.append(Relationship.getRelationshipReference(m_competitiveRelationship));
		builder.append(LABEL_PREFIX_SUFFIX).append(notation.getValue(")","}"))
			.append("</font>");
		builder.append("</html>");
		setBrowserLabel(builder.toString());
	}
	
	public String getXMLElementName()
	{
		// Element name follows the same single or multiple split as the dictionary entry.
		return (m_partitioningObject == null) ? XML_SINGLE_ASSIGNER_MODEL_ELEMENT : XML_MULTIPLE_ASSIGNER_MODEL_ELEMENT;
	}
	
	public void validate() throws ModelElement.ValidationException
	{
		super.validate();
		// Checked after the inherited validation, so errors found there are reported first.
		if (m_competitiveRelationship == null)
			throw new ModelElement.ValidationException(this,"Competitive relationship not set");
	}
	
	protected void appendXMLAttributesForEventDestination(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData)
	{
		// The competitive relationship is always written as its reference text.
		appendXMLAttribute(builder,XML_COMPETITIVE_RELATIONSHIP_ATTRIBUTE,Relationship.getRelationshipReference(m_competitiveRelationship));
		OOAObject partitioningObject = m_partitioningObject;
		// The partitioning object is written only when present or when default values are
		// requested; an absent object is written as an empty string.
		if (includeDefaultValues || (partitioningObject != null))
			appendXMLAttribute(builder,XML_PARTITIONING_OBJECT_ATTRIBUTE,(partitioningObject != null) ? partitioningObject.getName().getOriginalText() : "");
		super.appendXMLAttributesForEventDestination(builder,includeDefaultValues,includeDerivedData);
	}
	
	public void parseXMLAttributes(String startTagInteriorText, int startTagInteriorOffset) throws ParseException
	{
		super.parseXMLAttributes(startTagInteriorText,startTagInteriorOffset);
		
		String competitiveRelationshipID = parseXMLAttribute(startTagInteriorText,XML_COMPETITIVE_RELATIONSHIP_ATTRIBUTE,startTagInteriorOffset);
		if (competitiveRelationshipID == null)
			throw new ParseException(XML_COMPETITIVE_RELATIONSHIP_ATTRIBUTE+" attribute required",startTagInteriorOffset);
		// The reference text is turned into a relationship number and looked up in the parent
		// information model; a missing or non-binary result is a parse error.
		Relationship competitiveRelationship = getParent().getRelationshipByNumber(Relationship.getRelationshipNumber(competitiveRelationshipID));
		if (!(competitiveRelationship instanceof BinaryRelationship))
			throw new ParseException("Competitive relationship reference not resolved: "+StringHelper.toJavaStringLiteral(competitiveRelationshipID),startTagInteriorOffset);
		// Setting the relationship fires the change event, so the listener hooks the new chain
		// during parsing.
		setCompetitiveRelationship((BinaryRelationship)competitiveRelationship);
		
		if (m_partitioningObject != null)
		{
			String partitioningObjectName = parseXMLAttribute(startTagInteriorText,XML_PARTITIONING_OBJECT_ATTRIBUTE,startTagInteriorOffset);
			if (partitioningObjectName == null)
				throw new ParseException(XML_PARTITIONING_OBJECT_ATTRIBUTE+" attribute required",startTagInteriorOffset);
			// The object is looked up by name in the parent information model; an unknown name is
			// a parse error.
			OOAObject partitioningObject = getParent().getObjectByName(OOAName.valueOf(partitioningObjectName));
			if (partitioningObject == null)
				throw new ParseException("Partitioning object reference not resolved: "+StringHelper.toJavaStringLiteral(partitioningObjectName),startTagInteriorOffset);
			setPartitioningObject(partitioningObject);
		}
	}
}
