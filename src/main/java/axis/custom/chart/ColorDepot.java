/*
 * Packed ARGB color constants with alpha in the top byte, used for chart drawing. ChartIndex takes
 * its default indicator colors from colorUpper, colorLower, colorInLine, colorOutLine, colorBlack
 * and the colorLine set.
 */
package axis.custom.chart;

/**
 * 차트에 대한 색상관련 정보를 가지고 있는 클래스
 */
public class ColorDepot
{
	public static final int	colorBlack		= 0xff000000;
	public static final int	colorWhite		= 0xFFFFFFFF;
	public static final int	colorUpper		= 0xFFFF3B21; // 빨강: 상승
	public static final int	colorLower		= 0xFF2285FF; // 파랑: 하락
	public static final int	colorBue		= 0xFF5480EA;
	public static final int	colorInLine		= 0xFFD6D6D6;
	public static final int	colorOutLine	= 0xFF5f5f5f;
	
	public static final int	colorLine20		= 0xFFFFFFFF;
	public static final int	colorLine40		= 0xFFFF0000;
	public static final int	colorLine60		= 0xFF00FF00;
	public static final int	colorLine120	= 0xFF2EDE11;
	public static final int	colorLine240	= 0xFFFF00FF;
	
	public static final int	colorRed		= 0xFFE3403D;
	
	public static final int	colorLineMA5	= 0xFFE3403D;
	public static final int	colorLineMA20	= 0xFF5480EA;
	
	public static final int	colorLineMA60	= 0xFFE0B94F;
	
	/**
	 * Alpha 0x60 makes this color partly transparent, unlike the fully opaque 0xFF entries.
	 */
	public static final int	colorIngroup	= 0x608F8F8F;
	
	public static final int	colorFont		= 0xff999999;
}
