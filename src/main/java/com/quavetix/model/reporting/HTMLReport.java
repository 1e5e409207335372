package com.quavetix.model.reporting;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ModelElementFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTML based report.
 */
public abstract class HTMLReport<F extends ModelElementFactory,P extends ModelElement<F,?>>
  extends Report<F,P>
{

  /**
   * Construct an HTML report.
   */
  protected HTMLReport(final F factory)
  {
    super(factory);
    initialize();
  }

  /**
   * Construct an HTML report.
   */
  protected HTMLReport(final P parent)
  {
    super(parent);
    initialize();
  }

  private void initialize()
  {
  }

  /**
   * Get the URL directory of the HTML report.
   * @return the URL directory of the HTML report.
   * @throws MalformedURLException if the URL is malformed.
   */
  public URL getDocumentBase() throws MalformedURLException
  {
    // An unsaved report falls back to the parent's path. Null is returned when neither has a path.
    String path = getPath();
    if (path.length() == 0)
      path = getParentPath();
    return path.length() > 0 ? new File(path).toURI().toURL() : null;
  }

}
