package com.quavetix.model;

/**
 * <p>Interface {@link OrderedElement} must be implemented by classes that have
 * an order value within their parent.</p>
 *
 * @param <F> specifies the type of model element factory.
 * @param <P> specifies the type of the parent model element.
 *            {@code F} extends {@link ModelElementFactory}. {@code P} extends {@link ModelElement}.
 *
 * @see ModelElement
 */
public interface OrderedElement<F extends ModelElementFactory,
                                P extends ModelElement<F, ?>>
{
    /**
     * <p>Name of JavaBean {@link #getOrder() "order"} property.</p>
     */
    public static final String ORDER_PROPERTY = "order";

    /**
     * <p>Returns the parent of this {@link OrderedElement}.</p>
     * 
     * @return the parent of this {@link OrderedElement}.
     */
    public P getParent();

    /**
     * Returns the order value of this {@link OrderedElement}.
     * 
     * @return the order value.
     */
    public int getOrder();

    /**
     * <p>Sets the order value of this {@link OrderedElement}.</p>
     * 
     * @param order specifies the new order value.
     * 
     * @see #getOrder()
     */
    public void setOrder(int order);

    /**
     * <p>Returns the last order value in the {@link #getParent() parent} of this {@link OrderedElement}.</p>
     * 
     * @return the last order value in the parent of this {@link OrderedElement}.
     * 
     * @see #getOrder()
     * @see #getParent()
     */
    public int getLastOrderInParent();

    /**
     * <p>Sets the order of this {@link OrderedElement} within its
     * {@link #getParent() parent}.</p>
     * 
     * @param order specifies the order value.
     * 
     * @see #getOrder()
     * @see #getLastOrderInParent()
     */
    public void setOrderInParent(int order);

    /**
     * <p>Sets the order of this {@link OrderedElement} within its
     * {@link #getParent() parent} using the specified {@link OrderedElement}.</p>
     * 
     * @param orderedElement specifies the {@link OrderedElement}.
     * 
     * @see #getOrder()
     * @see #setOrder(int)
     * @see #setOrderInParent(int)
     */
    public void setOrderInParent(OrderedElement orderedElement);
}
