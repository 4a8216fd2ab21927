package it.sai.nss.framework.hc.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The UtilFileManager class is a class with static methods used to read/write
 * the content of a text file and to count the number of lines in a
 * specific file. It also offers a static method to write a serialized
 * object to a file. 
 */

public class UtilFileManager
{
	/**
	 * Counts the number of files that satisfies the filter passed 
	 * into a specific path.  
	 *
	 * @param 	path	the processing folder.
	 * @param 	filter  this method requires an input string like: *.java or 
	 *                  *abc or abc*
	 *
	 * @return int  the file number.
	 */
	static public int countFiles(String path, String filter)
	{
		// da definire mediante un approccio che possa prendere in 
		// considerazione anche combinazioni come **abc.java
		File dir = new File(path);
		// File.list returns null when the path is not a readable directory; that case counts as 0.
		// The filter syntax is defined by UtilListFiles.
		String[] files = dir.list(new UtilListFiles(filter));
		return files != null ? files.length : 0;
	}
	
	/**
	 * Counts the number of non blank lines in a specific file.  
	 *
	 * @param 	fileName	the file name.
	 *
	 * @return int  the line number.
	 */
	static public int countLines(String fileName) throws IOException
	{
		int numOfLines = 0;
		
		// FileReader uses the platform default charset. Lines holding only whitespace are not
		// counted.
		BufferedReader inFile = new BufferedReader(new FileReader(fileName));

		String line;
		try
		{
			while((line = inFile.readLine()) != null)
			{
				// blank lines are skipped  
				if (line.trim().length() > 0)
				{
					numOfLines++;
				}
			}
		}
		finally
		{
			inFile.close();
		}
		return numOfLines;
	}
	
	/**
	 * Gets the list of files into a specific path.  
	 *
	 * @param 	path	the processing folder.
	 * @param 	filter  this method requires an input string like: *.java or 
	 *                  *abc or abc*
	 *
	 * @return  String[]	the array of file names.
	 */
	static public String[] getFileNames(String path, String filter)
	{
		// da definire mediante un approccio che possa prendere in 
		// considerazione anche combinazioni come **abc.java
		File dir = new File(path);
		String[] files = dir.list(new UtilListFiles(filter));
		// A missing directory gives an empty array rather than null.
		return files != null ? files : new String[]{};
	}

	/**
	 * Get the timestamp with which the file was lastly modified
	 *
	 * @param fileName  the absolute name of the file
	 * @return the long value depending on the adopted OS
	 */
	static public long getLastModified(String fileName)
	{
		File file = new File(fileName);
		// File.lastModified returns 0 for a missing file or an I/O error.
		return file.lastModified(); 
	}

	/**
	 * Checks if the file was modified after the timestamp passed
	 *
	 * @param fileName  the absolute name of the file
	 * @param since     the reference timestamp
	 * @return true if the last modification is later than since
	 */
	static public boolean isModified(String fileName, long since)
	{
		File file = new File(fileName);
		// A missing file reads as 0, so it is never reported as modified for a non-negative since.
		return file.lastModified() > since; 
	}

	
	static public boolean isReadWrite(String fileName)
	{
		File file = new File(fileName);
		// A missing file gives false.
		return file.canRead() && file.canWrite(); 
	}

	/**
	 * Reads the content of a text file into a String, with 
	 * "\n" as line breakers.  
	 *
	 * @param 	fileName	the file name.
	 *
	 * @return String  the file content.
	 */
	static public String readFile(String fileName) throws IOException
	{
		StringBuffer text = new StringBuffer();

		BufferedReader inFile = new BufferedReader(new FileReader(fileName));
		// readLine accepts \n, \r and \r\n, and "\n" is added only between lines. For example
		// "a\r\nb\n" becomes "a\nb", with the final line break dropped.
		try
		{
			String line = inFile.readLine();		
			while (line != null) 
			{
				text.append(line);
				line = inFile.readLine();
				if (line != null) 
				{
					text.append("\n");
				}
			}
		}
		finally
		{
			inFile.close();
		}
		return text.toString();
	}
	  
	/**
	 * Reads the content of a specific file and returns the 
	 * line list in an array of strings.  
	 *
	 * @param 	fileName	the file name.
	 *
	 * @return  an array of String.
	 */
	static public String[] readLines(String fileName) throws IOException
	{
		// An empty file gives a zero-length array.
		BufferedReader inFile = new BufferedReader(new FileReader(fileName));

		Vector items = new Vector();
		String curLine;
		try
		{
			while((curLine = inFile.readLine()) != null)
			{
				items.addElement(curLine);
			}
		}
		finally
		{
			inFile.close();
		}
		String[] lines = new String[items.size()];
		items.copyInto(lines);
		return lines;
	}
	
	/**
	 * Removes a file by name.  
	 *
	 * @param 	fileName	the full name of the file
	 *
	 * @return  boolean true if the operation is successful 
	 */
	static public boolean remove(String fileName)
	{
		File file = new File(fileName);
		// Returns false for a missing file or a non-empty directory.
		return file.delete();
	}

	/**
	 * Writes a text file.  
	 *
	 * @param 	fileName	the file name.
	 * @param	text	the text to write.
	 *
	 * @return void.
	 */
	static public void writeFile(String fileName, String text) throws IOException
	{
		PrintWriter outFile = null;
		
		try 
		{
			// FileWriter truncates any existing file and uses the platform default charset.
			outFile = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
			outFile.print(text);
		}
		finally 
		{
			if (outFile != null)
			{
				outFile.close();
			}
		}
	}

	/**
	 * Writes a serialized object to a file.  
	 *
	 * @param 	fileName	the file name.
	 * @param	obj	the object to serialize.
	 *
	 * @return void.
	 */
	static public void writeSerializedFile(String fileName, Object obj) throws IOException
	{
		FileOutputStream outFile = null;
		ObjectOutputStream outStream = null;
		
		try 
		{
			outFile = new FileOutputStream(fileName);
			outStream = new ObjectOutputStream(outFile);
			// Every object reachable from obj must be Serializable, or NotSerializableException is
			// thrown.
			outStream.writeObject(obj);
		}
		finally 
		{
			if (outFile != null)
			{
				outFile.close();
			}
		}
	}

	/**
	 * Creates a file path if not exists 
	 *
	 * @param 	path  the full folder path
	 *
	 * @return void.
	 */
	static public void createPath(String path) throws IOException
	{
		File file = new File(path);

		// Any existing path, even a plain file, is left as it is.
		if (file.exists()) 
		{
			return;
		}

		file.mkdirs();
	}

	/**
	 * Reads the whole content of a file into a String.
	 * 
	 * @param f the file to read
	 * @return the file content, null on read errors
	 */
	public static String fileToStr(File f)
	{
	    // Unlike readFile, this keeps the content verbatim, line endings included. It returns null
	    // instead of throwing on read errors.
	    StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader;
    	try
		{
    		FileReader fr = new FileReader(f);
    		reader = new BufferedReader(fr);
		}
        catch ( FileNotFoundException e)
		{
        	return null;
		}

        char[] buf = new char[1024];
        String readData;
        int numRead = 0;
        
        try
		{
        	while((numRead = reader.read(buf)) != -1)
        	{
        	    readData = String.valueOf(buf, 0, numRead);
        	    fileData.append(readData);
        	    buf = new char[1024];
        	}

        	reader.close();
		}
        catch (IOException e)
		{
        	try
        	{
        		reader.close();
        	}
        	catch (IOException ignored)
        	{
        	}
        	return null;
		}
	    return fileData.toString();
	}	
	

}
