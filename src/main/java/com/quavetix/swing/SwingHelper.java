package com.quavetix.swing;

import com.quavetix.model.ooa.OOAName;
import com.quavetix.name.NameFormat;
import com.quavetix.util.EventLogger;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;

/**
 * Swing helper.
 */
public abstract class SwingHelper
{
    /** Event logger. */
    private static final EventLogger LOGGER = EventLogger.getLogger(SwingHelper.class);

    /**
     * Blank icon.
     */
    public static class BlankIcon implements Icon
    {
        /** Width. */
        private int m_width;
        /** Height. */
        private int m_height;

        /** Constructor where {@link #getIconWidth()} and {@link #getIconHeight()} will return {@code 16}. */
        public BlankIcon()
        {
            // A 16 x 16 default matches the size of the toolbar icons named below, so a blank one
            // can keep menu text aligned with items that have icons.
            this(16, 16);
        }

        /**
         * Constructor.
         *
         * @param iconWidth the icon width to return from {@link #getIconWidth()}
         * @param iconHeight the icon height to return from {@link #getIconHeight()}
         */
        public BlankIcon(int iconWidth, int iconHeight)
        {
            m_width = iconWidth;
            m_height = iconHeight;
        }

        /**
         * Paints nothing, so the icon only reserves its width and height.
         */
        @Override
        public void paintIcon(Component component, Graphics graphics, int x, int y)
        {
            // Intensionally blank.
        }

        @Override
        public int getIconWidth()
        {
            return m_width;
        }

        @Override
        public int getIconHeight()
        {
            return m_height;
        }
    }

    /**
     * Image icon with overlay.
     */
    public static class IconWithOverlay implements Icon, Serializable
    {
        /** Image icon. */
        private ImageIcon m_imageIcon;
        /** Overlay. */
        private ImageIcon m_overlay;

        /**
         * Constructor.
         *
         * @param imageIcon the image icon
         * @param overlay the overlay image
         */
        public IconWithOverlay(ImageIcon imageIcon, ImageIcon overlay)
        {
            if (imageIcon == null)
            {
                throw new NullPointerException("Image icon required");
            }
            if (overlay == null)
            {
                throw new NullPointerException("Overlay required");
            }

            m_imageIcon = imageIcon;
            m_overlay = overlay;
        }

        @Override
        public void paintIcon(Component component, Graphics graphics, int x, int y)
        {
            m_imageIcon.paintIcon(component, graphics, x, y);
            // Right-aligns the overlay with the base icon. For example, a base 16 wide and an
            // overlay 8 wide give an offset of 8. If the overlay is wider than the base, the
            // offset is clamped to 0.
            int overlayX = Math.max(m_imageIcon.getIconWidth() - m_overlay.getIconWidth(), 0);
            m_overlay.paintIcon(component, graphics, x + overlayX, y);
        }

        @Override
        public int getIconWidth()
        {
            return Math.max(m_imageIcon.getIconWidth(), m_overlay.getIconWidth());
        }

        @Override
        public int getIconHeight()
        {
            return Math.max(m_imageIcon.getIconHeight(), m_overlay.getIconHeight());
        }
    }

    /**
     * Fixed size icon.
     */
    public static class FixedSizeIcon implements Icon, ImageObserver, Serializable
    {
        /** Image. */
        private Image m_image;
        /** Width. */
        private int m_width;
        /** Height. */
        private int m_height;

        /**
         * Constructor.
         *
         * @param image the image
         * @param width the icon width to return from {@link #getIconWidth()}
         * @param height the icon height to return from {@link #getIconHeight()}
         */
        public FixedSizeIcon(Image image, int width, int height)
        {
            if (image == null)
            {
                throw new NullPointerException("Image required");
            }

            m_image = image;
            m_width = width;
            m_height = height;
        }

        @Override
        public void paintIcon(Component component, Graphics graphics, int x, int y)
        {
            graphics.drawImage(m_image, x, y, this);
        }

        @Override
        public int getIconWidth()
        {
            return m_width;
        }

