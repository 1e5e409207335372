package com.quavetix.model;

import com.quavetix.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class {@link FileElement} is the abstract base class of
 * an OOA of Systems model element that can be saved as a file.</p>
 *
 * @param <F> specifies the type of model element factory.
 * @param <P> specifies the type of the parent model element.
 *
 * @see ModelElement
 */
public abstract class FileElement<F extends ModelElementFactory,
                                  P extends ModelElement<F, ?>>
    extends ModelElement<F, P>
{
    /**
     * <p>Name of JavaBean "path" property.</p>
     */
    public static final String PATH_PROPERTY = "path";

    /**
     * <p>Name of JavaBean "parentPath" property.</p>
     */
    public static final String PARENT_PATH_PROPERTY = "parentPath";

    /**
     * <p>Name of JavaBean "relativePath" property.</p>
     */
    public static final String RELATIVE_PATH_PROPERTY = "relativePath";

    /**
     * <p>Name of JavaBean "useRelativePath" property.</p>
     */
    public static final String USE_RELATIVE_PATH_PROPERTY = "useRelativePath";

    /**
     * <p>Name of the "Path" XML attribute.</p>
     */
    public static final String XML_PATH_ATTRIBUTE = "Path";

    /**
     * <p>Name of the "RelativePath" XML attribute.</p>
     */
    public static final String XML_RELATIVE_PATH_ATTRIBUTE = "RelativePath";

    /**
     * <p>The path of the XML document file for this {@link FileElement}.</p>
     */
    private String m_path;

    /**
     * <p>Path of the parent of the XML document file for this {@link FileElement}.</p>
     */
    private String m_parentPath;

    /**
     * <p>Path relative to the parent path of the XML document file for this {@link FileElement}.</p>
     */
    private String m_relativePath;

    /**
     * <p>Specifies whether the relative path should be written to the XML document.</p>
     */
    private boolean m_useRelativePath;

    /**
     * <p>Constructor.</p>
     *
     * @param factory specifies the {@link ModelElementFactory}.
     */
    protected FileElement(F factory)
    {
        super(factory);
        initialize();
    }

    /**
     * <p>Constructor.</p>
     *
     * @param parent specifies the parent {@link ModelElement}.
     */
    protected FileElement(P parent)
    {
        super(parent);
        initialize();
    }

    /**
     * <p>Initializes this {@link FileElement}.</p>
     */
    private void initialize()
    {
        m_path = "";
        // The parent path is seeded with the default so setParentPath fires a derived change only
        // when the derived directory differs from it.
        m_parentPath = getDefaultParentPath();
        m_relativePath = "";
        m_useRelativePath = true;
        setParentPath();
    }

    /**
     * <p>Returns the path of the XML document file for this {@link FileElement}.</p>
     *
     * @return the path of the XML document file for this {@link FileElement}.
     */
    public final String getPath()
    {
        return m_path;
    }

    /**
     * <p>Sets the path of the XML document file for this {@link FileElement}.</p>
     *
     * @param path specifies the path of the XML document file for this {@link FileElement}.
     */
    public void setPath(String path)
    {
        if (path == null)
        {
            throw new NullPointerException("Path required");
        }
        // Relative input is made absolute against the default parent path, not against the current
        // parent path.
        path = normalizePath(path);
        String oldPath = m_path;
        m_path = path;
        firePropertyChange(PATH_PROPERTY, oldPath, path);
        // Order matters: the parent path must be current before the relative path is computed.
        // setParentPath recomputes the relative path only when the parent changes, so the explicit
        // call covers a new path in the same directory.
        setParentPath();
        setRelativePath();
    }

    /**
     * <p>Ensures that the specified path is absolute.</p>
     *
     * @param path specifies the path to be normalized.
     *
     * @return {@code path} unmodified if it is absolute, or
     *         converted to absolute using the default parent path.
     */
    public String normalizePath(String path)
    {
        // An empty path means no file yet and is kept empty.
        if (path.length() > 0 && !FileHelper.isAbsolutePath(path))
        {
            path = FileHelper.toAbsolutePath(path, getDefaultParentPath());
        }
        return path;
    }

    /**
     * <p>Returns the parent path.</p>
     *
     * @return the parent path.
     */
    public final String getParentPath()
    {
        return m_parentPath;
    }

    /**
     * <p>Sets the derived {@code parentPath} property from
     * the parent path of {@code path}.</p>
     */
    public void setParentPath()
    {
        String parentPath = getParentPath(m_path);
        String oldParentPath = m_parentPath;
        // The derived change and relative path recomputation happen only when the parent path
        // actually changes.
        if (!parentPath.equals(oldParentPath))
        {
            m_parentPath = parentPath;
            fireDerivedChange(PARENT_PATH_PROPERTY, oldParentPath, parentPath);
            setRelativePath();
        }
    }

    /**
     * <p>Returns the parent path of the specified {@code path}.</p>
     *
     * @param path specifies the path to be used to determine the parent path.
     *
     * @return the parent path.
     */
    public String getParentPath(String path)
    {
        String parentPath = "";
        // The nearest FileElement ancestor whose path has a parent directory wins, and ancestors
        // without one are skipped. Only when none is found does this element's own directory, then
        // the default, apply. A nested file's relative path is therefore measured from its
        // containing file's directory.
        for (ModelElement parent = getParent(); parent != null; parent = parent.getParent())
        {
            if (parent instanceof FileElement<?, ?>)
            {
                parentPath = (FileHelper.getParentPath(((FileElement<?, ?>)parent).getPath()));
                if (parentPath.length() > 0)
                {
                    break;
                }
            }
        }
        if (parentPath.length() == 0)
        {
            parentPath = FileHelper.getParentPath(path);
            if (parentPath.length() == 0)
            {
                parentPath = getDefaultParentPath();
            }
        }
        return parentPath;
    }

    /**
     * <p>Returns the default parent path for this {@link FileElement}.</p>
     *
     * @return the default parent path for this {@link FileElement}.
     */
    protected String getDefaultParentPath()
    {
        return FileHelper.getUserDirectoryPath("");
    }

    /**
     * Returns the relative path of this {@link FileElement}.
     * The relative path is calculated from {@link #getPath()} and {@link #getParentPath()}.
     *
     * @return the relative path of this {@link FileElement}.
     */
    public final String getRelativePath()
    {
        return m_relativePath;
    }

    /**
     * Sets the relative path for the XML document file for this {@link FileElement}.
     */
    public void setRelativePath()
    {
        // Uses m_parentPath, so the parent path must be updated before this runs.
        String relativePath = FileHelper.toRelativePath(m_path, m_parentPath);
        String oldRelativePath = m_relativePath;
        m_relativePath = relativePath;
        fireDerivedChange(RELATIVE_PATH_PROPERTY, oldRelativePath, relativePath);
    }

    /**
     * <p>Returns whether relative path will be used when this {@link FileElement}
     * is written as an XML document file.</p>
     *
     * @return whether relative path will be used when this {@link FileElement}
     *         is written as an XML document file.
     */
    public final boolean isUseRelativePath()
    {
        return m_useRelativePath;
    }

    /**
     * <p>Sets whether relative or absolute path is used when this
     * {@link FileElement} is written as an XML document file.</p>
     *
     * @param useRelativePath specifies whether relative path is used.
     */
    public void setUseRelativePath(boolean useRelativePath)
    {
        boolean oldUseRelativePath = m_useRelativePath;
        m_useRelativePath = useRelativePath;
        firePropertyChange(USE_RELATIVE_PATH_PROPERTY, oldUseRelativePath, useRelativePath);
    }

    /**
     * <p>Copies the path and the use of relative path from the specified
     * {@link FileElement}.</p>
     *
     * @param source specifies the {@link FileElement} to be copied from.
     */
    public void setFrom(FileElement source)
    {
        if (source == null)
        {
            throw new NullPointerException("File element required");
        }
        // The path goes through setPath, so it is normalized and its parent and relative paths are
        // derived from this element's own ancestors, not copied.
        setPath(source.getPath());
        setUseRelativePath(source.isUseRelativePath());
    }

    /**
     * <p>Loads this {@link FileElement} as an XML document file.</p>
     *
     * @param file specifies the XML document file to be loaded.
     *
     * @throws IOException if an {@link IOException} occurs.
     */
    public void loadXMLDocument(File file)
        throws IOException
    {
        if (file == null)
        {
            throw new NullPointerException("File required");
        }
        // The path is set before parsing so RelativePath attributes read during parsing resolve
        // against this file's directory.
        setPath(file.getPath());
        List<String> document = new ArrayList<String>();
        // FileReader decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try
        {
            String line = reader.readLine();
            while (line != null)
            {
                document.add(line);
                line = reader.readLine();
            }
        }
        finally
        {
            reader.close();
        }
        try
        {
            parseXMLDocument(document.toArray(new String[document.size()]));
        }
        catch (ParseException exception)
        {
            String text;
            int offset = exception.getErrorOffset();
            // The ParseException offset is taken as a zero-based line index, so offset 4 reports
            // line 5. Offsets outside the document report no line.
            if (offset >= 0 && offset < document.size())
            {
                text = "Parse failed at line " + (offset + 1);
            }
            else
            {
                text = "Parse failed";
            }
            throw (IOException)new IOException(text).initCause(exception);
        }
        // Set again because parsed Path or RelativePath attributes may have replaced the path
        // given by the file.
        setPath(file.getPath());
    }

    /**
     * <p>Saves this {@link FileElement} as an XML document file, backing up
     * any existing file first.</p>
     *
     * @param file specifies the XML document file to be saved.
     * @param documentTypeDeclaration specifies the document type declaration.
     * @param saveDefaultValues specifies whether default values are included.
     * @param saveDerivedValues specifies whether derived data is included.
     * @param indent specifies the tab size.
     * @param backupCount specifies the maximum number of backups.
     *
     * @throws IOException if an {@link IOException} occurs.
     */
    public void saveXMLDocument(File file,
                                DocumentTypeDeclaration documentTypeDeclaration,
                                boolean saveDefaultValues,
                                boolean saveDerivedValues,
                                int indent,
                                int backupCount)
        throws IOException
    {
        if (file == null)
        {
            throw new NullPointerException("File required");
        }
        String oldPath = getPath();
        // The target path is set before formatting so the written RelativePath is measured from
        // where the file will be saved. Every failure below restores the old path.
        setPath(file.getPath());
        String document;
        try
        {
            document = formatXMLDocument(documentTypeDeclaration,
                                         saveDefaultValues,
                                         saveDerivedValues,
                                         indent);
        }
        catch (ValidationException exception)
        {
            setPath(oldPath);
            throw (IOException)new IOException("Failed to format document").initCause(exception);
        }
        // Any existing file is backed up before being overwritten, keeping at most backupCount
        // backups.
        if (!FileHelper.backupFile(file, backupCount))
        {
            setPath(oldPath);
            throw new IOException("Failed to backup existing document");
        }
        try
        {
            FileHelper.saveText(document, file);
        }
        catch (IOException exception)
        {
            // On a failed write the backup is undone so the previous file is kept.
            FileHelper.undoBackupFile(file);
            setPath(oldPath);
            throw exception;
        }
    }

    /* (non-Javadoc)
     * @see com.quavetix.model.ModelElement#appendXMLAttributes(java.lang.StringBuilder, boolean, boolean)
     */
    @Override
    public void appendXMLAttributes(StringBuilder buffer, boolean includeDefaultValues, boolean includeDerivedData)
    {
        super.appendXMLAttributes(buffer, includeDefaultValues, includeDerivedData);
        // Only one of Path or RelativePath is written, and an empty value writes neither.
        if (!m_useRelativePath)
        {
            String path = getPath();
            if (path.length() > 0)
            {
                appendXMLAttribute(buffer, XML_PATH_ATTRIBUTE, path);
            }
        }
        else
        {
            // The containing file's path may have changed since this path was set (Save As), so
            // the derived paths are brought up to date before the relative path is written.
            setParentPath();
            String relativePath = getRelativePath();
            if (relativePath.length() > 0)
            {
                appendXMLAttribute(buffer, XML_RELATIVE_PATH_ATTRIBUTE, relativePath);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.quavetix.model.ModelElement#parseXMLAttributes(java.lang.String, int)
     */
    @Override
    public void parseXMLAttributes(String attributes, int startOffset)
        throws ParseException
    {
        super.parseXMLAttributes(attributes, startOffset);
        String path = parseXMLAttribute(attributes, XML_PATH_ATTRIBUTE, startOffset);
        // Path takes precedence over RelativePath. With neither attribute, the path and the
        // useRelativePath flag stay as they were.
        if (path != null)
        {
            setPath(path);
            setUseRelativePath(false);
        }
        else
        {
            String relativePath = parseXMLAttribute(attributes, XML_RELATIVE_PATH_ATTRIBUTE, startOffset);
            if (relativePath != null)
            {
                // The relative path resolves against the current derived parent path, which comes
                // from an ancestor file element or from the loaded file's directory.
                setPath(FileHelper.toAbsolutePath(relativePath, getParentPath()));
                setUseRelativePath(true);
            }
        }
    }
}
