package com.quavetix.model.ooa.operation;

import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataItem;
import com.quavetix.util.HTMLConstants;

/**
 * 
 * A parameter is an input or output data item of an operation.
 *
 */
public abstract class Parameter<F extends OOAFactory,P extends Operation<F,?>>
	extends DataItem<F,P>
	implements OrderedElement<F,P>
{
	public static final Parameter []EMPTY_PARAMETERS  = new Parameter[0];
	
	/** Is the parameter an input parameter. */
	private boolean m_inputParameter;

	/** The parameter ordering in the operation. */
	private int m_order;
	
	
	/**
	 * Creates a new parameter.
	 * 
	 * @param parent The parent model element.
	 * @param dictionaryEntry The parameter dictionary entry.
	 * @param inputParameter True if this is an input parameter, false if this is an output parameter.
	 */
	protected Parameter(P parent, OOADictionaryEntry dictionaryEntry, boolean inputParameter)
	{
		super(parent, dictionaryEntry);
		
		m_inputParameter = inputParameter;
		// The order starts at 0, the lowest value setOrder accepts.
		m_order = 0;
	}
	
	/**
	 * Determines if this parameter is a self-reference.
	 * 
	 * @return False by default.
	 */
	public boolean isSelf()
	{
		return false;
	}
	
	/**
	 * Determines if this is an input parameter.
	 * 
	 * @return True if this is an input parameter, false if this is an output parameter.
	 */
	public final boolean isInputParameter()
	{
		return m_inputParameter;
	}
	
	/**
	 * Determines if this is an input parameter and not a self-reference.
	 * 
	 * @return True if this is an input parameter and not a self-reference, false if this is an output parameter or a self-reference.
	 */
	public final boolean isInputParameterExcludingSelf()
	{
		// isSelf can be overridden; in this class it is always false, so here the result equals
		// isInputParameter.
		return (m_inputParameter && !isSelf());
	}

	/**
	 * Determines if this is an input parameter and not an operand (e.g. self reference or operator parameter).
	 * 
	 * @return True if this is an input parameter and not an operand, false if this is an output parameter or an operand.
	 */
	public boolean isInputParameterExcludingOperand()
	{
		// No parameter counts as an operand in this class, so this matches isInputParameter.
		return m_inputParameter;
	}
	
	/**
	 * Determines if this is an output parameter.
	 * 
	 * @return True if this is an output parameter, false if this is an input parameter.
	 */
	public boolean isOutputParameter()
	{
		return !m_inputParameter;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public String getLabelQualifiedName()
	{
		// The parent must be an Operation. Its label and the name's original text are joined with
		// a dot, so label "F3" and name "count" give "F3.count".
		return ((Operation)getParent()).getLabel() + '.' + getName().getOriginalText();
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void appendHTMLLabelQualifiedName(StringBuilder builder, HTMLConstants.ReferenceStyle referenceStyle)
	{
		if(builder == null)
			throw new NullPointerException("Builder required");
		if(referenceStyle == null)
			throw new NullPointerException("Reference style required");
		
		// The label and the name are each wrapped in the style's tags, and the dot stays outside
		// them.
		builder 
			.append(referenceStyle.getBeginTag())
			.append(((Operation)getParent()).getLabel())
			.append(referenceStyle.getEndTag())
			.append('.')
			.append(referenceStyle.getBeginTag());
		appendHTMLName(builder, referenceStyle);
		builder.append(referenceStyle.getEndTag());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getOrder()
	{
		return m_order;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOrder(int order)
	{
		// Negative orders are rejected before anything changes. An unchanged order still fires the
		// event.
		if(order < 0)
			throw new IllegalArgumentException("Order must not be negative: " + order);
		
		int oldOrder = m_order;
		m_order = order;
		firePropertyChange("order", oldOrder, order);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLastOrderInParent()
	{
		return 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOrderInParent(int order)
	{
		((Operation)getParent()).moveParameter(this, order);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * <br> Not supported.
	 */
	@Override
	public void setOrderInParent(OrderedElement dropElement)
	{
	}
}