        @Override
        public int getIconHeight()
        {
            return m_height;
        }

        /**
         * Returning false tells the image producer that this observer wants no further updates. An
         * image that is still loading is therefore not repainted through this icon.
         */
        @Override
        public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height)
        {
            return false;
        }
    }

    /** 16 x 16 blank icon. */
    public static final Icon BLANK_16_ICON = new BlankIcon();
    /** 16 x 16 undo icon. */
    public static final String UNDO_16_ICON = "/toolbarButtonGraphics/general/Undo16.gif";
    /** 16 x 16 redo icon. */
    public static final String REDO_16_ICON = "/toolbarButtonGraphics/general/Redo16.gif";
    /** 16 x 16 cut icon. */
    public static final String CUT_16_ICON = "/toolbarButtonGraphics/general/Cut16.gif";
    /** 16 x 16 copy icon. */
    public static final String COPY_16_ICON = "/toolbarButtonGraphics/general/Copy16.gif";
    /** 16 x 16 paste icon. */
    public static final String PASTE_16_ICON = "/toolbarButtonGraphics/general/Paste16.gif";
    /** 16 x 16 delete icon. */
    public static final String DELETE_16_ICON = "/toolbarButtonGraphics/general/Delete16.gif";
    /** 16 x 16 refresh icon. */
    public static final String REFRESH_16_ICON = "/toolbarButtonGraphics/general/Refresh16.gif";
    /** 16 x 16 zoom icon. */
    public static final String ZOOM_16_ICON = "/toolbarButtonGraphics/general/Zoom16.gif";
    /** 16 x 16 zoom in icon. */
    public static final String ZOOM_IN_16_ICON = "/toolbarButtonGraphics/general/ZoomIn16.gif";
    /** 16 x 16 zoom out icon. */
    public static final String ZOOM_OUT_16_ICON = "/toolbarButtonGraphics/general/ZoomOut16.gif";
    /** 16 x 16 host icon. */
    public static final String HOST_16_ICON = "/toolbarButtonGraphics/development/Host16.gif";
    /** 16 x 16 history icon. */
    public static final String HISTORY_16_ICON = "/toolbarButtonGraphics/general/History16.gif";
    /** 16 x 16 information icon. */
    public static final String INFORMATION_16_ICON = "/toolbarButtonGraphics/general/Information16.gif";
    /** 16 x 16 forward icon. */
    public static final String FORWARD_16_ICON = "/toolbarButtonGraphics/navigation/Forward16.gif";
    /** Small round bullet icon. */
    public static final String SMALL_ROUND_BULLET_ICON = "/com/quavetix/images/SmallRoundBullet.gif";
    /** Small square bullet icon. */
    public static final String SMALL_SQUARE_BULLET_ICON = "/com/quavetix/images/SmallSquareBullet.gif";
    /** Large round bullet icon. */
    public static final String LARGE_ROUND_BULLET_ICON = "/com/quavetix/images/LargeRoundBullet.gif";
    /** Large square bullet icon. */
    public static final String LARGE_SQUARE_BULLET_ICON = "/com/quavetix/images/LargeSquareBullet.gif";
    /** Error icon. */
    public static final String ERROR_ICON = "/com/quavetix/images/Error.gif";
    /** Changed icon. */
    public static final String CHANGED_ICON = "/com/quavetix/images/Changed.gif";
    /** Non-editable icon. */
    public static final String NON_EDITABLE_ICON = "/com/quavetix/images/NonEditable.gif";
    /** Unknown icon. */
    public static final String UNKNOWN_ICON = "/com/quavetix/images/Unknown.gif";
    /** Image icons. */
    private static Map<String, ImageIcon> s_imageIcons;
    /** Custom cursors. */
    private static Map<String, Cursor> s_cursors;

    /**
     * Lookup in {@code SwingHelper} class for {@code resourceName} containing an {@link ImageIcon}.
     *
     * @param resourceName the resource name
     * @return the {@code ImageIcon}
     * @throws NullPointerException if the resource name is {@code null}
     */
    public static ImageIcon getImageIcon(String resourceName)
    {
        if (resourceName == null)
        {
            throw new NullPointerException("Resource name required");
        }

        ImageIcon imageIcon = null;
        // The map is created lazily, and the first call skips the lookup.
        if (s_imageIcons == null)
        {
            s_imageIcons = new HashMap<String, ImageIcon>();
        }
        else
        {
            imageIcon = s_imageIcons.get(resourceName);
        }
        if (imageIcon == null)
        {
            URL url = SwingHelper.class.getResource(resourceName);
            if (url != null)
            {
                imageIcon = new ImageIcon(url);
            }
            else if (resourceName.endsWith("#New"))
            {
                // The composite is flattened into a BufferedImage, so the cached ImageIcon keeps
                // no link to the two source icons.
                imageIcon = new ImageIcon(createBufferedImage(new IconWithOverlay(getImageIcon(resourceName.substring(0, resourceName.lastIndexOf('#'))), getImageIcon("/com/quavetix/images/NewOverlay.gif"))));
            }
            else if (resourceName.endsWith("#Add"))
            {
                imageIcon = new ImageIcon(createBufferedImage(new IconWithOverlay(getImageIcon(resourceName.substring(0, resourceName.lastIndexOf('#'))), getImageIcon("/com/quavetix/images/AddOverlay.gif"))));
            }
            else if (resourceName.endsWith("#Changed"))
            {
                imageIcon = new ImageIcon(createBufferedImage(new IconWithOverlay(getImageIcon(resourceName.substring(0, resourceName.lastIndexOf('#'))), getImageIcon("/com/quavetix/images/ChangedOverlay.gif"))));
            }
            else if (resourceName.endsWith("#ChangedAnywhere"))
            {
                imageIcon = new ImageIcon(createBufferedImage(new IconWithOverlay(getImageIcon(resourceName.substring(0, resourceName.lastIndexOf('#'))), getImageIcon("/com/quavetix/images/ChangedAnywhereOverlay.gif"))));
            }
            else if (resourceName.endsWith("#NonEditable"))
            {
                imageIcon = new ImageIcon(createBufferedImage(new IconWithOverlay(getImageIcon(resourceName.substring(0, resourceName.lastIndexOf('#'))), getImageIcon("/com/quavetix/images/NonEditableOverlay.gif"))));
            }
            else
            {
                LOGGER.warning("Failed to find image icon: {0}", resourceName);
                // An unknown name yields a 16 x 16 transparent image rather than null, so callers
                // never need a null check.
                imageIcon = new ImageIcon(createBufferedImage(BLANK_16_ICON));
            }
            s_imageIcons.put(resourceName, imageIcon);
        }
        return imageIcon;
    }

    /** @return invalid cursor */
    public static Cursor getInvalidCursor()
    {
        // The empty name is reserved for the invalid cursor and is cached under that key like any
        // other cursor.
        return getCursor("");
    }

    /**
     * Lookup cursor in {@link SwingHelper} class for {@code resourceName} containing: {@code Cursor}, {@code ImageIcon}
     * or {@code Image} image.
     *
     * @param resourceName the resource name
     * @return the {@code Cursor}
     * @throws NullPointerException if the resource name is {@code null}
     */
    public static Cursor getCursor(String resourceName)
    {
        if (resourceName == null)
        {
            throw new NullPointerException("Resource name required");
        }

        Cursor cursor = null;
        if (s_cursors == null)
        {
            s_cursors = new HashMap<String, Cursor>();
        }
        else
        {
            cursor = s_cursors.get(resourceName);
        }

        if (cursor == null)
        {
            if (resourceName.length() == 0)
            {
                cursor = createInvalidCursor();
            }
            else
            {
                String cursorName = null;
                int slashAt = resourceName.lastIndexOf('/');
                int dotAt = resourceName.lastIndexOf('.');
                if (slashAt >= 0 && slashAt < dotAt)
                {
                    cursorName = resourceName.substring(slashAt + 1, dotAt);
                    int hashAt = resourceName.lastIndexOf('#');
                    if (hashAt > dotAt)
                    {
                        cursorName = resourceName.substring(hashAt + 1) + cursorName;
                    }
                    if (OOAName.isOOAName(cursorName))
                    {
                        cursorName = NameFormat.TITLE_CASE.format(OOAName.valueOf(cursorName));
                    }
                }
                // Missing images still produce a cursor, because getImageIcon falls back to a
                // blank image.
                cursor = createCustomCursor(getImageIcon(resourceName).getImage(), cursorName);
            }
            s_cursors.put(resourceName, cursor);
        }
        return cursor;
    }

    /**
     * Create invalid cursor.
     *
     * @return invalid cursor
     */
    public static Cursor createInvalidCursor()
    {
        // getSystemCustomCursor returns null when the system cursor properties do not define this
        // name. It throws AWTException when those properties are malformed. Either way the bundled
        // image is used instead.
        final String CURSOR_NAME = "Invalid.32x32";
        try
        {
            Cursor cursor = Cursor.getSystemCustomCursor(CURSOR_NAME);
            if (cursor != null)
            {
                return cursor;
            }
        }
        catch (AWTException e)
        {
            // Fall back to the bundled invalid cursor image.
        }
        return createCustomCursor(getImageIcon("/com/quavetix/images/Invalid.gif").getImage(), "Invalid");
    }

    /**
     * Create custom cursor with a hotspot of {@code (0, 0)}, which is retrieved from the {@link Toolkit#getDefaultToolkit()
     * default toolkit} by the {@code image} provided.
     *
     * @param image creation image
     * @param name of the {@code Cursor} being created
     * @return the {@code Cursor}
     * @throws NullPointerException if the image is {@code null}
     */
    public static Cursor createCustomCursor(Image image, String name)
    {
        if (image == null)
        {
            throw new NullPointerException("Image required");
        }

        // Use (0, 0) as HotSpot.
        return Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0,  0), name);
    }

    /**
     * Create buffered image of the given {@code component}.
     *
     * @param component for which a buffered image is constructed; a {@code width} or {@code height} below {@code 1}
     *            is treated as {@code 1}
     * @return {@code buffered} of such component
     * @throws NullPointerException if the component is {@code null}
     * @see Component#createImage(int, int)
     */
    public static BufferedImage createBufferedImage(Component component)
    {
        if (component == null)
        {
            throw new NullPointerException("Component required");
        }

        GraphicsConfiguration graphicsConfiguration = component.getGraphicsConfiguration();
        // Both are clamped to at least 1, because BufferedImage and createCompatibleImage reject
        // zero or negative sizes. Components that have not been laid out report 0 x 0.
        int width = Math.max(component.getWidth(), 1);
        int height = Math.max(component.getHeight(), 1);
        BufferedImage buffer;

        // A component that is not displayable has no graphics configuration, so a plain RGB or
        // ARGB image is made. Opacity decides whether an alpha channel is needed.
        if (graphicsConfiguration == null)
        {
            buffer = new BufferedImage(width, height, component.isOpaque() ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        }
        else
        {
            buffer = graphicsConfiguration.createCompatibleImage(width, height, component.isOpaque() ? Transparency.OPAQUE : Transparency.TRANSLUCENT);
        }

        Graphics graphics = buffer.getGraphics();
        try
        {
            // printAll paints the component and its children into the buffer. The Graphics is
            // disposed in finally even if painting throws.
            component.printAll(graphics);
        }
        finally
        {
            graphics.dispose();
        }
        return buffer;
    }

    /**
     * Create a non-opaque {@code BufferedImage} with the same {@code width} and {@code height} as the {@code icon}.
     *
     * @param icon to be painted (at {@code 0, 0}) on the new {@code BufferedImage}
     * @return new {@code BufferedImage}
     * @throws NullPointerException if the icon is {@code null}
     */
    public static BufferedImage createBufferedImage(Icon icon)
    {
        return createBufferedImage(icon, false);
    }

    /**
     * Create a {@code BufferedImage} with the same {@code width} and {@code height} as the {@code icon}.
     *
     * @param icon to be painted (at {@code 0, 0}) on the new {@code BufferedImage}
     * @param opaque if the image is to be opaque or non-opaque
     * @return new {@code BufferedImage}
     * @throws NullPointerException if the icon is {@code null}
     */
    public static BufferedImage createBufferedImage(Icon icon, boolean opaque)
    {
        if (icon == null)
        {
            throw new NullPointerException("Icon required");
        }

        // The size comes straight from the icon and is not clamped. An icon reporting 0 width or
        // height makes this constructor throw IllegalArgumentException.
        BufferedImage buffer = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = buffer.getGraphics();
        try
        {
            // No component is passed, so the icon's paintIcon has to accept a null component.
            icon.paintIcon(null, graphics, 0, 0);
        }
        finally
        {
            graphics.dispose();
        }
        return buffer;
    }

    /**
     * Save {@code image} to a file chosen from a file chooser, with the file chooser defaulting to {@code defaultFile}.
     *
     * @param image to be saved
     * @param dialogTitle of the save file chooser dialog
     * @param defaultFile contains the default directory/file
     * @param parent of the save file chooser dialog
     * @return saved file (non-{@code null}) when the image was saved to a file, else {@code null}
     * @throws NullPointerException if the image, dialog title or default file is {@code null}
     */
    public static File saveImageAs(BufferedImage image, String dialogTitle, File defaultFile, Component parent)
    {
        if (image == null)
        {
            throw new NullPointerException("Buffered image required");
        }
        if (dialogTitle == null)
        {
            throw new NullPointerException("Dialog title required");
        }

        // A bare file name has no parent directory, so it is placed in the current working
        // directory. That gives the chooser a real directory to open.
        if (defaultFile.getParent() == null)
        {
            // Place a bare file name in the current working directory.
            defaultFile = new File(System.getProperty("user.dir", "."), defaultFile.getName());
        }

        FileFilter[] fileFilters = null;
        FileFilter pngFileFilter = null;
        // createFromBufferedImageType rejects TYPE_CUSTOM. Images of that type get no format
        // filters, and the chooser keeps only its default filter.
        if (image.getType() != BufferedImage.TYPE_CUSTOM)
        {
            SortedSet<FileSuffixFilter> sortedFileFilters = new TreeSet<FileSuffixFilter>();
            ImageTypeSpecifier type = ImageTypeSpecifier.createFromBufferedImageType(image.getType());
            // A writer is listed under every format name it serves, so the same provider is met
            // repeatedly. The TreeSet keeps only one of any filters that compare equal and gives
            // the chooser a sorted order.
            for (String formatName: ImageIO.getWriterFormatNames())
            {
                Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(formatName);
                while (iter.hasNext())
                {
                    ImageWriterSpi originatingProvider = iter.next().getOriginatingProvider();
                    if (originatingProvider.canEncodeImage(type))
                    {
                        String[] fileSuffixes = originatingProvider.getFileSuffixes();
                        Arrays.sort(fileSuffixes);
                        // The longest suffix names the filter. For example, {"jpeg", "jpg"} gives
                        // "JPEG Image Files". On equal lengths, the first one in sorted order
                        // wins.
                        String longestFileSuffix = fileSuffixes[0];
                        for (int ii = 1; ii < fileSuffixes.length; ++ii) // Search for longest name
                        {
                            if (fileSuffixes[ii].length() > longestFileSuffix.length())
                            {
                                longestFileSuffix = fileSuffixes[ii];
                            }
                        }
                        FileSuffixFilter fileFilter = new FileSuffixFilter(fileSuffixes, longestFileSuffix.toUpperCase() + " Image Files");
                        sortedFileFilters.add(fileFilter);
                        if (pngFileFilter == null && fileFilter.containsFileSuffix("png"))
                        {
                            pngFileFilter = fileFilter; // Flag this file filter as being the PNG file filter
                        }
                    }
                }
            }

            if (!sortedFileFilters.isEmpty())
            {
                fileFilters = sortedFileFilters.toArray(new FileFilter[sortedFileFilters.size()]);
            }
        }

        JFileChooser fileChooser = new JFileChooser();
        // JFileChooser treats a non-directory here by moving up to a traversable parent. This is
        // set before the filters are added so the chooser opens in the right place.
        fileChooser.setCurrentDirectory(defaultFile);
        fileChooser.setDialogTitle(dialogTitle);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.resetChoosableFileFilters();
        if (fileFilters != null)
        {
            for (FileFilter fileFilter: fileFilters)
            {
                fileChooser.addChoosableFileFilter(fileFilter);
            }
            if (pngFileFilter != null)
            {
                // PNG is preselected when a PNG writer can encode this image type.
                fileChooser.setFileFilter(pngFileFilter);
            }
        }

        if (defaultFile == null || defaultFile.isDirectory())
        {
            fileChooser.setCurrentDirectory(defaultFile);
            fileChooser.setSelectedFile(null);
        }
        else
        {
            fileChooser.setSelectedFile(defaultFile);
        }

        int result = fileChooser.showSaveDialog(parent);
        File file = fileChooser.getSelectedFile();
        if (result == JFileChooser.APPROVE_OPTION && file != null)
        {
            String fileName = file.getName();
            String fileSuffix;
            // lastIndexOf returns -1 when there is no dot, so adding 1 makes the index 0. For
            // example, "a.png" gives index 2 and suffix "png".
            int index = fileName.lastIndexOf('.') + 1;
            if (index > 0)
            {
                fileSuffix = fileName.substring(index);
            }
            else
            {
                // A name typed without a suffix takes one from the selected filter, or "png" for
                // any other filter, and the file name is extended with it. A name ending in '.'
                // keeps an empty suffix. No writer matches that suffix, so ImageIO.write returns
                // false and null is returned.
                FileFilter fileFilter = fileChooser.getFileFilter();
                if (fileFilter instanceof FileSuffixFilter)
                {
                    fileSuffix = ((FileSuffixFilter)fileFilter).getFileSuffix().toLowerCase();
                }
                else
                {
                    fileSuffix = "png"; // Default to PNG file suffix
                }
                file = new File(file.getPath() + '.' + fileSuffix);
            }
            try
            {
                // The suffix is used as the ImageIO format name. ImageIO.write returns false when
                // no writer handles that name.
                if (ImageIO.write(image, fileSuffix, file))
                {
                    LOGGER.info("Saved image as file: {0}", file);
                    return file;
                }
                LOGGER.warning("Failed to save image as file: {0}", file);
            }
            catch (RuntimeException ex)
            {
                LOGGER.warning(ex, "Failed to save image as file: {0}", file);
            }
            catch (IOException ex)
            {
                LOGGER.warning(ex, "Failed to save image as file: {0}", file);
            }
        }
        return null;
    }

    /**
     * Save {@code image} as {@code file} using the file suffix to determine the file format.
     *
     * @param image to be saved
     * @param file to save as
     * @throws NullPointerException if the image or file is {@code null}
     */
    public static void saveImage(BufferedImage image, File file)
    {
        if (image == null)
        {
            throw new NullPointerException("Buffered image required");
        }
        if (file == null)
        {
            throw new NullPointerException("File required");
        }

        String name = file.getName();
        int index = name.lastIndexOf('.') + 1;
        String fileFormat = "png"; // Default to PNG file format
        if (index > 0)
        {
            fileFormat = name.substring(index);
        }
        try
        {
            if (ImageIO.write(image, fileFormat, file))
            {
                LOGGER.info("Saved \"{0}\" image as file: {1}", fileFormat, file);
            }
            else
            {
                LOGGER.warning("Failed to save \"{0}\" image as file: {1}", fileFormat, file);
            }
        }
        catch (RuntimeException ex)
        {
            LOGGER.warning(ex, "Failed to save \"{0}\" image as file: {1}", fileFormat, file);
        }
        catch (IOException ex)
        {
            LOGGER.warning(ex, "Failed to save \"{0}\" image as file: {1}", fileFormat, file);
        }
    }

    /**
     * Change font of given {@code component} to {@code Monospaced}.
     *
     * @param component to change font of
     * @return component
     * @throws NullPointerException if the component is {@code null}
     * @see Font#MONOSPACED
     */
    public static Component setMonospacedFont(Component component)
    {
        if (component == null)
        {
            throw new NullPointerException("Component required");
        }

        Font componentFont = component.getFont();
        if (componentFont != null)
        {
            // Only the family changes. Style and size are kept. A component with no font is left
            // unchanged.
            component.setFont(new Font(Font.MONOSPACED, componentFont.getStyle(), componentFont.getSize()));
        }
        return component;
    }

    /**
     * Change font of given {@code component} size.
     *
     * @param component to change font of
     * @param size change of the font
     * @return component
     * @throws NullPointerException if the component is {@code null}
     * @see Font#Font(String, int, int)
     */
    public static Component offsetFontSize(Component component, int size)
    {
        if (component == null)
        {
            throw new NullPointerException("Component required");
        }

        Font componentFont = component.getFont();
        if (componentFont != null)
        {
            // size is added to the current size and may be negative. For example, 12 with an
            // offset of -2 gives 10.
            component.setFont(new Font(componentFont.getFamily(), componentFont.getStyle(), componentFont.getSize() + size));
        }
        return component;
    }

    /**
     * Set mnemonic and name of {@code menuItem} using {@code &} as the {@link #setNameAndMnemonic(JMenuItem, String,
     * char) delimiter}.
     *
     * @param menuItem to have its mnemonic and name set
     * @param nameAndMnemonic the mnemonic and name in which the mnemonic character shall be preceded with a {@code &}
     * @throws NullPointerException if the menu item or name and mnemonic is {@code null}
     * @see JMenuItem#setMnemonic(char)
     * @see JMenuItem#setDisplayedMnemonicIndex(int)
     * @see JMenuItem#setText(String)
     */
    public static void setNameAndMnemonic(JMenuItem menuItem, String nameAndMnemonic)
    {
        setNameAndMnemonic(menuItem, nameAndMnemonic, '&');
    }

    /**
     * Set mnemonic and name of {@code menuItem} using {@code delimiter}.
     *
     * @param menuItem to have its mnemonic and name set
     * @param nameAndMnemonic the mnemonic and name in which the mnemonic character shall be preceded with a {@code
     *            delimiter}
     * @param delimiter to prefix the mnemonic character
     * @throws NullPointerException if the menu item or name and mnemonic is {@code null}
     * @see JMenuItem#setMnemonic(char)
     * @see JMenuItem#setDisplayedMnemonicIndex(int)
     * @see JMenuItem#setText(String)
     */
    public static void setNameAndMnemonic(JMenuItem menuItem, String nameAndMnemonic, char delimiter)
    {
        if (menuItem == null)
        {
            throw new NullPointerException("Menu item required");
        }
        if (nameAndMnemonic == null)
        {
            throw new NullPointerException("Name and mnemonic required");
        }

        // Only the first delimiter counts. "Save &As" gives the text "Save As", mnemonic 'A' and
        // displayed index 5. A delimiter with nothing after it is shown as typed, and no mnemonic
        // is set.
        int indexOfDelimiter = nameAndMnemonic.indexOf(delimiter);
        if (indexOfDelimiter < 0 || indexOfDelimiter == nameAndMnemonic.length() - 1)
        {
            menuItem.setText(nameAndMnemonic); // No mnemonic supplied
        }
        else
        {
            menuItem.setText(nameAndMnemonic.substring(0, indexOfDelimiter) + nameAndMnemonic.substring(indexOfDelimiter + 1));
            menuItem.setMnemonic(nameAndMnemonic.charAt(indexOfDelimiter + 1));
            // After the delimiter is removed, the mnemonic character sits at the delimiter's old
            // index.
            menuItem.setDisplayedMnemonicIndex(indexOfDelimiter);
        }
    }

    /**
     * Create a unique tab {@code title} using the {@code defaultTabTitle}.
     * <p>
     * If the default tab title is unique, it is the returned. Else, a numerical count is appended using the pattern (" "
     * + '[' + count + ']') where count is the smallest numerical count required to ensure the tab title is unique.
     *
     * @param defaultTabTitle used to construct a unique tab title
     * @param tabbedPane including all the current tabs
     * @param tabCount maximum number of tabs to check uniqueness against, typically the return of {@code
     *            tabbedPane.getTabCount()}
     * @return a unique tab title
     */
    public static String getUniqueTabTitle(String defaultTabTitle, JTabbedPane tabbedPane, int tabCount)
    {
        // Counts tabs whose title is the default title, or the default title followed by " [n]".
        // For example, tabs "Model" and "Model [2]" give 2, so "Model [3]" is tried first.
        int numberOfDuplicateTabs = 0;
        for (int ii = 0; ii < tabCount; ++ii)
        {
            final String TAB_TITLE = tabbedPane.getTitleAt(ii);
            final int TAB_TITLE_LENGTH = TAB_TITLE.length();
            // 4 is the shortest title with a counter, " [d]" with an empty base.
            if (TAB_TITLE_LENGTH >= 4 && TAB_TITLE.charAt(TAB_TITLE_LENGTH - 1) == ']' && SwingHelper.isDigit(TAB_TITLE.charAt(TAB_TITLE_LENGTH - 2)))
            {
                // Case: a tab title with a numerical counter. Strip the numerical counter if any and compare that tab title with the target tab title.
                // For example: "TabTitle" == "TabTitle [1]"
                int endIndex = TAB_TITLE_LENGTH - 2;
                while (endIndex > 0 && SwingHelper.isDigit(TAB_TITLE.charAt(endIndex - 1)))
                {
                    --endIndex; // Find numerical count text end-boundary
                }
                // Titles ending in "]" without the " [" spacer, such as "x2]", are compared whole.
                if (endIndex >= 2 && TAB_TITLE.charAt(endIndex - 1) == '[' && TAB_TITLE.charAt(endIndex - 2) == ' ')
                {
                    // Case: a ' [' before the numerical counter. Trim the numerical counter and spacer, to generate the current tab title.
                    // See below where the numerical counter is constructed.
                    if (TAB_TITLE.substring(0, endIndex - 2).equals(defaultTabTitle))
                    {
                        ++numberOfDuplicateTabs;
                    } // Else - leave the target tab title intact and not match to the current tab title
                }
                else if (TAB_TITLE.equals(defaultTabTitle))
                {
                    ++numberOfDuplicateTabs;
                }
            }
            else if (TAB_TITLE.equals(defaultTabTitle))
            {
                ++numberOfDuplicateTabs;
            }
        }

        if (numberOfDuplicateTabs > 0)
        {
            // The counter goes up until a candidate matches none of the first tabCount titles.
            // There are finitely many tabs, so the loop ends. Gaps in the counters are skipped,
            // not reused: with "A" and "A [3]", the count of 2 tries "A [3]" and then "A [4]".
            for (String tabTitle = defaultTabTitle, tabCounterText = " [" + (numberOfDuplicateTabs + 1) + ']';; tabCounterText = " [" + (++numberOfDuplicateTabs + 1) + ']')
            {
                tabTitle = defaultTabTitle + tabCounterText; // Generate a (possible) unique tab title
                int ii = 0;
                for (; ii < tabCount; ++ii) // Iterate checking against all current tab titles
                {
                    if (tabbedPane.getTitleAt(ii).equals(tabTitle))
                    {
                        break; // Case: tab title is not unique to all the current tab titles
                    }
                }
                if (ii == tabCount)
                {
                    return tabTitle;
                } // Unique tab title
            }
        }
        return defaultTabTitle;
    }

    /** Protected to prevent direct instances. */
    protected SwingHelper()
    {
    }

    /**
     * True if character digit.
     *
     * @param ch to check
     * @return true if character is in range zero through nine inclusive
     */
    private static boolean isDigit(char ch)
    {
        return ch >= '0' && ch <= '9';
    }
}
