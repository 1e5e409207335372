package com.quavetix.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * This class provides some commonly used manipulations for file names
 * and files. All methods are static.
 */
abstract public class FileHelper
{
	/**
	 * The user directory of the current system (if valid)
	 */
	
	static public File getUserDirectory()
	{
		// Invariant: obtain the user directory, but avoid empty strings
		String fileName = FileHelper.getUserDirectoryPath("");

		// The empty default turns an unset or unreadable property into null rather than a File for
		// the empty path.
		return fileName.length() > 0 ? new File(fileName) : null;
	}
	
	
	static public String getUserDirectoryPath(String defaultValue)
	{
		// Get the user directory name, substituting given default value if it is not set
		// Warning: with a security manager installed, the directory may not be readable
		
		try
		{
			return System.getProperty("user.dir", defaultValue);
		}
		catch (SecurityException e)
		{
			return defaultValue;
		}
	}
	
	
	/**
	 * The user home directory of the current system (if valid)
	 */
	
	static public File getUserHomeDirectory()
	{
		// Invariant: obtain the user home directory, but avoid empty strings
		String fileName = FileHelper.getUserHomeDirectoryPath(""); 

		return fileName.length() > 0 ? new File(fileName) : null;
	}
	
	
	static public String getUserHomeDirectoryPath(String defaultValue)
	{
		// Get the user's home directory name, substituting given default value if it is not set
		// Warning: with a security manager installed, the directory may not be readable
		
		try
		{
			return System.getProperty("user.home", defaultValue);
		}
		catch (SecurityException e)
		{
			return defaultValue;
		}
	}
	
	
	/**
	 * Get the application home directory. If the given system property is set, its
	 * value is used. Otherwise the user directory is used, or its parent if the user
	 * directory is named "bin".
	 * @param homeProperty The name of a system property defining the home directory
	 * @return The home directory to use, or null if none is known
	 */

	public static File getApplicationHomeDirectory(String homeProperty)
	{
		String directoryName = null;
		
		try
		{
			// System.getProperty throws for a null or empty key, so homeProperty must be a
			// non-empty name.
			directoryName = System.getProperty(homeProperty);
		}
		catch (SecurityException exception)
		{
			// Use the fall-back alternative below
		}
		
		if (directoryName != null)
		{
			return new File(directoryName);
		}
		
		File userDirectory = FileHelper.getUserDirectory();
		
		// A working directory named "bin" maps to its parent; for example, /opt/app/bin gives
		// /opt/app.
		return userDirectory == null ? null :
			userDirectory.getName().equals("bin") ? userDirectory.getParentFile() :
			userDirectory;
	}
	
	
	/**
	 * Get the portion of a full path name consisting of everything except 
	 * the trailing file name portion. The result does not include the file 
	 * separator before the file name. If the parent is a root directory or
	 * there is no parent, the result is empty.
	 * @param fullFileName
	 */
	
	public static String getParentPath(String fullFileName)
	{
		// Invariant: null not allowed
		if (fullFileName == null)
		{
			throw new NullPointerException("Path required");
		}

		// Trim trailing file separators

		int length = fullFileName.length();
		
		while (length > 0 && FileHelper.isFileSeparator(fullFileName.charAt(length - 1)))
		{
			length--;
		}

		// Special handling for empty string and Windows drive root directory name

		if (length == 0 || fullFileName.charAt(length - 1) == ':')
		{
			// This covers "", a path of only separators, and drive names such as "C:" or "C:\".
			return "";
		}
		
		// Find the separator before the trailing name

		int index = fullFileName.lastIndexOf(File.separatorChar, length - 1);
		
		if (index < 0)
		{
			// Maybe this is a Unix file pathname

			index = fullFileName.lastIndexOf('/', length - 1);
			
			if (index < 0)
			{
				// Neither type of separator occurs in the string

				return "";
			}
		}

		if (index == 0)
		{
			// The parent is the root directory, and the result is an empty one

			return "";
		}
		
		// Watch for a root directory before the separator

		char mark = fullFileName.charAt(index - 1);
		
		// A separator preceded by another separator or by a colon marks a root, as in "C:\x" or
		// "//x", so the parent is empty.
		if (FileHelper.isFileSeparator(mark) || mark == ':')
		{
			return "";
		}
			
		// The result extent appears to be meaningful

		return fullFileName.substring(0, index);
	}
	
	
	/**
	 * '/' is accepted on every platform, alongside the native separator.
	 */
	private static boolean isFileSeparator(char character)
	{
		return character == File.separatorChar || character == '/';
	}

	
	/**
	 * Get the portion of a full path name corresponding to the file name,
	 * ignoring the directory part.
	 * @param fullFileName
	 */
	
