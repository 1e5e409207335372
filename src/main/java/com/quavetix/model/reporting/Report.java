package com.quavetix.model.reporting;

import com.quavetix.model.FileElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.ModelElementFactory;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.FileHelper;
import com.quavetix.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Formatted text report with optional attachments.
 * @see Attachment
 */
public abstract class Report<F extends ModelElementFactory,P extends ModelElement<F,?>>
  extends FileElement<F,P>
{

  /**
   * Attachment property.
   * @see #getAttachments()
   * @see #getAttachmentCount()
   * @see #getAttachmentIDs()
   * @see #getAttachmentByElementID(String)
   * @see #addAttachment(Attachment)
   * @see #removeAttachment(Attachment)
   * @see #createAttachment()
   * @see #createAttachment(String)
   * @see #canRemoveAttachment(Attachment)
   * @see #setAttachments(Attachment[])
   */
  public static final String ATTACHMENT_PROPERTY = "attachment";

  /**
   * Text property. Fired when the text of the report changes.
   * @see #getText()
   * @see #setText(String)
   */
  public static final String TEXT_PROPERTY = "text";

  /**
   * Format text finished property. Fired when the format text is completed.
   * @see #formatText()
   */
  public static final String FORMAT_TEXT_FINISHED_PROPERTY = "formatTextFinished";


  /**
   * Name of the Report XML element.
   */
  public static final String XML_REPORT_ELEMENT = "Report";

  /**
   * Name of the Id XML attribute.
   */
  public static final String XML_ID_ATTRIBUTE = "Id";


  /**
   * The report attachments, if any.
   */
  private Attachment[] m_attachments;

  /**
   * The report text.
   */
  private String m_text;


  /**
   * Construct a report.
   */
  protected Report(final F factory)
  {
    super(factory);
    initialize();
  }

  /**
   * Construct a report.
   */
  protected Report(final P parent)
  {
    super(parent);
    initialize();
  }

  private void initialize()
  {
    // Attachments start as an empty array and the text as "", never null, so lengths, loops and
    // getText need no null checks.
    m_attachments = Attachment.EMPTY_ATTACHMENTS;
    m_text = "";
    // The label uses getElementTypeName, so a subclass that overrides it gets its own label here
    // during construction.
    setBrowserLabel();
  }


  /**
   * Get an array of all the attachments.
   * @return an array of all the attachments.
   */
  public Attachment[] getAttachments()
  {
    // A copy is returned so callers can't change the stored array in place.
    return m_attachments.clone();
  }

  /**
   * Set the array of all the attachments.
   * @param attachments the array of all the attachments.
   */
  public void setAttachments(final Attachment[] attachments)
  {
    final Attachment[] oldAttachments = m_attachments;
    m_attachments = ArrayHelper.newCheckedArray(attachments);
    // Listeners receive the array as passed in, while the report keeps the checked copy.
    fireChildChanges(ATTACHMENT_PROPERTY, oldAttachments, attachments);
  }

  /**
   * Get the total number of attachments.
   * @return the total number of attachments.
   */
  public int getAttachmentCount()
  {
    return m_attachments.length;
  }

  /**
   * Get the attachment IDs.
   * @return the attachment IDs.
   */
  public String[] getAttachmentIDs()
  {
    return getElementIDs(m_attachments);
  }

  /**
   * Get the attachment with the specified attachment ID.
   * @param attachmentElementID the attachment ID.
   * @return the attachment, or <code>null</code> if the attachment doesn't exist in the model.
   */
  public Attachment getAttachmentByElementID(final String attachmentElementID)
  {
    return getElementByElementID(m_attachments, attachmentElementID);
  }

  /**
   * Create a child attachment for this report.
   * <br>Override to create attachment sub-types.
   * @postcondition post.getParent() == this
   * @see #addAttachment(Attachment)
   * @see #removeAttachment(Attachment)
   * @return the new attachment.
   */
  public Attachment createAttachment()
  {
    // The attachment is not added to the report here. The caller must call addAttachment.
    return new Attachment(this);
  }

  /**
   * Create an attachment for this report.
   * <br>Note that the attachment name should match the final attachment file name,
   *   generally without the file extension.
   * @param attachmentName the attachment name.
   * @precondition attachmentName != null
   * @postcondition post.getParent() == this
   * @return the new attachment.
   */
  protected Attachment createAttachment(final String attachmentName)
  {
    if (attachmentName == null)
      throw new NullPointerException("Attachment name required");
    // The name becomes the element ID of the new attachment.
    final Attachment attachment = new Attachment(this, attachmentName);

    // Automatically set the location to assume the common attachment type
    attachment.setPath(StringHelper.removeAllSpace(attachmentName) + ".png");
    return attachment;
  }

  /**
   * Add the attachment to this report.
   * @param attachment the attachment to add, if not already added.
   * @see #createAttachment()
   * @see #removeAttachment(Attachment)
   */
  public void addAttachment(final Attachment attachment)
  {
    final Attachment[] oldAttachments = m_attachments;
    final Attachment[] newAttachments = ArrayHelper.appendUnique(oldAttachments, attachment);
    // appendUnique hands back the same array when the attachment is already present, so duplicates
    // fire no event.
    if (newAttachments != oldAttachments)
    {
      m_attachments = newAttachments;
      fireChildChange(ATTACHMENT_PROPERTY, null, attachment);
    }
  }

  /**
   * Remove the attachment from this report.
   * @param attachment the attachment to remove, if not already removed.
   * @return true if the attachment was removed, false if the attachment was not previously added.
   * @throws IllegalArgumentException if the attachment can't be removed from this report.
   * @see #canRemoveAttachment(Attachment)
   * @see #addAttachment(Attachment)
   * @see #createAttachment()
   */
  public boolean removeAttachment(final Attachment attachment)
  {
    // canRemoveAttachment rejects null, so null throws here instead of returning false.
    if (!canRemoveAttachment(attachment))
      throw new IllegalArgumentException("Can't remove attachment");
    final Attachment[] oldAttachments = m_attachments;
    final Attachment[] newAttachments = ArrayHelper.removeFirst(oldAttachments, attachment);
    // An attachment that isn't present leaves the array unchanged and returns false without an
    // event.
    if (newAttachments != oldAttachments)
    {
      m_attachments = newAttachments;
      fireChildChange(ATTACHMENT_PROPERTY, attachment, null);
      return true;
    }
    return false;
  }

  /**
   * Check if an attachment can be removed.
   * @param attachment the attachment to check.
   * @return true if the attachment can be removed.
   * @see #removeAttachment(Attachment)
   */
  public boolean canRemoveAttachment(final Attachment attachment)
  {
    return attachment != null;
  }


  /**
   * Get the text of the report.
   * @return the text of the report.
   */
  public final String getText()
  {
    return m_text;
  }

  /**
   * Set the text of the report.
   * @param text the text of the report.
   * @throws NullPointerException if text is <code>null</code>.
   */
  public void setText(final String text)
  {
    if (text == null)
      throw new NullPointerException("Text required");
    final String oldText = m_text;
    m_text = text;
    // The text is fired as a derived change.
    fireDerivedChange(TEXT_PROPERTY, oldText, text);
  }

  /**
   * Format the text of the report.
   */
  public abstract void formatText();

  /**
   * Called when formatted text is finished.
   */
  public void formatTextFinished()
  {
    firePropertyChange(FORMAT_TEXT_FINISHED_PROPERTY);
  }


  /**
   * Save the report to the specified file.
   * @pre file != null
   * @param file the file to save the report to.
   * @throws IOException if the report can't be saved to the specified file.
   */
  public void saveReport(final File file) throws IOException
  {
    if (file == null)
      throw new NullPointerException("File required");
    final String oldPath;
    // Only an editable report takes on the new file as its path. A non-editable one keeps its path
    // and has nothing to restore.
    if (isEditable())
    {
      oldPath = getPath();
      // The path is set before writing, so a failed save must put the old path back, which the
      // catch below does.
      setPath(file.getPath());
    }
    else
    {
      oldPath = null;
    }
    try
    {
      // getSavedText may be overridden, so the file can hold something other than the text.
      FileHelper.saveText(getSavedText(), file);
    }
    catch (IOException exception)
    {
      if (oldPath != null)
        setPath(oldPath);
      throw exception;
    }
  }

  /**
   * Get the saved text.
   * @return the saved text.
   */
  public String getSavedText()
  {
    // Subclasses override this to change what saveReport writes.
    return m_text;
  }


  // Extend ModelElement
  protected void addChildren(final List<ModelElement> children)
  {
    super.addChildren(children);
    addChildren(children, m_attachments);
  }


  // Extend ModelElement
  public String getElementTypeName()
  {
    return "Report";
  }

  // Extend ModelElement
  public void setBrowserLabel()
  {
    final StringBuilder buffer = new StringBuilder();
    buffer.append("<html>");
    buffer.append("<i>").append(getElementTypeName()).append("</i>");
    buffer.append("</html>");
    setBrowserLabel(buffer.toString());
  }


  // Extend ModelElement
  protected void addBrowsableChildInformation(final List<BrowsableChildInformation> children)
  {
    // Attachments are listed in the browser sorted by element ID.
    children.add(new BrowsableChildInformation(ATTACHMENT_PROPERTY, Attachment.class,
      ModelElementComparator.OrderingType.ELEMENT_ID));
  }

  // Extend ModelElement
  public int getBrowsableChildCount()
  {
    return m_attachments.length;
  }

  // Extend ModelElement
  protected void addBrowsableChildren(final List<ModelElement> children)
  {
    addChildren(children, m_attachments);
  }


  // Extend ModelElement
  public String[] getAddableChildPropertyNames()
  {
    return new String[] { ATTACHMENT_PROPERTY };
  }

  // Extend ModelElement
  public ModelElement[] createAddableChildren(final String propertyName)
  {
    if (propertyName == ATTACHMENT_PROPERTY) // Use referential check
      return new ModelElement[] { createAttachment() };
    return super.createAddableChildren(propertyName);
  }

  // Extend ModelElement
  public boolean canAddChild(final String propertyName, final ModelElement child)
  {
    // Any child is accepted for the attachment property here, but addChild only adds actual
    // Attachment instances.
    return super.canAddChild(propertyName, child) || propertyName == ATTACHMENT_PROPERTY;
  }

  // Extend ModelElement
  public boolean addChild(final String propertyName, final ModelElement child)
  {
    if (propertyName == ATTACHMENT_PROPERTY && child instanceof Attachment) // Use referential check
    {
      // addAttachment ignores duplicates, yet true is still returned.
      addAttachment((Attachment)child);
      return true;
    }
    return super.addChild(propertyName, child);
  }


  // Implement XMLElement
  public String getXMLElementName()
  {
    // <Report ...>...</Report>
    return XML_REPORT_ELEMENT;
  }

  // Extend ModelElement
  public void appendXMLAttributes(final StringBuilder buffer, final boolean allAttributes,
    final boolean readableFormat)
  {
    super.appendXMLAttributes(buffer, allAttributes, readableFormat);
    // The ID is written even in the compact format, because parsing requires it.
    appendXMLAttribute(buffer, XML_ID_ATTRIBUTE, getElementID());
  }

  // Extend ModelElement
  public void appendXMLContent(final StringBuilder buffer,
    final boolean allAttributes, final boolean readableFormat, final int depth, final int maxLength)
  {
    super.appendXMLContent(buffer, allAttributes, readableFormat, depth, maxLength);
    for (final Attachment attachment : m_attachments)
    {
      attachment.appendXMLElement(buffer, allAttributes, readableFormat, depth, maxLength);
    }
  }

  // Extend ModelElement
  public void parseXMLAttributes(final String tokenValue,
    final int tokenOffset) throws ParseException
  {
    super.parseXMLAttributes(tokenValue, tokenOffset);
    // Both "Id" and "ID" are accepted, with "Id" taking precedence. Without either, parsing fails
    // at tokenOffset.
    String elementID = parseXMLAttribute(tokenValue, XML_ID_ATTRIBUTE, tokenOffset);
    if (elementID == null)
      elementID = parseXMLAttribute(tokenValue, "ID", tokenOffset);
    if (elementID == null)
      throw new ParseException("Id attribute required", tokenOffset);
    setElementID(elementID);
  }

  // Extend ModelElement
  public void parseXMLContent(final String[] tokens, final ParsePosition pos)
    throws ParseException
  {
    super.parseXMLContent(tokens, pos);
    int index = pos.getIndex();
    // An attachment is created up front so it can test whether the next token starts an Attachment
    // element.
    Attachment attachment = createAttachment();
    final List<Attachment> attachments = new ArrayList<Attachment>();
    while (index < tokens.length && attachment.isXMLElement(tokens[index]))
    {
      attachment.parseXMLElement(tokens, pos);
      index = pos.getIndex();
      attachments.add(attachment);
      // A fresh attachment is made after each one parsed, and the last one, which matched nothing,
      // is discarded.
      attachment = createAttachment();
    }
    // The parsed list replaces the current attachments entirely, so a report with none ends up
    // with an empty array.
    setAttachments(attachments.toArray(Attachment.EMPTY_ATTACHMENTS));
  }


}
