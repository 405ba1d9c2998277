/*
 * Holds one alert message decoded from a JSON object and turns it into a display label and an icon
 * file name. The JSON constructor reads fixed keys through AxisAnyTimeFunction.getJsonString and
 * passes each value to a setter that trims it and maps null or blank to "", so no string field is
 * ever null. The message type then picks the icon. buildLabel later combines type, title, source
 * name and body into one line of text. The selected flag is plain state kept for the caller.
 */
package app.settings;

import axis.anytime.socket.AxisAnyTimeFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertMessage {



    /**
     * Message type code that drives both chooseIcon and buildLabel; it is matched as an exact
     * string such as "100" or "400".
     */
    private String msgType = "";
    private String title = "";
    private String searchKey = "";
    private String date = "";
    private String time = "";
    private String sourceName = "";
    /**
     * Used as the whole label when the type is "400".
     */
    private String context = "";
    /**
     * Not filled from JSON; GridDataManager writes a date heading here for the first message of
     * each date.
     */
    private String subtitle = "";
    private String body = "";
    private String icon = "";
    private boolean selected = false;

    /**
     * Icon file names that getIcon returns; chooseIcon stores one of these in icon according to
     * the message type.
     */
    private String iconDefault 	 = "icon_assistant1.png";
    private String iconGeneral 	 = "icon_assistant2.png";
    private String iconStock 	 = "icon_assistant3.png";
    private String iconFx 		 = "icon_assistant4.png";
    private String iconFxAlt 	 = "icon_assistant4.png";

    public AlertMessage() {
        msgType = "";
        title = "";
        searchKey = "";
        date = "";
        time = "";
        sourceName = "";
        subtitle = "";
        body = "";
        icon = "";
        selected = false;
    }

    /**
     * Builds the message from the text of one JSON object; malformed JSON leaves every field at
     * its "" initial value.
     */
    public AlertMessage(String json) {
        parseJson( json );
    }


    /**
     * The keys differ from the field names: "msgGubn" fills the type, "hnam" the source name and
     * "msgBody" the body. The type must be set before chooseIcon runs, because chooseIcon reads
     * the trimmed field. If a JSONException occurs it is printed, and fields not yet set keep
     * their "" initial values.
     */
    private void parseJson(String jsonMsg) {
        try {

            JSONObject json = new JSONObject(jsonMsg);

            setMsgType( AxisAnyTimeFunction.getJsonString(json, "msgGubn") );
            setTitle(AxisAnyTimeFunction.getJsonString(json, "title"));
            setSearchKey(AxisAnyTimeFunction.getJsonString(json, "searchKey"));
            setDate(AxisAnyTimeFunction.getJsonString(json, "date"));
            setTime(AxisAnyTimeFunction.getJsonString(json, "time"));
            setSourceName( AxisAnyTimeFunction.getJsonString(json, "hnam") );
            setBody( AxisAnyTimeFunction.getJsonString(json, "msgBody") );

            chooseIcon(msgType);

            setContext( AxisAnyTimeFunction.getJsonString(json, "context") );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDate() {
        return date;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Every setter follows the same rule: null, empty or whitespace-only input stores "", and
     * anything else is stored trimmed.
     */
    public void setMsgType(String msgType) {
        if( msgType == null || msgType.trim().length() <= 0 ) {
            this.msgType = "";
        }
        else {
            this.msgType = msgType.trim();
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setSearchKey(String searchKey) {
        if( searchKey == null || searchKey.trim().length() <= 0 ) {
            this.searchKey = "";
        }
        else {
            this.searchKey = searchKey.trim();
        }
    }

    public String getMsgType(){
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceName() {
        return sourceName;
    }
    public String getBody() {
        return body;
    }

    public String getSearchKey(){
        return searchKey;
    }

    public String getTime() {
        return this.time;
    }

    /**
     * Builds the label as prefix, then title and a space, then source name, then body, with no
     * separator between source name and body. Each known type adds a fixed prefix ending in a
     * space, and 110 and 120 share one. An unknown type adds no prefix, and type 400 returns only
     * context. For example, type 100 with title T, source S and body B gives the 100 prefix
     * followed by "T SB".
     */
    public String buildLabel() {
        StringBuffer sb = new StringBuffer();
        String appender = "";

        if( msgType.equals("100") ) 			appender = "시세포착 ";
        else if( msgType.equals("110") ) 		appender = "종목알림 ";
        else if( msgType.equals("120") ) 		appender = "종목알림 ";
        else if( msgType.equals("300") ) 		appender = "주식창알림 ";
        else if( msgType.equals("310") ) 		appender = "뉴스알림 ";
        else if( msgType.equals("320") ) 		appender = "매매전략 ";
        else if( msgType.equals("330") ) 		appender = "정보노트 ";
        else if( msgType.equals("400") ) 		return sb.append(context).toString();

        sb.append(appender);

        // A message with this exact title skips the title and keeps the body. Otherwise types 320
        // and 330 drop the title and also clear the stored body field. Their label then shows only
        // prefix and source name, and getBody returns "" afterwards.
        if( !title.equals("주식비타민") ) {
            if( !msgType.equals("320") && !msgType.equals("330") ) {
                sb.append(title);
                sb.append(" ");
            }
            else {
                body = "";
            }
        }

        sb.append(sourceName);
        sb.append(body);

        return sb.toString();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }




    public void setContext(String context) {
        if( context == null || context.trim().length() <= 0 ) {
            this.context = "";
        }
        else {
            this.context = context.trim();
        }
    }

    public void setDate(String date) {
        if( date == null || date.trim().length() <= 0 ) {
            this.date = "";
        }
        else {
            this.date = date.trim();
        }
    }

    public void setSubtitle(String subtitle) {
        if( subtitle == null || subtitle.trim().length() <= 0 ) {
            this.subtitle = "";
        }
        else {
            this.subtitle = subtitle.trim();
        }
    }

    /**
     * Maps 410 to the default icon, 100, 110 and 120 to the stock icon, and 320 and 330 to their
     * own entries. Anything else, including "", gets the general icon. The argument must not be
     * null, since equals is called on it.
     */
    public void chooseIcon(String _msgType)
    {
        if(_msgType.equals("410")) //default
            this.icon =  iconDefault;
        else if(_msgType.equals("100") || _msgType.equals("110") || _msgType.equals("120"))
            this.icon = iconStock;
        else if(_msgType.equals("320"))
            this.icon = iconFx;
        else if(_msgType.equals("330"))
            this.icon = iconFxAlt;
        else
            this.icon = iconGeneral;
    }

    public void setBody(String msgBody) {
        if( msgBody == null || msgBody.trim().length() <= 0 ) {
            this.body = "";
        }
        else {
            this.body = msgBody.trim();
        }
    }

    public void setTitle(String title) {
        if( title == null || title.trim().length() <= 0 ) {
            this.title = "";
        }
        else {
            this.title = title.trim();
        }
    }

    public void setSourceName(String sourceName) {
        if( sourceName == null || sourceName.trim().length() <= 0 ) {
            this.sourceName = "";
        }
        else {
            this.sourceName = sourceName.trim();
        }
    }

    public void setTime(String time) {
        if( time == null || time.trim().length() <= 0 ) {
            this.time = "";
        }
        else {
            this.time = time.trim();
        }
    }

}