	public static String getFileName(String fullFileName)
	{
		// Invariant: get the file name without the directory part
		if (fullFileName == null)
		{
			throw new NullPointerException("Path required");
		}

		// The native separator is searched first, and '/' only if none is found. A name ending in
		// a separator yields "".
		int index = fullFileName.lastIndexOf(File.separatorChar) + 1;
		
		if (index == 0)
		{
			// Perhaps this file is named with Unix pathnames

			index = fullFileName.lastIndexOf('/') + 1;
		}
		
		return fullFileName.substring(index);
	}
	

	/**
	 * Get the portion of a full file name excluding the suffix and directory
	 * components. In other words, get the file name less extension.
	 * @param fullFileName
	 */
	
	public static String getFileNameExcludingSuffix(String fullFileName)
	{
		// Invariant: get the file name without the directory or suffix part
		if (fullFileName == null)
		{
			throw new NullPointerException("Path required");
		}

		int start = fullFileName.lastIndexOf(File.separatorChar) + 1;
		
		if (start == 0)
		{
			// Perhaps this file is named with Unix pathnames

			start = fullFileName.lastIndexOf('/') + 1;
		}
			
		// Find the dot before the suffix, if any

		int index = fullFileName.lastIndexOf('.');
		
		// A dot before the name part belongs to a directory, so the whole name is kept. A name
		// starting with a dot, such as ".profile", yields the empty string.
		if (index < start)
		{
			// No dot in the name, so all characters are retrieved

			index = fullFileName.length();
		}

		return fullFileName.substring(start, index);
	}
	
	
	/**
	 * Get the portion of a full path name consisting of the suffix, excluding 
	 * the leading dot. The result is empty if the file name has no suffix.
	 * @param fullFileName
	 */
	
	public static String getFileSuffix(String fullFileName)
	{
		// Invariant: get the file suffix (does not include final dot)
		if (fullFileName == null)
		{
			throw new NullPointerException("Path required");
		}

		// Find the character after the last dot, if any

		int index = fullFileName.lastIndexOf('.') + 1;
		
		// Validate that the suffix does not include a separator

		boolean isValid;
		
		// "x.tar.gz" gives "gz", both "x." and "a.b/c" give "", and ".profile" gives "profile".
		isValid = index > 0;
		isValid = isValid && fullFileName.indexOf(File.separatorChar, index) < 0;
		isValid = isValid && fullFileName.indexOf('/', index) < 0;
		
		return isValid ? fullFileName.substring(index) : "";
	}
	
	
	/**
	 * Get a path name relative to the given parent path. Both paths have their
	 * separators normalized first. The parent path is shortened one level at a
	 * time, adding a ".." prefix for each level, until it is a prefix of the path.
	 * For example,
	 * <ul>
	 * <li> "data/A" relative to "data" yields "A" </li>
	 * <li> "data/A" relative to "data/B" yields "../A" </li>
	 * </ul>
	 * If no common parent path is found, the normalized path is returned.
	 * @param fileName
	 * @param prefixPath
	 */
	
	public static String toRelativePath(String fileName, String prefixPath)
	{
		// Invariant: eliminate redundant prefix path if it applies
		if (fileName == null)
		{
			throw new NullPointerException("Path required");
		}

		if (prefixPath == null)
		{
			throw new NullPointerException("Parent path required");
		}

		// Normalize file separators

		fileName = fileName.replace('/', File.separatorChar);
		prefixPath = prefixPath.replace('/', File.separatorChar);
		
		// Iteratively shorten the prefix path

		StringBuilder builder = new StringBuilder();
		
		while (prefixPath.length() > 0)
		{
			int length = prefixPath.length();
			char mark = prefixPath.charAt(length - 1);
			
			// A prefix ending in ':' or a separator counts as a root and stops the search. So a
			// prefix with a trailing separator returns the path unchanged apart from separators.
			if (mark == ':' || mark == File.separatorChar)
			{
				// Special case: a root directory name was reached

				break;
			}
			
			// The separator check stops "data" from matching "database/x". A path equal to the
			// prefix never matches, since it must be longer.
			if (fileName.length() > length && 
				fileName.startsWith(prefixPath) &&
				fileName.charAt(length) == File.separatorChar)
			{
				// Trim initial prefix from the file name
				
				return builder.append(fileName, length + 1, 
					fileName.length()).toString();
			}
			
			// Eliminate a trailing part of the prefix path, and add a ".." level
			
			prefixPath = FileHelper.getParentPath(prefixPath);

			// For "data/A" against "data/B", the prefix "data/B" fails, so it shortens to "data"
			// and the builder holds "../". Then "A" is appended, giving "../A".
			builder.insert(0, File.separatorChar).insert(0, "..");
		}

		// No common parent path, return original file name
		
		return fileName;
	}
	
	
	/**
	 * Resolve a path name against the given parent path. An absolute path, or any
	 * path when no parent path is given, is returned unchanged. Otherwise each
	 * leading "../" of the path removes one level of the parent path, and the rest
	 * of the path is appended to the parent path. For example,
	 * <ul>
	 * <li> "A" and "data" yield "data/A" </li>
	 * <li> "../B" and "data/A" yield "data/B" </li>
	 * </ul>
	 * @param fileName
	 * @param prefixPath
	 */
	
