/*
 * Parses a fixed-width reply header into public fields by copying bytes one after another in
 * layout order.
 */
package axis.custom.header;

public class gridHOut {
	
	public static byte statPREV = 1;
	public static byte statNEXT = 2;
	public static byte statSORT = 4;
	public static byte statEND  = (byte)'@';
	
	/**
	 * The constructor consumes 1+1+16+1+4+80 = 103 bytes.
	 */
	public static int LENGTH = 103;
    public byte mode;
    public byte sort;
    public byte[] symbol = new byte[16]; 
    public byte stat;
    public byte[] page = new byte[4];
    public byte[] save = new byte[80];
    
    
    /* Layout: mode(1) sort(1) symbol(16) stat(1) page(4) save(80) */
    public gridHOut(byte[] data)
    {
    	// Shorter input leaves every field zero, and bytes past 103 are ignored.
    	if (data.length < LENGTH)
    		return;
    
    	int pi = 0;
    	int i =0;
    	mode = data[pi++];
    	sort = data[pi++];
    	for(i = 0; i<symbol.length; i++)
    		symbol[i] = data[pi++];
    	stat = data[pi++];
    	for(i = 0; i<page.length; i++)
    		page[i] = data[pi++];
    	for(i = 0; i<save.length; i++)
    		save[i] = data[pi++];

    }

}
