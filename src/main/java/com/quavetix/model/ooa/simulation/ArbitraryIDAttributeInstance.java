package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.ArbitraryIDValue;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.NumericValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.OOAObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A unique, positive, arbitrary integer ID attribute instance.
 * 
 */
public class ArbitraryIDAttributeInstance<F extends OOAFactory> extends AttributeInstance<F> {
	/**
	 *  Empty arbitrary ID attribute instance array.
	 */
	public final static ArbitraryIDAttributeInstance[] EMPTY_ARBITRARY_ID_ATTRIBUTE_INSTANCES = new ArbitraryIDAttributeInstance[0];
	
	/**
	 * Creates a new attribute instance.
	 * 
	 * @param parent the parent of this attribute instance.
	 * @param attribute the attribute of this attribute instance.
	 * @param attributeValue the value of this attribute instance.
	 */
	public ArbitraryIDAttributeInstance(ObjectInstance<F> parent, Attribute attribute, DataValue attributeValue) {
		super(parent,attribute,attributeValue);
	} 

	public ArbitraryIDType getArbitraryIDType() {
		Attribute attribute = getAttribute();
		DataType dataType = attribute != null ? attribute.getDataType() : null;
		// Null when the attribute or its data type is missing or not an arbitrary ID type; every
		// method then falls back to -1, 0, false, null or an empty array.
		return dataType instanceof ArbitraryIDType ? (ArbitraryIDType)dataType : null;
	}
	
	public int getAllocatedValue() {
		DataValue attributeValue = getAttributeValue();
		// -1 marks no allocated value throughout this class.
		return attributeValue instanceof ArbitraryIDValue ? ((ArbitraryIDValue)attributeValue).getNonNegativeInteger() : -1;
	}
	
	public RelationshipInstanceTable getChildParentRelationshipInstanceTable() {
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType != null) {
			BinaryRelationship childParentRelationship = arbitraryIDType.getChildParentRelationship();

			if (childParentRelationship != null) {
				return getParentDomainPopulation().getRelationshipInstanceTableByRelationship(childParentRelationship);
			}
		}

