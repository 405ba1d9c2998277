/*
 * Lets the user open the system notification settings for each of four alarm buttons on a form.
 * The constructor registers for form events and calls initialize, which looks up the four buttons
 * and attaches one shared object-event listener to them. On Android 8.0 (API 26) and above, a
 * click builds a high-importance notification channel with a fixed ID and name for that button,
 * registers it, and opens the settings screen for that channel. On older versions, the click runs
 * a form script, alarmSetting1 to alarmSetting4, chosen by the button.
 */
package axis.custom;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.view.ViewGroup;

import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;

public class SettingView implements piAxisFormListener {

	private Context m_pContext = null;
	private AxisFormInterface m_pFormInterface = null;
	
	private NotificationManager m_pNotificationManager = null;
    public NotificationChannel mChannel = null;
	/**
	 * Form object names of the four buttons; by position, each one maps to one channel ID ("1111"
	 * to "4444") and one alarmSetting script.
	 */
	private final String BUTTON_ALARM1 = "BUTTON4";
	private final String BUTTON_ALARM2 = "BUTTON5";
	private final String BUTTON_ALARM3 = "BUTTON6";
	private final String BUTTON_ALARM4 = "BUTTON7";
	
	private axButton m_btAlarm1;
	private axButton m_btAlarm2;
	private axButton m_btAlarm3;
	private axButton m_btAlarm4;
	
	/**
	 * A single listener serves all four buttons; only OnObject does work, and the other callbacks
	 * return empty defaults.
	 */
	private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {
		
		
		@Override
		public void closeView(int resultCode, ViewGroup view) {
			
		}
		
		@Override
		public Object getObject(String key) {
			return null;
		}
		
		@Override
		public boolean getWait() {
			return false;
		}
		
		@Override
		public boolean attachForm(int param, String path) {
			return false;
		}
		
		@Override
		public int createView(Rect param, ViewGroup view) {
			return 0;
		}
		
		@Override
		public Message OnObject(Message msg, Object obj) {

			// Android 8.0 이상은 알림 채널을 만들고 채널 알림 설정 화면을 연다.
			if(Build.VERSION.SDK_INT >= 26){

				String strChannelID = null;
				
				// Fetched again on every click, before any channel is created.
				m_pNotificationManager = (NotificationManager) m_pContext.getSystemService(Context.NOTIFICATION_SERVICE);

				// Buttons are told apart by identity against the objects stored by initialize, so
				// initialize must have run first.
				if(obj == m_btAlarm1)
				{
					strChannelID = "1111";
					mChannel = new NotificationChannel(strChannelID, "종목 추출 알림", NotificationManager.IMPORTANCE_HIGH);

				}
				else if(obj == m_btAlarm2)
				{
					strChannelID = "2222";
					mChannel = new NotificationChannel(strChannelID, "종목 수익 알림", NotificationManager.IMPORTANCE_HIGH);

				}
				else if(obj == m_btAlarm3)
				{
					strChannelID = "3333";
					mChannel = new NotificationChannel(strChannelID, "종목 기타 알림", NotificationManager.IMPORTANCE_HIGH);

				}
				else if(obj == m_btAlarm4)
				{
					strChannelID = "4444";
					mChannel = new NotificationChannel(strChannelID, "시세 알림", NotificationManager.IMPORTANCE_HIGH);

				}
				
		       // These settings apply to whichever channel the branch above created.
		       mChannel.setLightColor(Color.GRAY);
		        mChannel.enableLights(true);
		        mChannel.setDescription("");
		        
		        if (m_pNotificationManager != null) {
		            // Registering comes before opening the settings screen because the system can
		            // only show settings for a channel that exists.
		            m_pNotificationManager.createNotificationChannel(mChannel);
		        }
		        
		        // The package and channel ID extras make the system screen open directly on the
		        // chosen channel.
		        Intent setIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		        setIntent.putExtra(Settings.EXTRA_APP_PACKAGE, m_pContext.getPackageName());
		        setIntent.putExtra(Settings.EXTRA_CHANNEL_ID, strChannelID);
		             
		        m_pContext.startActivity(setIntent);

			}
			else
			{
				// Any object that is not one of the first three buttons falls through to
				// alarmSetting4.
				if (obj == m_btAlarm1) {

					m_pFormInterface.m_FormInterface.runScript("alarmSetting1", "");
					
				} else if (obj == m_btAlarm2) {

					m_pFormInterface.m_FormInterface.runScript("alarmSetting2", "");
					
				} else if (obj == m_btAlarm3) {

					m_pFormInterface.m_FormInterface.runScript("alarmSetting3", "");
				
				} else {

					m_pFormInterface.m_FormInterface.runScript("alarmSetting4", "");

				} 
			}
			return null;
		}
	};

	public SettingView(Context context, AxisFormInterface formInterface) {
		m_pContext = context;
		m_pFormInterface = formInterface;
		m_pFormInterface.m_Listener = this;

		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		// Adds PUSH_LISTENER to the three listeners registered for this form.
		m_pFormInterface.setListener("PUSH_LISTENER");

		initialize();
	}

	private void initialize() {

		m_btAlarm1 = (axButton) m_pFormInterface.m_FormInterface.getObject(BUTTON_ALARM1);
		m_btAlarm2 = (axButton) m_pFormInterface.m_FormInterface.getObject(BUTTON_ALARM2);
		m_btAlarm3 = (axButton) m_pFormInterface.m_FormInterface.getObject(BUTTON_ALARM3);
		m_btAlarm4 = (axButton) m_pFormInterface.m_FormInterface.getObject(BUTTON_ALARM4);
		
		// Clicks on these buttons reach OnObject instead of onRecv.
		m_btAlarm1.setOnObjectEventListener(m_objectListener);
		m_btAlarm2.setOnObjectEventListener(m_objectListener);
		m_btAlarm3.setOnObjectEventListener(m_objectListener);
		m_btAlarm4.setOnObjectEventListener(m_objectListener);

	}




	/**
	 * Ignores every message. Button clicks are handled only through m_objectListener.
	 */
	@Override
	public void onRecv(int what, Message msg) {

	}

}
