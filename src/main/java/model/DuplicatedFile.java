/*
 * Pairs a file name with its size in bytes stored as text; the constructor sets both and getters
 * read them.
 */
package model;

public class DuplicatedFile {
	
	private String FILE_NAME = null;
	private String TOTAL_SIZE_IN_BYTES = null;
	
	// Getters
	public String getFileName() {
		return FILE_NAME;
	}
	
	public String getTotalSizeInBytes() {
		return TOTAL_SIZE_IN_BYTES;
	}

	// Constructor
	public DuplicatedFile(String FILE_NAME, String TOTAL_SIZE_IN_BYTES) {
		this.FILE_NAME = FILE_NAME;
		this.TOTAL_SIZE_IN_BYTES = TOTAL_SIZE_IN_BYTES;
	}
}
