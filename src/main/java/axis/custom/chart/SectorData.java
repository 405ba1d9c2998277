package axis.custom.chart;

/**
 * One wedge of SectorView: the caller gives the volume, name and colour; SectorView fills in the
 * ratio, the angles and the label position.
 */
public class SectorData
{
	public float	m_fVolume;
	public String	m_strName	= "";
	public int		m_nColor;

	public float	m_fRatio;
	public float	m_fSweepAngle;
	public float	m_fStartAngle;
	public float	m_fTextPosX;
	public float	m_fTextPosY;
}