	public static String toAbsolutePath(String fileName, String prefixPath)
	{
		// Invariant: resolve the file name through the prefix path if it applies
		String result;
		
		// A null fileName fails in isAbsolutePath. With no prefix, the name is returned without
		// separator normalization.
		if (FileHelper.isAbsolutePath(fileName) || prefixPath == null)
		{
			// File name is already absolute, or no prefix is provided
			
			result = fileName;
		}
		else
		{
			// Normalize file separators

			fileName = fileName.replace('/', File.separatorChar);
			prefixPath = prefixPath.replace('/', File.separatorChar);

			// Eliminate any leading "../" prefixes in the file name

			int index = 0;
			
			// Each leading "../" costs one prefix level, but only while the prefix still holds a
			// separator and only when text follows it. For "../B" against "data/A" the prefix
			// becomes "data" and the result "data/B". Against "data" alone, the ".." stays in the
			// result.
			while (fileName.length() > index + 3 && 
				fileName.startsWith("..", index) &&
				fileName.charAt(index + 2) == File.separatorChar &&
				prefixPath.indexOf(File.separatorChar) >= 0)
			{
				// Each ".." eliminates the prefix path's name
				
				prefixPath = FileHelper.getParentPath(prefixPath);
				index += 3;
			}
			
			// Resolve the file name through the shortened prefix

			fileName = fileName.substring(index);
			
			result = new File(prefixPath, fileName).getPath();
		}
		
		return result;
	}
	

	/**
	 * Check whether the supplied path name is absolute
	 * @param path
	 */
	
	static public boolean isAbsolutePath(String path)
	{
		// Invariant: verify whether path starts from the root
		if (path == null)
		{
			throw new NullPointerException("Path required");
		}

		return new File(path).isAbsolute();
	}
	

	/**
	 * Convert file into external form matching URLs.
	 * A URL of the form "file:/..." is rewritten to the form "file:///...".
	 * @param file to convert
	 * @return the file's URL
	 * @throws MalformedURLException if anything goes wrong
	 */
	
	static public String toURLExternalForm(File file) 
	    throws MalformedURLException
	{
		// Invariant: get the external form of a file
		if (file == null)
		{
			throw new NullPointerException("File required");
		}

	    String urlExternalForm = file.toURI().toURL().toExternalForm();
	    
	    // Use the three-slash form for file URLs
	    
	    if (urlExternalForm.startsWith("file:/") &&
	    	!urlExternalForm.startsWith("file:///")) 
	    {
	        urlExternalForm = "file:///" + urlExternalForm.substring("file:/".length());
	    }	    
	    
	    return urlExternalForm;
	}
	

	
	/**
	 * Load the text of a file fully into a string
	 * @param file to load
	 * @return the contents as a string with embedded newline characters
	 * @throws IOException 
	 */
	
