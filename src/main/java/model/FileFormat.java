/*
 * Lists movie, raw image and JPEG formats, each carrying its extension text, which toString
 * returns. CR2 and CRW yield upper-case text and every other constant yields lower case.
 */
package model;

public enum FileFormat {
	
	// Movie
	MTS("mts"),
	MOV("mov"),
	MPG("mpg"),
	MP4("mp4"),
	WMV("wmv"),
	
	// Raw Image
	ARW("arw"),
	CR2("CR2"),
	CRW("CRW"),
	DCR("dcr"),
	MRW("mrw"),
	NEF("nef"),
	ORF("orf"),
	RAF("raf"),
	DNG("dng"),
	PEF("pef"),
	SR2("sr2"),
	
	// Image
	JPG("jpg");
	
	private String formart;

	FileFormat(String formart) {
		this.formart = formart;
	}
	
	@Override
	public String toString() {
		return formart;
	}
}
