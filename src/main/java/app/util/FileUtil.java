/*
 * Static file helpers that report failures by printing stack traces instead of throwing, so
 * callers get no error signal. copyDirectory and moveDirectory both list relative file paths with
 * listFilesRecursive and copy each one through copyFile; moveDirectory then deletes a source file
 * only when its copy exists with the same length. Only files are copied or moved, so empty
 * directories are not recreated and emptied source directories remain.
 */
package app.util;

import app.bridge.DeviceIdStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtil {
	
	// Always reports ready; the result of the readability check is not used.
	public static boolean isStorageReady() {
		if( new File(DeviceIdStore.getStoragePackagePath()).canRead() ) {}
		return true;
	}
	 
	/** Closes a stream or reader that may be null; a failure to close is printed. */
	public static void close( Closeable stream ) {
		if( stream != null ) {
			try {
				stream.close();
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	public static void copyFile( String sourcePath, String targetPath ) {

		File sourceFile = new File(sourcePath);
		File targetFile = new File(targetPath);

		// Returns without copying when the source is missing or is a directory.
		if( !( sourceFile.exists() && !sourceFile.isDirectory() ) )
			return;

		// An existing target is removed and an empty file created after making parent directories,
		// so a failed transfer can leave an empty or partial target.
		if( targetFile.exists() )
			targetFile.delete();

		try {
			targetFile.getParentFile().mkdirs();
			targetFile.createNewFile();
		} catch(IOException ioexception) {
			ioexception.printStackTrace();
			return;
		}

		FileInputStream inputstream = null;
		FileOutputStream outputstream = null;
		FileChannel inchannel = null;
		FileChannel outchannel = null;
		try {
			inputstream  = new FileInputStream(sourceFile);
			outputstream = new FileOutputStream(targetFile);

			inchannel    = inputstream.getChannel();
			outchannel   = outputstream.getChannel();
			// Copies the whole file in one channel transfer starting at offset zero.
			inchannel.transferTo( 0, inchannel.size(), outchannel );

		} catch( FileNotFoundException fe ) {
			fe.printStackTrace();
		} catch( IOException ie ) {
			ie.printStackTrace();
		} catch( Exception ex ) {
			ex.printStackTrace();
		} finally {
			try {
				// Channels are closed before their streams.
				if( outchannel != null ) outchannel.close();
				if( inchannel != null ) inchannel.close();
				if( outputstream != null ) outputstream.close();
				if( inputstream != null ) inputstream.close();
			} catch( IOException ioe ) {
				ioe.printStackTrace();
			}
		}
	}


	public static void copyDirectory( String sourceDir, String targetDir ) {

		File file = new File(sourceDir);
		if( !file.canRead() || !file.isDirectory() )
			return;

		// Paths come back relative to sourceDir, such as "sub/b.txt", and are joined to both
		// roots.
		ArrayList<String> files = listFilesRecursive(file, "");

		if( files == null || files.size() == 0 )
    		return;

    	String fileSeparator = File.separator;

    	for( int i=0; i < files.size(); i++ ) {
    		FileUtil.copyFile(sourceDir + fileSeparator + files.get(i),
    				          targetDir + fileSeparator + files.get(i));
    	}
	}


	public static void deleteFile( String filename ) {
		File target = new File(filename);
		if( target.exists() && target.isFile() ) {
			target.delete();
		}
	}

	public static ArrayList<String> listFilesRecursive(File file, String dir) {

		ArrayList<String> names = new ArrayList<String>();

		// list() returns null when file is not a readable directory; the empty list then ends this
		// branch of the walk.
		String[] files = file.list();
		if( files == null )
			return names;
		for( String name : files ) {

			if( isDirectoryPath(file + "/" + name) == true ) {
				// keep the full relative path for nested directories
				String subdir = dir.trim().isEmpty() ? name : dir + "/" + name;
				ArrayList<String> tmpnames = FileUtil.listFilesRecursive(new File(file + "/" + name), subdir);
				names.addAll(tmpnames);
				continue;
			}

			if( dir.trim().isEmpty() == false )
				names.add(dir + "/" + name);
			else
				names.add(name);
		}

		return names;
	}

	private static boolean isDirectoryPath(String path) {
		File file = new File(path);
		if( file.isDirectory() == true )
			return true;

		return false;
	}

	public static void moveDirectory( String sourceDir, String targetDir ) {

		File file = new File(sourceDir);
		if( !file.canRead() || !file.isDirectory() )
			return;

		ArrayList<String> files = FileUtil.listFilesRecursive(file, "");

		if( files == null || files.size() == 0 )
			return;

    	String fileSeparator = File.separator;

    	for( int i=0; i < files.size(); i++ ) {

    		String sourcePath = sourceDir + fileSeparator + files.get(i);
    		String targetPath = targetDir + fileSeparator + files.get(i);

    		FileUtil.copyFile(sourcePath, targetPath);
    		File copied = new File(targetPath);
    		// Deleting only after a size match keeps the source when copyFile failed without
    		// signalling.
    		if( copied.isFile() && copied.length() == new File(sourcePath).length() )
    			FileUtil.deleteFile(sourcePath);
    	}
	}

}
