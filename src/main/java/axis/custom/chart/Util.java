/*
 * Formatting helpers: thousands separators for numeric strings, byte-range decoding, and
 * conversion between a count of seconds and a six-digit HHMMSS value.
 */
package axis.custom.chart;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class Util
{

    /**
     * Above 9999999 the integer part is rebuilt digit by digit, since Double.toString switches to
     * exponent notation there. Example: 12345678.9 grows the probe to 1e8, so eight digits are
     * peeled off with % 10 and / 10, giving "12345678" and then "12,345,678". Smaller values keep
     * only their integer part.
     */
    public static String DoubleConvertOriginalString(double a_dVal){
        String strReturnStr = "";
        String strTmp = "";
        double dTmpVal = 1.0f;
        int nCipher = 0;

        if( 9999999.0f < a_dVal ){
            while(true){
                if( dTmpVal > a_dVal )
                    break;
                dTmpVal *= 10.0f;
                nCipher++;
            }

            for(int i = 0; i < nCipher; i++){
                strTmp = String.valueOf( (int)(a_dVal % 10.0f) );
                strReturnStr = strTmp + strReturnStr;
                a_dVal /= 10.0f;
            }
            return FormatCommaDotInt(strReturnStr);
        }
        else{
            return FormatCommaDotInt(a_dVal + "");
        }
    }

    public static String FormatCommaDot( String str )
    {
        int index = str.indexOf( "." );
        if( index == -1 ) return FormatComma( str );	// '.'가 포함되어 있지 않은 경우 처리.

        String str1 = str.substring( 0, index );
        String str2 = str.substring( index );
        // Keeps the dot and at most two fractional digits, truncating: "1234.567" becomes
        // "1,234.56".
        if( str2.length() > 3 ) return FormatComma( str1 ) + str2.substring(0,3);
        else					return FormatComma( str1 ) + str2;
    }

    public static String FormatCommaDot( float data )
    {
        // BigDecimal.toPlainString avoids the exponent form Float.toString gives for very large or
        // small values.
        return FormatCommaDot( new BigDecimal( Float.toString( data ) ).toPlainString() );
    }


    public static String FormatCommaDotInt( String str )
    {
        int index = str.indexOf( "." );
        if( index == -1 ) return FormatComma( str );	// '.'가 포함되어 있지 않은 경우 처리.

        String str1 = str.substring( 0, index );
        String str2 = str.substring( index );
        // Both branches drop the fraction and group only the integer part.
        if( str2.length() > 3 ) return FormatComma( str1 );
        else					return FormatComma( str1 );
    }

    public static String FormatComma( String str )
    {
        // Strings of three characters or fewer, and any containing a dot, come back unchanged; a
        // leading minus is removed here and put back before the digits.
        if( str.length() <= 3 )	return str;

        if( str.indexOf( '.' ) != -1 ) return str;

        String strTemp = "";
        int temp = 0;
        if( str.charAt( temp ) == '-' ) {
            str = str.substring( 1 );
            strTemp = "-";
        }

        // seno is the count of digits before the first comma; a comma follows each digit whose
        // one-based position equals seno modulo 3, except the last digit. "1234567" has seno 1, so
        // commas follow positions 1 and 4, giving "1,234,567".
        int seno = str.length() % 3;
        for( int i = 0; i < str.length(); i++ )
        {
            if( (i + 1) % 3 == seno && i != str.length()-1 )
                strTemp = strTemp + str.charAt(i) + ",";
            else
                strTemp = strTemp + str.charAt(i);
        }

        return strTemp;
    }

    public static String FormatComma( int data )
    {
        return FormatComma( "" + data );
    }


    public static String GetString( byte[] data, int start, int end, boolean p_bIsMultiByte ) throws UnsupportedEncodingException
    {
        // Copies bytes from start up to but not including end, then decodes them as MS949 or with
        // the platform default charset.
        byte[] tmp = new byte[ end-start ];
        for( int i = 0; i < tmp.length; i++ )
        {
            tmp[i] = data[start + i];
        }

        if( p_bIsMultiByte == true ) return new String( tmp, "MS949" );
        else						 return new String( tmp );
    }

    public static String ToHourTime( final int time )
    {
        final int HH = time/3600;
        final int MM = (time - HH*3600)/60;
        final int SS = time%60;

        // Example: 3725 seconds gives 1, 2 and 5, formatted as " 1 2 5" and zero-filled to
        // "010205".
        return		 String.format( "%2d%2d%2d", HH, MM, SS ).replace(" ", "0");
    }

    public static int ToSecondTime( String HHmmss )
    {
        int time = 0;
        if( HHmmss == null || HHmmss.length() == 0 ) return time;

        time = Integer.parseInt( HHmmss );
        // Reverses ToHourTime: "010205" parses to 10205, giving 1*3600 + 2*60 + 5 = 3725; null or
        // empty input gives 0.
        return time/10000*3600 + (time%10000)/100*60 + time%100;
    }

}