	static public String loadText(File file) 
		throws IOException
	{
		// Invariant: get the file contents as a string
		if (file == null)
		{
			throw new NullPointerException("File required");
		}
		
		// Allocate room for the file size in bytes
		
		long length = file.length();
		
		if (length > Integer.MAX_VALUE)
		{
			throw new IOException("File too big to load");
		}
		
		// The capacity is the byte count, which is only an estimate, since the character count may
		// differ. FileReader decodes with the platform default charset.
		StringBuilder builder = new StringBuilder((int) length);
		BufferedReader reader = new BufferedReader(new FileReader(file));
		
		try
		{
			String line;
			
			// readLine drops \n, \r\n and \r alike, and each line gets '\n' back. So all line ends
			// become '\n', and a non-empty result always ends with one.
			for (line = reader.readLine(); 
				 line != null; 
				 line = reader.readLine())
			{
				builder.append(line).append('\n');
			}
		}
		finally
		{
			reader.close();
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Save the text to a file. The text may contain embedded newline 
	 * characters, which are converted to their platform-specific 
	 * equivalent.
	 *  
	 * @param text to save into the specified file
	 * @param file to receive the specified text
	 * @throws IOException if the file cannot be saved
	 */
	
	
	static public void saveText(String text, File file) 
		throws IOException
	{
		// Invariant: save file, transforming newline to platform-specific line separator
		if (text == null)
		{
			throw new NullPointerException("Text required");
		}
		
		if (file == null)
		{
			throw new NullPointerException("File required");
		}
		
		// FileWriter truncates an existing file and encodes with the platform default charset.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		
		try
		{
			int start = 0;
			int index = text.indexOf('\n');
			
			while (index >= 0)
			{
				// Write the line up to the newline, then a platform line separator
				
				writer.write(text, start, index - start);
				// newLine writes the platform line separator. Text after the last '\n' is written
				// without one.
				writer.newLine();
				
				start = index + 1;
				index = text.indexOf('\n', start);
			}
			
			// Write any trailing characters

			writer.write(text, start, text.length() - start);
		}
		finally
		{
			writer.close();
		}
	}

	
	/**
	 * Back up the specified file by renaming it to the base file name followed by
	 * "~" and a sequence number. Existing backups are first moved up one number
	 * in turn, so the newest backup has number 1.
	 * 
	 * @param fileToBackup to be backed up
	 * @return true if file was backed up or does not exist, false if this failed
	 */
	
	public static boolean backupFile(File fileToBackup)
	{
		// Invariant: backup the associated file, if possible
		return FileHelper.backupFile(fileToBackup, Integer.MAX_VALUE);
	}


	/**
	 * Back up the specified file by renaming it to the base file name followed by
	 * "~" and a sequence number. Existing backups are first moved up one number
	 * in turn, so the newest backup has number 1.
	 * 
	 * @param fileToBackup to be backed up
	 * @param maximumBackups - the maximum number of backups to keep; backups numbered
	 * higher are deleted on exit
	 * @return true if file was backed up or does not exist, false if this failed
	 */
	
	public static boolean backupFile(File fileToBackup, int maximumBackups)
	{
		// Invariant: backup the associated file, if possible
		return FileHelper.backupFile(fileToBackup, maximumBackups, 1);
	}
	
	
	private static boolean backupFile(File fileToBackup, int maximumBackups, int version)
	{
		// Invariant: return true if and only if file is safely out of the way
		if (fileToBackup == null)
		{
			throw new NullPointerException("File required");
		}
		
		if (!fileToBackup.exists())
		{
			// Nothing to move out of the way
			
			return true;
		}
		
		// A directory in any backup slot makes the whole chain fail.
		if (fileToBackup.isDirectory())
		{
			// Directories are not backed up
			
			return false;
		}
			
		String pathName = fileToBackup.getPath();
		// Everything from the last '~' in the name part is dropped before numbering, so f~1 is
		// renamed to f~2 rather than f~1~2. Only the native separator bounds the name part.
		int index = pathName.lastIndexOf('~');
		
		if (index >= 0 && index > pathName.lastIndexOf(File.separatorChar))
		{
			// Chop off any trailing "~" and backup number
			
			pathName = pathName.substring(0, index);
		}
		
		File backupFile = new File(pathName + '~' + version);
		
		// The recursion frees the slot first. With f, f~1 and f~2 present, f~2 becomes f~3, then
		// f~1 becomes f~2, then f becomes f~1. If any step fails nothing further is renamed, but
		// backups already moved stay moved.
		if (!FileHelper.backupFile(backupFile, maximumBackups, version+1))
		{
			// The existing backup could not be moved out of the way
			
			return false;
		}
		
		// renameTo returns false on failure rather than throwing. A copy numbered above
		// maximumBackups stays until the JVM exits, when deleteOnExit removes it.
		if (fileToBackup.renameTo(backupFile))
		{
			// File successfully backed up
			
			if (version > maximumBackups)
			{
				// Ensure that the backup will be deleted on exit
				
				backupFile.deleteOnExit();
			}
				
			return true;
		}
		
		// The rename failed
		
		return false;
	}


	public static void undoBackupFile(File file)
	{
		// Does nothing
	}

	
    /**
     * Protected so that subclasses can exist; because the class is abstract, it cannot be
     * instantiated directly.
     */
    protected FileHelper()
	{
        super();
	}
}
