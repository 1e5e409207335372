package com.quavetix.model.reporting;

import com.quavetix.model.FileElement;
import com.quavetix.model.ModelElementFactory;
import com.quavetix.util.FileHelper;

import java.io.File;
import java.text.ParseException;

/**
 * Attachment to a report.
 * @see Report
 */
public class Attachment<F extends ModelElementFactory,P extends Report<F,?>>
  extends FileElement<F,P>
{
  /**
   * Empty array of attachments.
   */
  public static final Attachment[] EMPTY_ATTACHMENTS = new Attachment[0];

  /**
   * Name of the Attachment XML element.
   */
  public static final String XML_ATTACHMENT_ELEMENT = "Attachment";

  /**
   * Name of the Id XML attribute.
   */
  public static final String XML_ID_ATTRIBUTE = "Id";


  /**
   * Construct an attachment.
   */
  public Attachment(final P parent)
  {
    super(parent);
    // The icon is set in the basic constructor so the ID-taking constructor inherits it through
    // this(parent).
    setBrowserIcon("/com/quavetix/images/Attachment.gif");
  }

  /**
   * Construct an attachment.
   */
  public Attachment(final P parent, final String elementID)
  {
    this(parent);
    setElementID(elementID);
  }


  /**
   * Get the URL of the attachment, which is relative to the parent path if
   * {@link #isUseRelativePath()} returns <code>true</code>.
   * @return the attachment URL.
   */
  public String getURL()
  {
    final String url;
    if (isUseRelativePath())
      url = getRelativePath();
    else
      url = getPath();
    // An empty path means no URL, so null is returned rather than an empty string.
    if (url.length() == 0)
      return null;
    // Absolute paths become file URIs. Relative ones keep their form with '/' separators, for
    // example "img\a.png" becomes "img/a.png" on Windows.
    if (FileHelper.isAbsolutePath(url))
      return new File(url).toURI().toString();
    return url.replace(File.separatorChar, '/');
  }


  // Extend AbstractModelElement
  public String getElementTypeName()
  {
    return "Attachment";
  }


  // Extend AbstractModelElement
  public boolean canDeleteFromParent()
  {
    final Report parent = getParent();
    // Deletion needs both that the report maps this ID to this very instance and that the report
    // allows the removal.
    return parent.getAttachmentByElementID(getElementID()) == this &&
      parent.canRemoveAttachment(this);
  }

  // Extend AbstractModelElement
  public boolean deleteFromParent()
  {
    return getParent().removeAttachment(this);
  }


  // Implement XMLElement
  public String getXMLElementName()
  {
    // <Attachment ...></Attachment>
    return XML_ATTACHMENT_ELEMENT;
  }

  // Implement XMLElement
  public boolean isXMLEmptyElement()
  {
    // Everything is held in attributes, so the element is written with no content.
    return true;
  }

  // Extend AbstractModelElement
  public void appendXMLAttributes(final StringBuilder buffer, final boolean allAttributes,
    final boolean readableFormat)
  {
    super.appendXMLAttributes(buffer, allAttributes, readableFormat);
    appendXMLAttribute(buffer, XML_ID_ATTRIBUTE, getElementID());
  }

  // Extend AbstractModelElement
  public void parseXMLAttributes(final String tokenValue, final int tokenOffset)
    throws ParseException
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

}
