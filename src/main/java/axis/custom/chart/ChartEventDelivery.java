package axis.custom.chart;

/**
 * 차트의 이벤트를 전달하는 클래스
 */
public class ChartEventDelivery
{
	/**
	 * 차트의 줌인, 좌우 스크롤, 커서 이동의 작업이 끝났을때 발생되는 이벤트를 받는 함수이다.
	 */
	public void ChartScrollingEnd()
	{
		
	}
}
