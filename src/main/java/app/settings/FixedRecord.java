/*
 * Decodes one fixed-length record of MS949 bytes into seven trimmed text fields. The widths below
 * fix each field's offset: kind at 0, code at 1, name at 13, category at 53, content at 55, extra
 * at 195 and remark at 335. RecordList walks a buffer one record length at a time and builds one
 * record per step.
 */
package app.settings;

import java.io.UnsupportedEncodingException;

public class FixedRecord {

	// 고정 길이 레코드의 필드별 바이트 길이 (MS949)
	public static final  int 	KIND_LENGTH 	 = 1;
	public static final  int 	CODE_LENGTH 	 = 12;
    public static final  int 	NAME_LENGTH 	 = 40;
	public static final  int 	CATEGORY_LENGTH  = 2;
	public static final  int 	CONTENT_LENGTH 	 = 140;
    public static final  int 	EXTRA_LENGTH 	 = 140;
    public static final  int 	REMARK_LENGTH 	 = 140;


	/**
	 * 1 + 12 + 40 + 2 + 140 + 140 + 140 = 475 bytes; RecordList uses this as the stride between
	 * records.
	 */
	public static final  int 	RECORD_LENGTH  = KIND_LENGTH + CODE_LENGTH + NAME_LENGTH + CATEGORY_LENGTH + CONTENT_LENGTH + EXTRA_LENGTH + REMARK_LENGTH;

	private String kind 	= "";
	private String code     = "";
	private String name 	= "";
	private String category = "";
	private String content 	= "";
	private String extra 	= "";
    private String remark 	= "";

	/**
	 * Copies len bytes from start and decodes them as MS949. It returns null when the field would
	 * run past the array, when len is below 1, or when the charset is unavailable. The setters
	 * turn that null into "", so a short buffer yields empty trailing fields instead of an
	 * exception.
	 */
	private String decodeField(byte[] bytes, int start, int len) {
		if( bytes.length < (start + len) ) 	return null;
		if( len < 1 ) 						return null;

		byte[] readbuffer = new byte[len];

		int end = start + len;
		for( int i = start; i < end; i++ ) {
			readbuffer[i-start] = bytes[i];
		}

		String str = null;
		try {
			str = new String(readbuffer, "MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Reads the fields in layout order, advancing pos by each width. The setters' trim removes
	 * leading and trailing characters up to U+0020, such as space or NUL padding in the
	 * fixed-width slots.
	 */
	private void parseFields(byte[] bytes, int offset) {

		int pos = offset;

		setKind( decodeField(bytes, pos, KIND_LENGTH) );
		pos += KIND_LENGTH;

		setCode( decodeField(bytes, pos, CODE_LENGTH) );
		pos += CODE_LENGTH;

		setName( decodeField(bytes, pos, NAME_LENGTH) );
		pos += NAME_LENGTH;

		setCategory( decodeField(bytes, pos, CATEGORY_LENGTH) );
		pos += CATEGORY_LENGTH;

		setContent( decodeField(bytes, pos, CONTENT_LENGTH) );
		pos += CONTENT_LENGTH;

		setExtra( decodeField(bytes, pos, EXTRA_LENGTH) );
        pos += EXTRA_LENGTH;

		setRemark( decodeField(bytes, pos, REMARK_LENGTH) );
	}

	public FixedRecord(byte[] bytes, int offset) {
		parseFields(bytes, offset);
	}

	public FixedRecord() {
		kind 	 = "";
		code 	 = "";
        name 	 = "";
		category = "";
		content  = "";
        extra    = "";
        remark   = "";
	}

	public String getCode() {
		return code;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * Joins content, extra and remark with "||", first splitting content at character 30 when it
	 * is longer. For example, a 35-character content gives its first 30 characters, "||", its last
	 * 5, then "||", extra, "||" and remark. Empty extra and remark still leave the separators, as
	 * in "abc||||".
	 */
	public String toDisplayString() {
		String toString = content;
        if(content.length() > 30)
            toString = content.substring(0, 30) + "||" + content.substring(30);

		toString += "||" + extra + "||" + remark;

        return toString;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public String getRemark() {
		return remark;
	}

	public String getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}


	public void setCode(String code) {
		if( code == null || code.trim().length() <= 0 ) {
			this.code = "";
		}
		else {
			this.code = code.trim();
		}
	}

	public void setCategory(String category) {
		if( category == null || category.trim().length() <= 0 ) {
			this.category = "";
		}
		else {
			this.category = category.trim();
		}
	}

	public void setContent(String content) {
		if( content == null || content.trim().length() <= 0 ) {
			this.content = "";
		}
		else {
			this.content = content.trim();
		}
	}

    public void setExtra(String extra) {
        if( extra == null || extra.trim().length() <= 0 ) {
            this.extra = "";
        }
        else {
			this.extra = extra.trim();
        }
    }

    public void setRemark(String remark) {
        if( remark == null || remark.trim().length() <= 0 ) {
            this.remark = "";
        }
        else {
			this.remark = remark.trim();
        }
    }

	public void setKind(String kind) {
		if( kind == null || kind.trim().length() <= 0 ) {
			this.kind = "";
		}
		else {
			this.kind = kind.trim();
		}
	}

	public void setName(String name) {
		if( name == null || name.trim().length() <= 0 ) {
			this.name = "";
		}
		else {
			this.name = name.trim();
		}
	}

}
