package com.quavetix.swing.view;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.NumberedElement;
import com.quavetix.model.OrderedElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A comparator that compares model elements based on class ordering and instance
 * ordering.
 * <p>
 * <strong>Class ordering</strong> is done based on the order values associated
 * with a list of classes. The classes can be any classes in the model element
 * hierarchy.
 * <p>
 * <strong>Instance ordering</strong> is done based on an ordering type (such as
 * name). The ordering can be specified on any class in the model element hierarchy.
 * <p>
 * This comparator specifies no default class orderings or instance orderings; both
 * class orderings and instance orderings must be added as needed.
 */
public class ModelElementComparator
	implements Comparator<ModelElement>, Serializable
{

	//################################################################
	// Variables
	//################################################################

	/**
	 * The list of class orderings.
	 */
	private List<ClassOrdering> m_classOrderings = new ArrayList<ClassOrdering>();

	/**
	 * The list of instance orderings.
	 */
	private List<InstanceOrdering> m_instanceOrderings = new ArrayList<InstanceOrdering>();


	//################################################################
	// Class orderings
	//################################################################

	/**
	 * Returns the class order for the specified class.
	 * <p>
	 * Class orders determine how model elements are grouped when sorted; each
	 * group is then sorted separately.
	 * <p>
	 * The class order is the order value of the first class ordering whose class
	 * is the specified class or a superclass of it, and 0 if no class orderings
	 * are applicable.
	 * 
	 * @param clazz the class whose class order to get
	 * @return the class order for the specified class
	 * @throws NullPointerException if the class is null
	 */
	public int getClassOrder(Class<?> clazz)
	{
		for (ClassOrdering ordering : m_classOrderings)
		{
			// The first class ordering whose class matches wins, in the order the orderings were
			// added. A superclass ordering added before a subclass ordering therefore hides the
			// subclass ordering for every subclass instance.
			if (ordering.getElementClass().isAssignableFrom(clazz))
			{
				return ordering.getOrder();
			}
		}
		// Unlisted classes get 0. Orders from addClassOrdering(Class) start at 1, so unlisted
		// classes sort before those classes and tie with any class given an explicit order of 0.
		return 0;
	}


	/**
	 * Adds the class ordering for the specified class with the next sequential class
	 * order.
	 * <p>
	 * Class orders determine how model elements are grouped when sorted; each
	 * group is then sorted separately.
	 * <p>
	 * If there is already a class ordering for the specified class, it is updated
	 * with the new class order value.
	 * 
	 * @param clazz the class whose class order to set
	 * @throws NullPointerException if the class is null
	 */
	public void addClassOrdering(Class<?> clazz)
	{
		// Use one more than the highest existing order
		int order = 1;
		// Starts at 1, so an empty list yields 1. With existing orders 1 and 4 the new order is 5.
		for (ClassOrdering ordering : m_classOrderings)
		{
			int current = ordering.getOrder();
			if (current >= order)
			{
				order = current + 1;
			}
		}
		// If the class is already listed, it keeps its place in the list but takes the new highest
		// order. For example, its order moves from 1 to 5.
		addClassOrdering(clazz, order);
	}


	/**
	 * Adds the class ordering for the specified class with the specified class order.
	 * <p>
	 * Class orders determine how model elements are grouped when sorted; each
	 * group is then sorted separately.
	 * <p>
	 * If there is already a class ordering for the specified class, it is updated
	 * with the new class order value.
	 * 
	 * @param clazz the class whose class order to set
	 * @param order the class order of the specified class
	 * @throws NullPointerException if the class is null
	 * @throws IllegalArgumentException if the order is negative
	 */
	public void addClassOrdering(Class<?> clazz, int order)
	{
		for (ClassOrdering ordering : m_classOrderings)
		{
			// Matches the exact class, not subclasses, so adding a subclass appends a separate
			// record after any superclass record.
			if (ordering.getElementClass() == clazz)
			{
				ordering.setOrder(order);
				return;
			}
		}
		// Negative orders are rejected in the ClassOrdering constructor, and on update by
		// setOrder.
		m_classOrderings.add(new ClassOrdering(clazz, order));
	}


	//################################################################
	// Instance orderings
	//################################################################

	/**
	 * Sets the ordering type for the specified class.
	 * <p>
	 * Ordering type determines how model elements of the class are sorted.
	 * <p>
	 * If there is already an ordering type for this class, it is updated with the new
	 * ordering type value.
	 * 
	 * @param clazz the class whose ordering type to set
	 * @param type the ordering type for the specified class
	 * @throws NullPointerException if the class or ordering type are null
	 */
	public void addInstanceOrdering(Class<?> clazz, OrderingType type)
	{
		for (InstanceOrdering ordering : m_instanceOrderings)
		{
			// Matches the exact class only. An existing record keeps its position and gets only
			// the new ordering type.
			if (ordering.getFirstClass() == clazz)
			{
				ordering.setOrderingType(type);
				return;
			}
		}
		m_instanceOrderings.add(new InstanceOrdering(clazz, type));
	}


	//################################################################
	// Compare
	//################################################################

	/**
	 * Compares two model elements for order.  Returns a negative integer, zero,
	 * or a positive integer as the first model element is less than, equal to, or
	 * greater than the second model element.
	 * 
	 * @param first the first model element to be compared
	 * @param second the second object to be compared
	 * @return a negative integer, zero, or a positive integer as the first model
	 *         element is less than, equal to, or greater than the second model element
	 * @throws NullPointerException if an argument is null
	 */
	@Override
	public int compare(ModelElement first, ModelElement second)
	{
		// First compare using class orderings. This always happens.
		Class<?> class1 = first.getClass();
		Class<?> class2 = second.getClass();
		// Two elements of the same class skip class ordering entirely. Different classes with
		// equal class orders fall through to instance ordering.
		if (class1 != class2)
		{
			int order1 = getClassOrder(class1);
			int order2 = getClassOrder(class2);

			if (order1 < order2)
			{
				return -1;
			}
			else if (order1 > order2)
			{
				return 1;
			}
		}

		// Next compare using instance orderings. This may or may not happen.
		for (InstanceOrdering ordering : m_instanceOrderings)
		{
			Class<?> orderingClass = ordering.getFirstClass();
			// The instance ordering is chosen only by the first element's class. The first
			// matching record in insertion order is used.
			if (orderingClass.isAssignableFrom(class1))
			{
				OrderingType type = ordering.getOrderingType();
				switch (type)
				{
				case ELEMENT_ID:
					// ELEMENT_ID has no step of its own and falls to the element ID comparison
					// below.
					break;

				case NAME:
					if (first instanceof NamedElement && second instanceof NamedElement)
					{
						return ((NamedElement)first).getName().compareTo
							(((NamedElement)second).getName());
					}
					break;

				case QUALIFIED_NAME:
					if (first instanceof NamedElement && second instanceof NamedElement)
					{
						return ((NamedElement)first).getQualifiedName().compareTo
							(((NamedElement)second).getQualifiedName());
					}
					break;

				case NUMBER:
					if (first instanceof NumberedElement && second instanceof NumberedElement)
					{
						int n1 = ((NumberedElement)first).getNumber();
						int n2 = ((NumberedElement)second).getNumber();
						// Positive numbers come before nonpositive ones. For example, 3 vs 7 gives
						// -1, 3 vs 0 gives -1 and 0 vs 5 gives 1. When both are nonpositive, the
						// result comes from the element ID comparison.
						if (n1 > 0 && n2 > 0)
						{
							return n1 < n2 ? -1 : n1 == n2 ? 0 : 1;
						}
						else if (n1 > 0)
						{
							return -1;
						}
						else if (n2 > 0)
						{
							return 1;
						}
					}
					break;

				case ORDER:
					if (first instanceof OrderedElement && second instanceof OrderedElement)
					{
						int order1 = ((OrderedElement)first).getOrder();
						int order2 = ((OrderedElement)second).getOrder();
						// Compared with relational operators rather than by subtraction, because
						// orders of opposite sign could overflow int. Equal orders return 0 with
						// no element ID tiebreak.
						return order1 < order2 ? -1 : order1 == order2 ? 0 : 1;
					}
					break;

				default:
					// A new OrderingType constant without a case here fails only when compare()
					// reaches it.
					throw new Error("Case required for " + type);
				}

				// Reached for ELEMENT_ID, and when the elements lack the interface or both numbers
				// are nonpositive.
				return first.getElementID().compareTo(second.getElementID());
			}
		}

		// No instance ordering applies
		return 0;
	}


	//################################################################
	// ClassOrdering
	//################################################################

	/**
	 * An class ordering record.
	 */
	public static class ClassOrdering
		implements Serializable
	{

		/**
		 * The class being ordered.
		 */
		private Class<?> m_elementClass;

		/**
		 * The order of the class being ordered.
		 */
		private int m_order;


		/**
		 * Creates a class ordering with the specified attributes.
		 * 
		 * @param elementClass the class whose ordering to get
		 * @param order the order of the class being ordered; must not be negative
		 * @throws NullPointerException if the class is null
		 * @throws IllegalArgumentException if the order is negative
		 */
		public ClassOrdering(Class<?> elementClass, int order)
		{
			if (elementClass == null)
			{
				throw new NullPointerException("Element class required");
			}

			m_elementClass = elementClass;
			// Goes through setOrder so the nonnegative rule holds on construction as well as on
			// update.
			setOrder(order);
		}


		//############################################################
		// Element class
		//############################################################

		/**
		 * Returns the class being ordered.
		 * 
		 * @return the class being ordered
		 */
		public final Class<?> getElementClass()
		{
			return m_elementClass;
		}


		//############################################################
		// Element order
		//############################################################

		/**
		 * Returns the order of the class being ordered.
		 * 
		 * @return the order of the class being ordered
		 */
		public final int getOrder()
		{
			return m_order;
		}

		/**
		 * Sets the order of the class being ordered.
		 * 
		 * @param order the order of the class being ordered; must not be negative
		 * @throws IllegalArgumentException if the order is negative
		 */
		public void setOrder(int order)
		{
			// Keeping orders nonnegative keeps 0, the value for unlisted classes, as the lowest
			// order.
			if (order < 0)
			{
				throw new IllegalArgumentException("Order must not be negative: " + order);
			}
			m_order = order;
		}

	}


	//################################################################
	// OrderingType
	//################################################################

	/**
	 * A type of ordering for model elements.
	 */
	public static enum OrderingType
	{

		/**
		 * Order class by element IDs.
		 */
		ELEMENT_ID,


		/**
		 * Order class by name.
		 * <p>
		 * Elements that are not both of type {@link NamedElement} are ordered by
		 * element ID.
		 */
		NAME,


		/**
		 * Order class by qualified name.
		 * <p>
		 * Elements that are not both of type {@link NamedElement} are ordered by
		 * element ID.
		 */
		QUALIFIED_NAME,


		/**
		 * Order class be number.
		 * <p>
		 * Positive numbers come before nonpositive ones. Elements that are not both
		 * of type {@link NumberedElement}, or that both have no positive number, are
		 * ordered by element ID.
		 */
		NUMBER,


		/**
		 * Order class by order.
		 * <p>
		 * Elements that are not both of type {@link OrderedElement} are ordered by
		 * element ID.
		 */
		ORDER;

	}


	//################################################################
	// InstanceOrdering
	//################################################################

	/**
	 * An instance ordering record.
	 */
	public static class InstanceOrdering
		implements Serializable
	{

		/**
		 * The first class being ordered.
		 */
		private Class<?> m_firstClass;

		/**
		 * The ordering type.
		 */
		private OrderingType m_orderingType;


		/**
		 * Creates an instance ordering with the specified attributes.
		 * 
		 * @param firstClass the first class whose ordering type to get
		 * @param type the type of ordering
		 * @throws NullPointerException if the first class or ordering type is null
		 */
		public InstanceOrdering(Class<?> firstClass, OrderingType type)
		{
			if (firstClass ==null)
			{
				throw new NullPointerException("First class required");
			}

			m_firstClass = firstClass;
			// Goes through the setter so a null type is rejected on construction as well as on
			// update.
			setOrderingType(type);
		}


		//############################################################
		// First class
		//############################################################

		/**
		 * Returns the first class being ordered.
		 * 
		 * @return the first class being ordered
		 */
		public final Class<?> getFirstClass()
		{
			return m_firstClass;
		}


		//############################################################
		// Ordering type
		//############################################################

		/**
		 * Returns the type of ordering.
		 * 
		 * @return the type of ordering.
		 */
		public final OrderingType getOrderingType()
		{
			return m_orderingType;
		}

		/**
		 * Sets the type of ordering.
		 * 
		 * @param type the type of ordering
		 * @throws NullPointerException if the ordering type is null
		 */
		public void setOrderingType(OrderingType type)
		{
			if (type == null)
			{
				throw new NullPointerException("Ordering type required");
			}
			m_orderingType = type;
		}

	}

}