		return null;
	}

	/**
	 * Returns null when the table, the type, the link or the parent object is missing.
	 */
	public ObjectInstance getParentObjectInstance(RelationshipInstanceTable childParentRelationshipTable) {
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if ((childParentRelationshipTable != null) && (arbitraryIDType != null)) {
			RelationshipInstance childParentRelationshipInstance = 
					childParentRelationshipTable.getAnyRelationshipInstance((ObjectInstance)getParent());
			OOAObject parentObject = arbitraryIDType.getParentObject();

			if ((childParentRelationshipInstance != null) && (parentObject != null)) {
				return childParentRelationshipInstance.getParticipatingObjectInstance(parentObject);
			}
		}

		return null;
	}
	
	public int allocateValue() {
		int allocatedValue = -1, largestAllocatedValue, allocatedValueCount; 
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			// The attribute instance does not have an arbitrary ID type; no value
			return allocatedValue;
		}

		// Need to allocate a value. Get the largest allocated value.
		largestAllocatedValue = getLargestAllocatedValue(null);
		int minimumValue = arbitraryIDType.getMinimumValue();

		// The strategies are tried in order: start at the minimum, extend past the largest,
		// compact when the range has gaps, grow beyond the maximum, and finally compact from the
		// minimum or from zero once the largest value reaches Integer.MAX_VALUE. The largest value
		// is -1 for an empty scope, so this first branch applies then.
		if (largestAllocatedValue < minimumValue) {
			// There are no identifiers yet; set the value to the minimum value
			allocatedValue = minimumValue;
		}
		else if (largestAllocatedValue < arbitraryIDType.getMaximumValue()) {
			// The largest value is below the maximum value; allocate a value just larger
			allocatedValue = largestAllocatedValue + 1;
		}
		else if ((allocatedValueCount = getAllocatedValueCount(null)) < getMaximumAllocatedValueCount()) {
			// There are gaps within the range; reallocate the values to close them
			largestAllocatedValue = reallocateValues(minimumValue, null);
			// Reallocation also renumbers this instance when it is already within its scope, so
			// that new value is kept; otherwise this instance takes the value after the last one
			// handed out. With minimum 1, maximum 100, largest 100 and 60 values held by others,
			// compaction yields 1 to 60 and a new instance gets 61.
			allocatedValue = hasAllocatedValue() ? getAllocatedValue() : largestAllocatedValue + 1;
		}
		else if (largestAllocatedValue < Integer.MAX_VALUE) {
			// The range is full. The largest value is not the maximum integer value; allocate a value just larger
			allocatedValue = largestAllocatedValue + 1;
		}
		else if (allocatedValueCount < Integer.MAX_VALUE - minimumValue) {
			// The largest value is the maximum integer value; reallocate the values starting at the minimum value
			largestAllocatedValue = reallocateValues(minimumValue, null);
			// Compaction from the minimum is only tried when the count leaves room below
			// Integer.MAX_VALUE for one more value.
			allocatedValue = hasAllocatedValue() ? getAllocatedValue() : largestAllocatedValue + 1;
		}
		else if (allocatedValueCount < Integer.MAX_VALUE ) {
			// The largest value is the maximum integer value; not enough integers above the minimum value
			// Reallocate the values starting at zero
			largestAllocatedValue = reallocateValues(0, null);
			// Compacting from zero gains the integers below the minimum, at the cost of leaving
			// the type's range.
			allocatedValue = hasAllocatedValue() ? getAllocatedValue() : largestAllocatedValue + 1;
		}

		// -1 here means every strategy failed, including compaction from zero.
		return allocatedValue;
	}
	
	public int allocateValue(int integer) {
		int allocatedValue = -1, largestAllocatedValue; 
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			// The attribute instance does not have an arbitrary ID type; no value
			return allocatedValue;
		}

		// Get the largest allocated value associated with this attribute
		largestAllocatedValue = getLargestAllocatedValue(null);

		// A value above every other held value is free and is taken without further checks.
		if (largestAllocatedValue < integer) {
			// The requested value is larger than all allocated values
			allocatedValue = integer;
		}
		else {
			// Check if an arbitrary ID attribute marked with the same value exists
			ArbitraryIDAttributeInstance arbitraryIDAttributeInstance = getArbitraryIDAttributeInstance(integer);

			// A value already held by this instance itself is not a clash.
			if ((arbitraryIDAttributeInstance == null) || (arbitraryIDAttributeInstance == this)) {
				// This value is unique; use it for this instance
				allocatedValue = integer;
			}
			else {
				// Another attribute has an allocated value equal to integer.
				// Reallocate all other attributes greater than or equal to the current integer starting
				// with the integer attribute. Need to order the arbitrary ID attribute instances first.
				ArbitraryIDAttributeInstance[] arbitraryIDAttributeInstances = getArbitraryIDAttributeInstances();

				Arrays.sort(arbitraryIDAttributeInstances, new Comparator<ArbitraryIDAttributeInstance>() {
					@Override
					public int compare(ArbitraryIDAttributeInstance firstAttributeInstance,
							ArbitraryIDAttributeInstance secondAttributeInstance) {
						// Orders ascending by allocated value, so instances with no value (-1)
						// come first and any run of consecutive values that starts at the
						// requested integer sits together.
						return Integer.compare(firstAttributeInstance.getAllocatedValue(), secondAttributeInstance.getAllocatedValue()); 
					}}
				);

				for (int i = 0; i < arbitraryIDAttributeInstances.length; ++i) {
					if (arbitraryIDAttributeInstances[i].getAllocatedValue() == integer) {
						int nextAllocatedValue = integer;
						
						// Shifts only the unbroken run that begins at integer, each member up by
						// one, so the requested integer becomes free. For values 3, 4, 5, 7 and
						// integer 3 the result is 4, 5, 6, 7; the 7 is left alone because the run
						// ended at 6.
						for (int j = i; j < arbitraryIDAttributeInstances.length; ++j) {
							arbitraryIDAttributeInstance = arbitraryIDAttributeInstances[j];

							if (arbitraryIDAttributeInstance.getAllocatedValue() == nextAllocatedValue) {
								// Reallocate the next value
								arbitraryIDAttributeInstance.setArbitraryIDAttributeValue(
										arbitraryIDType.getArbitraryIDValue(++nextAllocatedValue));
							}
						}

						// Only the first instance holding integer starts a cascade; the sorted
						// order puts every instance the cascade can reach after it.
						break;
					}
				}

				// After the cascade integer is free; the caller stores it.
				allocatedValue = integer;
			}
		}

		return allocatedValue;
	}
	
	public void deallocateValue() {
		// Check the percentage of allocated/unallocated values
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			// The attribute does not have an arbitrary ID type
			return;
		}

		// Get the unallocated percentage before reallocation
		int unallocatedPercentageBeforeReallocation = arbitraryIDType.getUnallocatedPercentageBeforeReallocation();

		// Integer.MAX_VALUE disables reallocation on deallocation.
		if (unallocatedPercentageBeforeReallocation == Integer.MAX_VALUE) {
			// Reallocation will never occur
			return;
		}

		// Get the unallocated percentage
		int minimumValue = arbitraryIDType.getMinimumValue();
		// The owning object instance is excluded from the largest value, the count and the
		// renumbering, so the values it holds no longer count.
		ObjectInstance parent = (ObjectInstance)getParent();
		int largestAllocatedValue = getLargestAllocatedValue(parent);
		int allocatedValueCount = getAllocatedValueCount(parent);

		// A threshold of 0 skips the percentage test, leaving only the count of free values to
		// decide. Both thresholds must be met before values are renumbered.
		if ((unallocatedPercentageBeforeReallocation == 0) || 
				(getUnallocatedPercentage(minimumValue, largestAllocatedValue, allocatedValueCount) >= 
				unallocatedPercentageBeforeReallocation)) {
			// The percentage has exceeded the threshold
			// Get the minimum unallocated value before reallocation
			if (getUnallocatedValueCount(minimumValue, largestAllocatedValue, allocatedValueCount) >= 
					arbitraryIDType.getMinimumUnallocatedBeforeReallocation()) {
				// The unallocated value count has also reached its threshold
				reallocateValues(minimumValue, parent);
			}
		}
	}
	
	/**
	 * Returns the largest value held by other attribute instances in the scope, or -1 when there
	 * are none or no scope can be found.
	 */
	public int getLargestAllocatedValue(ObjectInstance excludedObjectInstance) {
		int largestAllocatedValue = -1;
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			// The attribute instance does not have an arbitrary ID type
			return largestAllocatedValue;
		}

		OOAObject identifiedObject = arbitraryIDType.getIdentifiedObject();
		BinaryRelationship childParentRelationship = arbitraryIDType.getChildParentRelationship();

		// Scope of uniqueness: with no identified object, every instance in the domain whose
		// object has an attribute of this type; with an identified object but no child/parent
		// relationship, the instances in this instance's own table; otherwise the children sharing
		// this instance's parent. Every scan in this class uses the same three scopes.
		if (identifiedObject == null) {
			// This is domain-wide; consider all the arbitrary ID attribute instances
			for (ObjectInstanceTable objectInstanceTable : getParentDomainPopulation().getObjectInstanceTables()) {
				// Check if the object instance table contains arbitrary ID attributes for this data type
				Attribute[] attributes = objectInstanceTable.getObject().getAttributes();

				loop: for (Attribute attribute : attributes) {
					if (attribute.getDataType() == arbitraryIDType) {
						// This object instance table contains arbitrary ID attributes for this data type
						for (ObjectInstance objectInstance : objectInstanceTable.getObjectInstances()) {
							if (objectInstance != excludedObjectInstance) {
								largestAllocatedValue = getLargestAllocatedValue(objectInstance,arbitraryIDType,largestAllocatedValue);
							}
						}

						// One matching attribute per table is enough; the per-instance helper
						// already visits every attribute of this type.
						break loop;
					}
				}
			}
		}
		else if (childParentRelationship == null) {
			// This is in the context of an object
			for (ObjectInstance objectInstance : 
				((ObjectInstanceTable)((ObjectInstance)getParent()).getParent()).getObjectInstances()) {
				if (objectInstance != excludedObjectInstance) {
					largestAllocatedValue = getLargestAllocatedValue(objectInstance,arbitraryIDType,largestAllocatedValue);
				}
			}
		}
		else {
			// This is in the context of a parent/child relationship
			RelationshipInstanceTable childParentRelationshipInstanceTable = getChildParentRelationshipInstanceTable();

			if (childParentRelationshipInstanceTable != null) {
				ObjectInstance parentObjectInstance = getParentObjectInstance(childParentRelationshipInstanceTable);

				if (parentObjectInstance != null) {
					for (RelationshipInstance relationshipInstance : 
						childParentRelationshipInstanceTable.getRelationshipInstances(parentObjectInstance)) {
						ObjectInstance childObjectInstance = 
							relationshipInstance.getParticipatingObjectInstance(identifiedObject);

						if ((childObjectInstance != null) && (childObjectInstance != excludedObjectInstance)) {
							largestAllocatedValue = getLargestAllocatedValue(childObjectInstance,arbitraryIDType,largestAllocatedValue);
						}
					}
				}
			}
		}

		return largestAllocatedValue;
	}
	
	protected int getLargestAllocatedValue(ObjectInstance objectInstance, ArbitraryIDType arbitraryIDType, int largestAllocatedValue) {
		for (AttributeInstance attributeInstance : objectInstance.getAttributeInstances()) {
			if ((attributeInstance.getAttribute().getDataType() == arbitraryIDType) && 
					(attributeInstance instanceof ArbitraryIDAttributeInstance) && (attributeInstance != this)) {
				int allocatedValue = ((ArbitraryIDAttributeInstance)attributeInstance).getAllocatedValue();

				if (allocatedValue > largestAllocatedValue) {
					largestAllocatedValue = allocatedValue;
				}
			}
		}

		return largestAllocatedValue;
	}
	
	/**
	 * Returns 0 when there is no arbitrary ID type or no scope can be found.
	 */
	public int getAllocatedValueCount(ObjectInstance excludedObjectInstance) {
		int allocatedValueCount = 0;
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			// The attribute instance does not have an arbitrary ID type
			return allocatedValueCount;
		}

		OOAObject identifiedObject = arbitraryIDType.getIdentifiedObject();
		BinaryRelationship childParentRelationship = arbitraryIDType.getChildParentRelationship();

		if (identifiedObject == null) {
			// This is domain-wide
			DomainPopulation domainPopulation = getParentDomainPopulation();

			if (domainPopulation != null) {
				// Count the arbitrary ID attributes for all the object instance tables in this domain
				for (ObjectInstanceTable objectInstanceTable : domainPopulation.getObjectInstanceTables()) {
					int count = getArbitraryIDAttributeCount(objectInstanceTable.getObject(),arbitraryIDType);

					if (count > 0) {
						// Counts instances times attributes of this type per instance, not the
						// values actually held. Five instances with two such attributes give 10.
						allocatedValueCount += 
							objectInstanceTable.getObjectInstanceCount(excludedObjectInstance)*count;
					}
				}
			}
		}
		else if (childParentRelationship == null) {
			// This is in the context of an object
			allocatedValueCount = 
				((ObjectInstanceTable)((ObjectInstance)getParent()).getParent()).getObjectInstanceCount(excludedObjectInstance)*
						getArbitraryIDAttributeCount(identifiedObject,arbitraryIDType);
		}
		else {
			// This is in the context of a parent/child relationship
			RelationshipInstanceTable childParentRelationshipInstanceTable = getChildParentRelationshipInstanceTable();

			if (childParentRelationshipInstanceTable != null) {
				ObjectInstance parentObjectInstance = getParentObjectInstance(childParentRelationshipInstanceTable);

				if (parentObjectInstance != null) {
					allocatedValueCount = childParentRelationshipInstanceTable.getRelationshipInstanceCount(
							parentObjectInstance,excludedObjectInstance)*getArbitraryIDAttributeCount(identifiedObject,arbitraryIDType);
				}
			}
		}

		return allocatedValueCount;
	}

	protected int getArbitraryIDAttributeCount(OOAObject object, ArbitraryIDType arbitraryIDType) {
		int count = 0;

		for (Attribute attribute : object.getAttributes()) {
			if (attribute.getDataType() == arbitraryIDType) {
				++count;
			}
		}

		return count;
	}
	
	public int getMaximumAllocatedValueCount() {
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			return 0;
		}

		int minimumValue = arbitraryIDType.getMinimumValue();
		int maximumValue = arbitraryIDType.getMaximumValue();

		// The range 0 to Integer.MAX_VALUE holds one more value than an int can represent, so the
		// count is capped at Integer.MAX_VALUE. For minimum 1 and maximum 100 the result is 100.
		if ((minimumValue == 0) && (maximumValue == Integer.MAX_VALUE)) {
			return Integer.MAX_VALUE;
		}
		else {
			return maximumValue - minimumValue + 1;
		}
	}
	
	public int getUnallocatedPercentage() {
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		return getUnallocatedPercentage(arbitraryIDType != null ? arbitraryIDType.getMinimumValue() : 0,
				getLargestAllocatedValue(null),getAllocatedValueCount(null));
	}
	
	protected int getUnallocatedPercentage(int minimumValue, int largestAllocatedValue, int allocatedValueCount) {
		int unallocatedPercentage = 0;

		// Zero when nothing is allocated, so an empty scope never reads as sparse.
		if ((allocatedValueCount > 0) && (largestAllocatedValue >= 0)) {
			// Computed in long so the range and the product by 100 do not wrap. For minimum 1,
			// largest 10 and 6 values the range is 10 and the result is 40; integer division
			// truncates.
			long valueRange = largestAllocatedValue - minimumValue + 1L;
			unallocatedPercentage = (int)(((valueRange - allocatedValueCount)*100L)/valueRange);				
		}

		return unallocatedPercentage;
	}
	
	public int getUnallocatedValueCount() {
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		return getUnallocatedValueCount(arbitraryIDType != null ? arbitraryIDType.getMinimumValue() : 0,
				getLargestAllocatedValue(null),getAllocatedValueCount(null));
	}
	
	protected int getUnallocatedValueCount(int minimumValue, int largestAllocatedValue, int allocatedValueCount) {
		int unallocatedValueCount = 0;

		if ((largestAllocatedValue >= 0) && (allocatedValueCount > 0)) {
			// For minimum 1, largest 10 and 6 values this gives 4 free values below the largest.
			unallocatedValueCount = largestAllocatedValue - minimumValue + 1 - allocatedValueCount;
		}

		return unallocatedValueCount;
	}
	
	/**
	 * Renumbers every arbitrary ID attribute instance in the scope from minimumValue upward,
	 * except those of excludedObjectInstance, and returns the last value given, or -1 when nothing
	 * was renumbered.
	 */
	public int reallocateValues(int minimumValue, ObjectInstance excludedObjectInstance) {
		int largestAllocatedValue = -1;
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			// The attribute instance does not have an arbitrary ID type
			return largestAllocatedValue;
		}

		OOAObject identifiedObject = arbitraryIDType.getIdentifiedObject();
		BinaryRelationship childParentRelationship = arbitraryIDType.getChildParentRelationship();

		if (identifiedObject == null) {
			// This is domain-wide; consider all the arbitrary ID attribute instances
			for (ObjectInstanceTable objectInstanceTable : getParentDomainPopulation().getObjectInstanceTables()) {
				// Check if the object instance table contains arbitrary ID attributes for this data type
				Attribute[] attributes = objectInstanceTable.getObject().getAttributes();

				loop: for (Attribute attribute : attributes) {
					if (attribute.getDataType() == arbitraryIDType) {
						// This object instance table contains arbitrary ID attributes for this data type; reallocate them all
						for (ObjectInstance objectInstance : objectInstanceTable.getObjectInstances()) {
							if (objectInstance != excludedObjectInstance) {
								largestAllocatedValue = setAllocatedValues(objectInstance,arbitraryIDType,largestAllocatedValue,minimumValue);
							}
						}

						break loop;
					}
				}
			}
		}
		else if (childParentRelationship == null) {
			// This is in the context of an object
			for (ObjectInstance objectInstance : 
				((ObjectInstanceTable)((ObjectInstance)getParent()).getParent()).getObjectInstances()) {
				if (objectInstance != excludedObjectInstance) {
					largestAllocatedValue = setAllocatedValues(objectInstance,arbitraryIDType,largestAllocatedValue,minimumValue);
				}
			}
		}
		else {
			// This is in the context of a parent/child relationship
			RelationshipInstanceTable childParentRelationshipInstanceTable = getChildParentRelationshipInstanceTable();

			if (childParentRelationshipInstanceTable != null) {
				ObjectInstance parentObjectInstance = getParentObjectInstance(childParentRelationshipInstanceTable);

				if (parentObjectInstance != null) {
					for (RelationshipInstance relationshipInstance : 
						childParentRelationshipInstanceTable.getRelationshipInstances(parentObjectInstance)) {
						ObjectInstance childObjectInstance = 
							relationshipInstance.getParticipatingObjectInstance(identifiedObject);

						if ((childObjectInstance != null) && (childObjectInstance != excludedObjectInstance)) {
							largestAllocatedValue = setAllocatedValues(childObjectInstance,arbitraryIDType,largestAllocatedValue,minimumValue);
						}
					}
				}
			}
		}

		return largestAllocatedValue;
	}
	
	protected int setAllocatedValues(ObjectInstance objectInstance, ArbitraryIDType arbitraryIDType, 
			int largestAllocatedValue, int minimumValue) {
		for (AttributeInstance attributeInstance : objectInstance.getAttributeInstances()) {
			if ((attributeInstance.getAttribute().getDataType() == arbitraryIDType) && 
					(attributeInstance instanceof ArbitraryIDAttributeInstance)) {
				// Numbers consecutively in scan order; the first instance gets minimumValue
				// because reallocateValues starts from -1. Unlike the scan for the largest value,
				// this instance is renumbered too. With minimum 1 and three instances the values
				// become 1, 2, 3 and 3 is returned.
				largestAllocatedValue = largestAllocatedValue >= 0 ? largestAllocatedValue + 1 : minimumValue;
				((ArbitraryIDAttributeInstance)attributeInstance).setArbitraryIDAttributeValue(
						arbitraryIDType.getArbitraryIDValue(largestAllocatedValue));
			}
		}

		return largestAllocatedValue;
	}
	
	/**
	 * Sets the arbitrary ID value without reallocating it.
	 * 
	 * @param attributeValue the new arbitrary ID value.
	 */
	protected void setArbitraryIDAttributeValue(ArbitraryIDValue attributeValue) {
		// Goes straight to the base class so renumbering does not re-enter the allocation done by
		// setAttributeValue.
		super.setAttributeValue(attributeValue);
	}

	/**
	 * True when this attribute instance is found in its scope; allocateValue relies on this to
	 * know whether reallocation already renumbered it.
	 */
	public boolean hasAllocatedValue() {
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			// The attribute instance does not have an arbitrary ID type
			return false;
		}

		OOAObject identifiedObject = arbitraryIDType.getIdentifiedObject();
		BinaryRelationship childParentRelationship = arbitraryIDType.getChildParentRelationship();

		if (identifiedObject == null) {
			// This is domain-wide
			for (ObjectInstanceTable objectInstanceTable : getParentDomainPopulation().getObjectInstanceTables()) {
				// Check if the object instance table contains arbitrary ID attributes for this data type
				Attribute[] attributes = objectInstanceTable.getObject().getAttributes();

				for (Attribute attribute : attributes) {
					if (attribute.getDataType() == arbitraryIDType) {
						// This object instance table contains arbitrary ID attributes for this data type
						if (objectInstanceTable.hasAttributeInstance(this)) {
							return true;
						}

						// Each table is checked once, however many attributes of this type its
						// object has.
						break;
					}
				}
			}
		}
		else if (childParentRelationship == null) {
			// This is in the context of an object
			return ((ObjectInstanceTable)((ObjectInstance)getParent()).getParent()).hasAttributeInstance(this);
		}
		else {
			// This is in the context of a parent/child relationship
			RelationshipInstanceTable childParentRelationshipInstanceTable = getChildParentRelationshipInstanceTable();

			if (childParentRelationshipInstanceTable != null) {
				ObjectInstance parentObjectInstance = getParentObjectInstance(childParentRelationshipInstanceTable);

				if (parentObjectInstance != null) {
					for (RelationshipInstance relationshipInstance : 
						childParentRelationshipInstanceTable.getRelationshipInstances(parentObjectInstance)) {
						ObjectInstance childObjectInstance = 
							relationshipInstance.getParticipatingObjectInstance(identifiedObject);

						if ((childObjectInstance != null) && childObjectInstance.hasAttributeInstance(this)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns the first instance in the scope holding allocatedValue, which may be this one, or
	 * null when none does.
	 */
	public ArbitraryIDAttributeInstance getArbitraryIDAttributeInstance(int allocatedValue) {
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			// The attribute instance does not have an arbitrary ID type
			return null;
		}

		OOAObject identifiedObject = arbitraryIDType.getIdentifiedObject();
		BinaryRelationship childParentRelationship = arbitraryIDType.getChildParentRelationship();

		if (identifiedObject == null) {
			// This is domain-wide
			for (ObjectInstanceTable objectInstanceTable : getParentDomainPopulation().getObjectInstanceTables()) {
				// Find the object instance table containing this data type
				Attribute[] attributes = objectInstanceTable.getObject().getAttributes();

				loop: for (Attribute attribute : attributes) {
					if (attribute.getDataType() == arbitraryIDType) {
						// This object instance table contains this arbitrary ID data type
						for (ObjectInstance objectInstance : objectInstanceTable.getObjectInstances()) {
							for (AttributeInstance attributeInstance : objectInstance.getAttributeInstances()) {
								if ((attributeInstance.getAttribute().getDataType() == arbitraryIDType) && 
										(attributeInstance instanceof ArbitraryIDAttributeInstance)) {
									ArbitraryIDAttributeInstance arbitraryIDAttributeInstance = 
											(ArbitraryIDAttributeInstance)attributeInstance;
									
									if (arbitraryIDAttributeInstance.getAllocatedValue() == allocatedValue) {
										// Found the attribute instance with this allocated value
										return arbitraryIDAttributeInstance;
									}
								}
							}
						}

						break loop;
					}
				}
			}
		}
		else if (childParentRelationship == null) {
			// This is in the context of an object
			for (ObjectInstance objectInstance : 
				((ObjectInstanceTable)((ObjectInstance)getParent()).getParent()).getObjectInstances()) {
				for (AttributeInstance attributeInstance : objectInstance.getAttributeInstances()) {
					if ((attributeInstance.getAttribute().getDataType() == arbitraryIDType) && 
							(attributeInstance instanceof ArbitraryIDAttributeInstance)) {
						ArbitraryIDAttributeInstance arbitraryIDAttributeInstance = 
								(ArbitraryIDAttributeInstance)attributeInstance;

						if (arbitraryIDAttributeInstance.getAllocatedValue() == allocatedValue) {
							// Found the attribute instance with this allocated value
							return arbitraryIDAttributeInstance;
						}
					}
				}
			}
		}
		else {
			// This is in the context of a parent/child relationship
			RelationshipInstanceTable childParentRelationshipInstanceTable = getChildParentRelationshipInstanceTable();

			if (childParentRelationshipInstanceTable != null) {
				ObjectInstance parentObjectInstance = getParentObjectInstance(childParentRelationshipInstanceTable);

				if (parentObjectInstance != null) {
					for (RelationshipInstance relationshipInstance : 
						childParentRelationshipInstanceTable.getRelationshipInstances(parentObjectInstance)) {
						ObjectInstance childObjectInstance = 
							relationshipInstance.getParticipatingObjectInstance(identifiedObject);
						
						if (childObjectInstance != null) {
							for (AttributeInstance attributeInstance : childObjectInstance.getAttributeInstances()) {
								if ((attributeInstance.getAttribute().getDataType() == arbitraryIDType) && 
										(attributeInstance instanceof ArbitraryIDAttributeInstance)) {
									ArbitraryIDAttributeInstance arbitraryIDAttributeInstance = 
											(ArbitraryIDAttributeInstance)attributeInstance;

									if (arbitraryIDAttributeInstance.getAllocatedValue() == allocatedValue) {
										// Found the attribute instance with this allocated value
										return arbitraryIDAttributeInstance;
									}
								}
							}
						}
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Includes this instance when it lies in its scope; the order follows the scan, not the
	 * values.
	 */
	public ArbitraryIDAttributeInstance[] getArbitraryIDAttributeInstances() {
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		if (arbitraryIDType == null) {
			// The attribute instance does not have an arbitrary ID type
			return EMPTY_ARBITRARY_ID_ATTRIBUTE_INSTANCES;
		}

		List<ArbitraryIDAttributeInstance> list = new ArrayList<ArbitraryIDAttributeInstance>();
		OOAObject identifiedObject = arbitraryIDType.getIdentifiedObject();
		BinaryRelationship childParentRelationship = arbitraryIDType.getChildParentRelationship();

		if (identifiedObject == null) {
			// This is domain-wide; consider all the arbitrary ID attribute instances
			for (ObjectInstanceTable objectInstanceTable : getParentDomainPopulation().getObjectInstanceTables()) {
				// Check if the object instance table contains arbitrary ID attributes for this data type
				Attribute[] attributes = objectInstanceTable.getObject().getAttributes();

				loop: for (Attribute attribute : attributes) {
					if (attribute.getDataType() == arbitraryIDType) {
						// This object instance table contains arbitrary ID attributes for this data type
						for (ObjectInstance objectInstance : objectInstanceTable.getObjectInstances()) {
							addArbitraryIDAttributeInstances(objectInstance, arbitraryIDType, list);
						}

						break loop;
					}
				}
			}
		}
		else if (childParentRelationship == null) {
			// This is in the context of an object
			for (ObjectInstance objectInstance : 
				((ObjectInstanceTable)((ObjectInstance)getParent()).getParent()).getObjectInstances()) {
				addArbitraryIDAttributeInstances(objectInstance, arbitraryIDType, list);
			}
		}
		else {
			// This is in the context of a parent/child relationship
			RelationshipInstanceTable childParentRelationshipInstanceTable = getChildParentRelationshipInstanceTable();

			if (childParentRelationshipInstanceTable != null) {
				ObjectInstance parentObjectInstance = getParentObjectInstance(childParentRelationshipInstanceTable);
				
				if (parentObjectInstance != null) {
					for (RelationshipInstance relationshipInstance : 
						childParentRelationshipInstanceTable.getRelationshipInstances(parentObjectInstance)) {
						ObjectInstance childObjectInstance = 
							relationshipInstance.getParticipatingObjectInstance(identifiedObject);
						
						if (childObjectInstance != null) {
							addArbitraryIDAttributeInstances(childObjectInstance, arbitraryIDType, list);
						}
					}
				}
			}
		}
		
		return list.toArray(new ArbitraryIDAttributeInstance[list.size()]);
	}

	protected void addArbitraryIDAttributeInstances(ObjectInstance objectInstance, ArbitraryIDType arbitraryIDType,
			List<ArbitraryIDAttributeInstance> list) {
		for (AttributeInstance attributeInstance : objectInstance.getAttributeInstances()) {
			if ((attributeInstance.getAttribute().getDataType() == arbitraryIDType) &&
					(attributeInstance instanceof ArbitraryIDAttributeInstance)) {
				list.add((ArbitraryIDAttributeInstance)attributeInstance);
			}
		}
	}

	@Override
	public void setAttributeValue(DataValue attributeValue) {
		// Null throws rather than clearing the value.
		if (attributeValue == null) {
			throw new NullPointerException("Attribute value required");
		}

		// Check if the attribute instance already has an allocated value
		int allocatedValue, oldAllocatedValue; 
		ArbitraryIDType arbitraryIDType = getArbitraryIDType();

		// Without an arbitrary ID type the given value is dropped and nothing is stored.
		if (arbitraryIDType == null) {
			// The attribute instance does not have an arbitrary ID type; no allocated value
			return;
		}

		if (attributeValue instanceof NumericValue) {
			// A numeric value is truncated to int; a value that is neither numeric nor an ID value
			// counts as -1 and triggers a fresh allocation.
			allocatedValue = ((NumericValue)attributeValue).getNumber().intValue();
		}
		else if (attributeValue instanceof ArbitraryIDValue) {
			allocatedValue = ((ArbitraryIDValue)attributeValue).getNonNegativeInteger();
		}
		else {
			allocatedValue = -1;
		}
		
		oldAllocatedValue = getAllocatedValue();
		
		// Setting the current value again does nothing, so it never starts a cascade against
		// itself.
		if ((oldAllocatedValue >= 0) && (allocatedValue == oldAllocatedValue)) {
			// This value does not change
			return;
		}

		if (allocatedValue >= 0) {
			allocatedValue = allocateValue(allocatedValue);
		}
		else {
			allocatedValue = allocateValue();
		}

		// Stores the undefined value when allocation returned -1.
		if ((oldAllocatedValue < 0) || (allocatedValue != oldAllocatedValue)) {
			// This value is new
			super.setAttributeValue(allocatedValue >= 0 ? 
					arbitraryIDType.getArbitraryIDValue(allocatedValue) : arbitraryIDType.getUndefinedValue());
		}
	}
}
