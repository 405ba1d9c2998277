package axis.anytime.socket;

/**
 * One AnyTime frame's content: byteData is the body (the JSON bytes). A reply that could not be
 * had (connect or I/O failure) comes back with bError set and an empty body.
 */
public class DataHeader {
	public byte byteCtrl = 0;
	public byte[] byteData = new byte[0];
	public boolean bError = false;

	public DataHeader() {
	}
}
