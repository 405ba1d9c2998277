/*
 * Turns incoming push payloads into Android notifications, keeps an unread badge count in
 * preferences, and fills user values into push URLs. showNotification clears the per-push fields,
 * reads searchKey and an inner PushData JSON string, and hands that string to handlePushData.
 * handlePushData picks title, message and target view from msgGubn, then calls postNotification.
 * postNotification chooses sound and vibration settings or a notification channel by message type
 * and builds the tap intent. It posts at once, or after downloading the payload's image on a
 * background thread. The instance fields carry one push's values between these calls, and the wake
 * lock is static, so every instance shares it.
 */
package app.media.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import axis.anytime.piAxisAnyTime;
import axis.anytime.service.piAnyTimeService;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.form.util.ObjectUtils;

import app.util.Logger;
import app.prefs.PrefDefaults;
import app.bridge.DeviceIdStore;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.cyvero.victorystock.R;
import kr.co.cyvero.victorystock.external.anytime.ReceiverEX;
import kr.co.cyvero.victorystock.main.MainActivity;
import kr.co.cyvero.victorystock.main.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one push at a time, because each showNotification call overwrites the
 * title, message, image and key fields that the later methods read.
 */
public class AnyTimePushHandler extends piAxisAnyTime
{
	/**
	 * Written by the download thread and read by the runnable that the main looper runs to post
	 * the picture.
	 */
	private Bitmap largeIcon = null;

	/**
	 * Comes from the outer payload in showNotification and reaches the tap intent as
	 * PUSH_SEARCH_KEY when it is not blank.
	 */
	private String searchKey = "";
	private String title = "";
	private String message = "";
	private String imageUrl = "";

	/**
	 * postNotification sets this to 1111 for every push, so each new notification replaces the one
	 * before it; the same value is the PendingIntent request code.
	 */
	private int notificationId = 0;
	private NotificationManager notificationManager = null;
	private Notification.Builder builder = null;

	private Context context = null;
	/**
	 * Static, so a release by any handler also drops a lock that another handler took.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * The activity doubles as the context that the preference calls in the badge methods use.
	 */
	public AnyTimePushHandler(Activity pAct, piAnyTimeService iService, String m_auth_id, String m_app_id, String m_uri)
	{
		super(pAct, iService, m_auth_id, m_app_id, m_uri);
		context = pAct;
	}

	/**
	 * This variant binds to a broadcast receiver, so the context used for preferences must be
	 * passed in separately.
	 */
	public AnyTimePushHandler(Context context, BroadcastReceiver pReceiver, piAnyTimeService iService, String m_auth_id, String m_app_id, String m_uri)
	{
		super(pReceiver, iService, m_auth_id, m_app_id, m_uri);
		this.context = context;
	}

	/**
	 * Reads the per-type alarm and sound settings, builds the tap intent, then posts through one
	 * of three paths chosen by API level: a channel on API 26+, a builder with sound and vibration
	 * on API 11 to 25, and a plain builder below that.
	 */
	private void postNotification(final Context context, final String sTicker, int iSmallIcon, final String sCode, final String sView, final String sViewTab, final String sLinkUrl, final String msgType)
	{
		Logger.debug("hgd", "showNotification");
		String sSettingAlaram = null;
		// An empty msgType leaves both settings null, so the pre-26 paths add no sound or
		// vibration and the channel path falls back to "4444".
		if(!msgType.equals(""))
		{
			if(msgType.equals("401"))
			{
				sSettingAlaram = PrefDefaults.getValue(context, "ALRAM", "ALRAM_SET_3");
			}
			else if(msgType.equals("600"))
			{
				sSettingAlaram = PrefDefaults.getValue(context, "ALRAM", "ALRAM_SET_1");
			}
			else if(msgType.equals("601"))
			{
				sSettingAlaram = PrefDefaults.getValue(context, "ALRAM", "ALRAM_SET_2");
			}
			else
				sSettingAlaram = PrefDefaults.getValue(context, "ALRAM", "ALRAM_SET_4");
		}

		String sSettingMusic = null;
		if(!msgType.equals(""))
		{
			if(msgType.equals("401"))
				sSettingMusic = PrefDefaults.getValue(context, "ALRAM", "ALRAM_MUSIC_3");
			else if(msgType.equals("600"))
				sSettingMusic = PrefDefaults.getValue(context, "ALRAM", "ALRAM_MUSIC_1");
			else if(msgType.equals("601"))
				sSettingMusic = PrefDefaults.getValue(context, "ALRAM", "ALRAM_MUSIC_2");
			else
				sSettingMusic = PrefDefaults.getValue(context, "ALRAM", "ALRAM_MUSIC_4");
		}

		// Stays -1 when the setting is missing or empty; parseInt throws NumberFormatException on
		// a non-numeric value, and handlePushData catches only JSONException.
		int alram_music = -1;
		if(sSettingMusic != null && sSettingMusic.length() > 0)
			alram_music = Integer.parseInt(sSettingMusic);

		// getCursor loads the notification sound list that getRingtoneUri indexes into, so the
		// cursor is closed only after the URI is read; the stored value is 1-based, so "3" picks
		// index 2.
		RingtoneManager ringtoon = new RingtoneManager(context);
		ringtoon.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor ringtoneCursor = ringtoon.getCursor();
		Uri defaultUri = ringtoon.getRingtoneUri(alram_music-1);
		if(ringtoneCursor != null)
			ringtoneCursor.close();

		notificationId = 1111;

		// The target package and class come from the base class; NEW_TASK is needed to start an
		// activity from a receiver context, and CLEAR_TOP with SINGLE_TOP reuse a running instance
		// of the target instead of stacking a new one.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName(getMainPackageName(), getMainClassName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Extras are added only when non-blank, and trimmed, so the opened screen sees a missing
		// key rather than an empty string.
		if(searchKey != null && searchKey.trim().length() > 0)
			intent.putExtra("PUSH_SEARCH_KEY", searchKey.trim());

		if(sCode != null && sCode.trim().length() > 0)
			intent.putExtra("PUSH_CODE", sCode.trim());

		if(sView != null && sView.trim().length() > 0)
			intent.putExtra("PUSH_VIEW", sView.trim());

		if(sViewTab != null && sViewTab.trim().length() > 0)
			intent.putExtra("PUSH_VIEW_TAB", sViewTab.trim());

		if(sLinkUrl != null && sLinkUrl.trim().length() > 0)
			intent.putExtra("PUSH_LINK_URL", sLinkUrl.trim());

		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the request code is fixed, FLAG_UPDATE_CURRENT replaces the extras of the
		// existing pending intent with this push's values.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		// The picture is posted after a download, when the next push may have reset these fields.
		final NotificationManager bigManager = notificationManager;
		final String bigTitle = title;
		final String bigMessage = message;
		final int bigId = notificationId;

		// Maps msgType 401, 600, 601 and any other value to channels "3333", "1111", "2222" and
		// "4444". The channel is named after the current title and alerts at IMPORTANCE_HIGH; the
		// alarm and sound settings read above are not applied on this path.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)		//API 26
        {
			String CHANNEL_ID = null;

			NotificationChannel notificationChannel = null;

			if(!msgType.equals(""))
			{
				if(msgType.equals("401"))
				{
					CHANNEL_ID = "3333";
					notificationChannel = new NotificationChannel(CHANNEL_ID, this.title, NotificationManager.IMPORTANCE_HIGH);
				}
				else if(msgType.equals("600"))
				{
					CHANNEL_ID = "1111";
					notificationChannel = new NotificationChannel(CHANNEL_ID, this.title, NotificationManager.IMPORTANCE_HIGH);
				}
				else if(msgType.equals("601"))
				{
					CHANNEL_ID = "2222";
					notificationChannel = new NotificationChannel(CHANNEL_ID, this.title, NotificationManager.IMPORTANCE_HIGH);
				}
				else
				{
					CHANNEL_ID = "4444";
					notificationChannel = new NotificationChannel(CHANNEL_ID, this.title, NotificationManager.IMPORTANCE_HIGH);
				}

				notificationChannel.setLightColor(Color.GRAY);
				notificationChannel.enableLights(true);
				notificationChannel.setDescription(this.message);
			}
			else
			{
				CHANNEL_ID = "4444";
				notificationChannel = new NotificationChannel(CHANNEL_ID, this.title, NotificationManager.IMPORTANCE_HIGH);
			}

			// The channel's builder serves the picture style too: the field builder is made only below API 26.
			final Notification.Builder tmpBuilder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ID).setSmallIcon(iSmallIcon)
					.setContentTitle(title)
					.setContentText(message)
					.setAutoCancel(true)
					.setTicker(sTicker)
					.setContentIntent(pendingIntent);

			// With an image URL, nothing is posted until the download returns a bitmap; if
			// downloadBitmap gives null, no notification appears for this push.
			if(this.imageUrl != null && this.imageUrl.trim().length() > 0)
			{
				// For a channel ID that already exists, createNotificationChannel keeps the stored
				// importance and updates only the name and description.
				notificationManager.createNotificationChannel(notificationChannel);
				// Network access is not allowed on the main thread, so the download runs on its
				// own thread.
				Thread thread = new Thread(new Runnable()
				{
					public void run ()
					{
						try
						{
							// downloadBitmap catches its own exceptions and returns null, so the
							// null check in finally is what decides whether anything is posted.
							largeIcon = downloadBitmap(AnyTimePushHandler.this.imageUrl);
						}
						catch(Exception e)
						{
							e.printStackTrace();
							finishPushActivity();
						}
						finally
						{
							if(largeIcon != null)
							{
								// A receiver has no activity to run on: the main looper posts it.
								new Handler(Looper.getMainLooper()).post(new Runnable()
								{
									@SuppressLint("NewApi")
									public void run()
									{
										// The style wraps the builder, so build() yields the base
										// content plus the picture; the title and summary come
										// from the copies made before the thread started.
										Notification.BigPictureStyle temp = new Notification.BigPictureStyle(tmpBuilder);
										temp.bigPicture(largeIcon);
										temp.setBigContentTitle(bigTitle);
										temp.setSummaryText(bigMessage);
										bigManager.notify(bigId, temp.build());
									}
								});
							}
						}
					}
				});
				thread.start();
			}
			else if(notificationManager != null)
            {
				// Without an image, the channel must be registered before notify so the
				// notification is attached to it.
				notificationManager.createNotificationChannel(notificationChannel);
				notificationManager.notify(notificationId, tmpBuilder.build());
            }
        }
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {		//API 11
			// On this path, setting "1" means vibration only, "2" sound and "3" both; any other
			// value adds neither.
			builder = new Notification.Builder(context.getApplicationContext());
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.setSmallIcon(iSmallIcon);
			builder.setContentIntent(pendingIntent);
			builder.setTicker(sTicker);
			builder.setAutoCancel(true);

			if(sSettingAlaram != null && sSettingAlaram.equals("1"))
			{
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				builder.setVibrate(new long[] { 100 });
			}
			else if(sSettingAlaram != null && sSettingAlaram.equals("2"))
			{
				// When no stored sound resolves, DEFAULT_SOUND makes the system default tone play.
				if(defaultUri == null)
				{
					builder.setDefaults(Notification.DEFAULT_SOUND);
				}
				builder.setSound(defaultUri);
			}
			else if(sSettingAlaram != null && sSettingAlaram.equals("3"))
			{
				// For example, setting "3" with a null URI requests default sound and vibration;
				// with a URI, only default vibration plus that explicit sound.
				if(defaultUri == null)
				{
					builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				}
				else
				{
					builder.setDefaults(Notification.DEFAULT_VIBRATE);
				}
				builder.setVibrate(new long[] { 100 });

				if(defaultUri != null)
				{
					builder.setSound(defaultUri);
				}
			}

			if(this.imageUrl != null && this.imageUrl.trim().length() > 0)
			{
				// Captured in a local because the next showNotification call sets the builder
				// field to null before this thread may finish.
				final Notification.Builder bigBuilder = builder;
				Thread thread = new Thread(new Runnable()
				{
					public void run ()
					{
						try
						{
							largeIcon = downloadBitmap(AnyTimePushHandler.this.imageUrl);
						}
						catch(Exception e)
						{
							e.printStackTrace();
							finishPushActivity();
						}
						finally
						{
							if(largeIcon != null)
							{
								new Handler(Looper.getMainLooper()).post(new Runnable()
								{
									@SuppressLint("NewApi")
									public void run()
									{
										Notification.BigPictureStyle temp = new Notification.BigPictureStyle(bigBuilder);
										temp.bigPicture(largeIcon);
										temp.setBigContentTitle(bigTitle);
										temp.setSummaryText(bigMessage);
										bigManager.notify(bigId, temp.build());
									}
								});
							}
						}
					}
				});
				thread.start();
			}
			else
			{
				notificationManager.notify(notificationId, builder.build());
			}
		}
		else
		{
			// Posts without a picture or ticker; unlike the API 11 path, setting "3" calls
			// setSound even when defaultUri is null.
			Notification.Builder tmpBuilder = new Notification.Builder(context);
			tmpBuilder.setAutoCancel(true);

			if(sSettingAlaram != null && sSettingAlaram.equals("1"))
			{
				tmpBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
				tmpBuilder.setVibrate(new long[] { 100 });
			}
			else if(sSettingAlaram != null && sSettingAlaram.equals("2"))
			{
				if(defaultUri == null)
				{
					tmpBuilder.setDefaults(Notification.DEFAULT_SOUND);
				}
				tmpBuilder.setSound(defaultUri);
			}
			else if(sSettingAlaram != null && sSettingAlaram.equals("3"))
			{
				if(defaultUri == null)
				{
					tmpBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				}
				else
				{
					tmpBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
				}
				tmpBuilder.setSound(defaultUri);
				tmpBuilder.setVibrate(new long[] { 100 });
			}

			tmpBuilder.setContentIntent(pendingIntent);
			tmpBuilder.setContentTitle(title);
			tmpBuilder.setContentText(message);
			Notification notification = tmpBuilder.getNotification();

			notificationManager.notify(notificationId, notification);
		}
	}

	// Replaces a leading '+' or '-' sign with an up or down arrow
	private String toArrowSign(String value)
	{
		// An empty string throws StringIndexOutOfBoundsException here; for example, "-150" becomes
		// "▼150" and "150" is returned unchanged.
		char sign = value.charAt(0);
		if(sign == '+')
			return "▲" + value.substring(1);
		if(sign == '-')
			return "▼" + value.substring(1);
		return value;
	}

	/**
	 * Returns the decoded image, or null when the connection, the read or the decoding fails; the
	 * stream and connection are closed in finally either way.
	 */
	private Bitmap downloadBitmap(String url)
	{
		Bitmap bitmap = null;
		HttpURLConnection urlConnection = null;
		BufferedInputStream in = null;
		try
		{
			URL _url = new URL(url);
			urlConnection = (HttpURLConnection) _url.openConnection();
			urlConnection.connect();

			// getContentLength is -1 when the server sends no length, so the buffer is sized to
			// the body only when that length is known, such as 20480 bytes.
			int inStreamBufferSize = urlConnection.getContentLength();
			in = inStreamBufferSize > 0 ? new BufferedInputStream(urlConnection.getInputStream(), inStreamBufferSize) : new BufferedInputStream(urlConnection.getInputStream());

			bitmap = BitmapFactory.decodeStream(in);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			if(urlConnection != null)
				urlConnection.disconnect();
		}

		return bitmap;
	}

	private String getDeviceKey(Context context)
	{
		return DeviceIdStore.getDeviceKey(context);
	}

	/**
	 * Unlike postNotification, reads the single ALRAM_MUSIC key; it returns null when the value is
	 * unset or not above zero, and "1" selects index 0.
	 */
	private Uri getRingtoneUri(Context context)
	{
		String sSettingMusic = PrefDefaults.getValue(context, "ALRAM", "ALRAM_MUSIC");

		int alram_music = -1;
		if(sSettingMusic != null && sSettingMusic.length() > 0)
			alram_music = Integer.parseInt(sSettingMusic);

		RingtoneManager ringtoon = new RingtoneManager(context);
		ringtoon.setType(RingtoneManager.TYPE_NOTIFICATION);
		ringtoon.getCursor();

		Uri defaultUri = null;
		if(alram_music > 0)
			defaultUri = ringtoon.getRingtoneUri(alram_music - 1);

		return defaultUri;
	}

	/**
	 * A stored preference wins, even an empty one, since only null falls through; without an
	 * activity the result is null rather than "".
	 */
	private String getPhoneNumber(Context context)
	{
		String phno = PrefDefaults.getValue(context, "USER_INFO", "KEY_USER_PHONE");
		if(phno != null)
			return phno;

		if(m_pActivity == null)
			return phno;

		String tempPhno = null;
		TelephonyManager phoneMgr = (TelephonyManager)m_pActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if(phoneMgr != null)
		{
			try
			{
				tempPhno = phoneMgr.getLine1Number();
				// Shorter numbers and any exception from the telephony call, such as a denied
				// permission, end in "". For example, "+8210xxxxxxxx" loses the sign, then the
				// leading 82 gives way to "0", yielding "010xxxxxxxx".
				if(tempPhno != null && tempPhno.length() >= 9)
				{
					char firstChar = tempPhno.charAt(0);
					if(firstChar == '+' || firstChar == '-')
					{
						tempPhno = tempPhno.substring(1);
					}
					String appendPhno = tempPhno.substring(0, 2);
					if(appendPhno.equals("82"))
					{
						tempPhno = tempPhno.substring(2);
						tempPhno = "0" + tempPhno;
					}
					return tempPhno;
				}
			}
			catch(Exception ex)
			{
				// number not readable: fall back to an empty value
			}
		}
		return "";
	}

	/**
	 * Only a PushActivity host is closed; a MainActivity host or no activity is left alone.
	 */
	private void finishPushActivity()
	{
		if(m_pActivity != null && m_pActivity instanceof MainActivity){}
		else if(m_pActivity == null){}
		else if(m_pActivity != null && m_pActivity instanceof PushActivity)
		{
			m_pActivity.finish();
		}
	}

    public void handlePushData(String data, Context context)
	{
		// A null context falls back to the bound activity, which is itself null for receiver-bound
		// instances.
		if(context == null)
			context = m_pActivity;

		// On API 29+ a wake lock wraps the parse and post, and the finally block releases it on
		// every exit, including the early return.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			acquireWakeLock(context);
		}
		try
		{
			if(data == null || data.trim().length() < 1)
			{
				finishPushActivity();
				return;
			}

			JSONObject joPush = new JSONObject(data);
            String msgType = AxisAnyTimeFunction.getJsonString(joPush, "msgGubn");
            this.imageUrl = AxisAnyTimeFunction.getJsonString(joPush, "imageURL");

			// The badge is counted before the message is built, so it rises even if a later step
			// throws.
			addBadgeIfNeeded(msgType);

			Logger.debug("hgd","AxisAnyTime msgType["+msgType+"]'");

			String sLinkUrl = "";
			String sCode = "";
			String sview = "";
			String sTicker = "홍길동 오늘승부주";

			// Types 100, 110 and 120 open view "0300" with the item code; 400 carries a link URL;
			// any other type opens view "0200". Every message has "||" turned into a space.
			if(msgType.equals("100"))
			{
				this.title = "시세포착";

				String hnam = AxisAnyTimeFunction.getJsonString(joPush, "hnam");
				String contextText = AxisAnyTimeFunction.getJsonString(joPush, "context");

				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%s %s", hnam, contextText));

				this.message = sb.toString();
				this.message = this.message.replace("||", " ");

				sCode = AxisAnyTimeFunction.getJsonString(joPush, "code");
				sview = "0300";
				postNotification(context, sTicker, R.drawable.app_icon, sCode, sview, "", "", msgType);
			}
			else if(msgType.equals("110"))
			{
				this.title = "종목알림";

				this.message = AxisAnyTimeFunction.getJsonString(joPush, "context");

				this.message = this.message.replace("||", " ");

				sCode = AxisAnyTimeFunction.getJsonString(joPush, "code");
				sview = "0300";
				postNotification(context, sTicker, R.drawable.app_icon, sCode, sview, "", "", msgType);
			}
			else if(msgType.equals("120"))
			{
				this.title = "종목알림";

				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%s ", AxisAnyTimeFunction.getJsonString(joPush, "hnam")));

				String curr = AxisAnyTimeFunction.getJsonString(joPush, "curr");
				if(curr != null && curr.trim().length() > 0)
					sb.append(ObjectUtils.makeCommaFormat(curr.replace("+", "").replace("-", "")) + "원 ");

				String diff = AxisAnyTimeFunction.getJsonString(joPush, "diff");
				if(diff != null && diff.trim().length() > 0)
				{
					// The first diff character selects the symbol and the rest is formatted; for
					// example, "2350" gives "▲" followed by the formatted "350".
					sb.append(diffSignSymbol(diff.charAt(0)));
					sb.append(ObjectUtils.makeCommaFormat(diff.substring(1)) + " ");
				}

				String rate = AxisAnyTimeFunction.getJsonString(joPush, "rate");
				if(rate != null && rate.trim().length() > 0)
				{
					sb.append(ObjectUtils.makeCommaFormat(rate) + "% ");
				}

				this.message = sb.toString();

				this.message = this.message.replace("||", " ");

				sCode = AxisAnyTimeFunction.getJsonString(joPush, "code");
				sview = "0300";
				postNotification(context, sTicker, R.drawable.app_icon, sCode, sview, "", "", msgType);
			}
			else if(msgType.equals("400"))
			{
				this.title = "홍길동 오늘승부주 알림서비스";
				this.message = AxisAnyTimeFunction.getJsonString(joPush, "title");
				this.message = this.message.replace("||", " ");

				sLinkUrl = AxisAnyTimeFunction.getJsonString(joPush, "linkUrl");
				sview = "";
				postNotification(context, sTicker, R.drawable.app_icon, sCode, sview, "", sLinkUrl, msgType);
			}
			else
			{
				sCode = "";
				sview = "0200";

				this.title = "홍길동 오늘승부주 알림";
				this.message = AxisAnyTimeFunction.getJsonString(joPush, "title");
				this.message = this.message.replace("||", " ");
				postNotification(context, sTicker, R.drawable.app_icon, sCode, sview, "", "", msgType);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			finishPushActivity();
		}
		finally
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				releaseWakeLock();
			}
		}
    }

    public void handleReceivedIntent(Context context, Intent intent)
    {
        // The work itself is defined in AnyTimeScheduler, and this method only queues it.
        AnyTimeScheduler anyTimeJob = new AnyTimeScheduler(context, intent);
        anyTimeJob.scheduleWork();
    }

    public void processIntent(Context context, Intent intent)
    {
        // Queues the work, then cancels it and releases the scheduler in that order.
        AnyTimeScheduler anyTimeJob = new AnyTimeScheduler(context, intent);
        anyTimeJob.scheduleWork();
        anyTimeJob.cancelWork();
        anyTimeJob.release();
    }

    /**
     * If a lock already exists, it is released and no new one is taken, so that call returns with
     * no lock held. Otherwise the lock turns the screen on, keeps it on briefly after release, and
     * has no timeout.
     */
    public void acquireWakeLock(Context context)
    {
        if (wakeLock != null)
        {
            releaseWakeLock();
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,"PushWakeLock:");
        wakeLock.acquire();
    }

    public void releaseWakeLock()
    {
        if(wakeLock != null)
        {
            // Releasing a lock that is not held throws, hence the isHeld check; nulling the field
            // lets the next acquire create a fresh lock.
            if(wakeLock.isHeld())
            {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

	public void addBadgeIfNeeded(String msgType)
	{
		// Only these four types add to the badge; every other type is displayed without counting.
		if(
				msgType.equals("401") ||
				msgType.equals("601") ||
				msgType.equals("602") ||
				msgType.equals("700")
		)
		{
			onPushBadgeAdd();
		}
	}

	@Override
	public void onAnyTime(Message msg)
	{
		// Messages go to the first live host in this order: MainActivity, PushActivity, then a
		// ReceiverEX receiver; otherwise they are dropped.
		if(m_pActivity != null && m_pActivity instanceof MainActivity && !m_pActivity.isFinishing())
		{
			((MainActivity)m_pActivity).onAnyTime(msg);
		}
		else if(m_pActivity != null && m_pActivity instanceof PushActivity && !m_pActivity.isFinishing())
		{
			((PushActivity)m_pActivity).onAnyTime(msg);
		}
		else if(m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof ReceiverEX)
		{
			((ReceiverEX)m_pBroadcastReceiver).onAnyTime(msg);
		}
	}

	@Override
	public void onPushBadgeAdd()
	{
		super.onPushBadgeAdd();

		// The count is stored as a decimal string: "4" becomes 5, which is saved and shown, and a
		// missing value starts the count at 1.
		String sCount = PrefDefaults.getValue(context, "ALRAM", "ALRAM_COUNT");

		int count = 0;
		if(sCount != null && sCount.trim().length() > 0)
			count = Integer.parseInt(sCount);

		count++;

		PrefDefaults.putValue(context, "ALRAM", "ALRAM_COUNT", String.format("%d", count));
		setPushBadge(count);
	}

	@Override
	public void onPushBadgeClear()
	{
		// Stores "0" rather than removing the key, so onPushBadgeAdd then counts up from 1.
		super.onPushBadgeClear();
		PrefDefaults.putValue(context, "ALRAM", "ALRAM_COUNT", "0");
		setPushBadge(0);
	}

	public String diffSignSymbol(char sign)
	{
		// Converts the char to a one-character String so the switch can match text cases. Digits
		// and signs share symbols, for example '2' and '+' both give "▲"; any unlisted character
		// gives "".
		String type = String.format("%c", sign);
		String diffSign = "";

		switch(type)
		{
			case "+":
			case "2":
				diffSign = "▲";
				break;
			case "-":
			case "5":
				diffSign = "▼";
				break;
			case "0":
			case "3":
				diffSign = " ";
				break;
			case "1":
				diffSign = "↑";
				break;
			case "4":
				diffSign = "↓";
				break;
			default:
				break;
		}

		return diffSign;
	}

	@Override
	public void showNotification(String sMsg, Context pContext)
    {
    	super.showNotification(sMsg, pContext);

		// Every per-push field is cleared first, so an empty or malformed message cannot reuse the
		// previous push's values.
		largeIcon = null;

		searchKey = "";

		title = "";
		message = "";
		imageUrl = "";

		notificationId = 0;
		notificationManager = null;
		builder = null;

		try
		{
			if(sMsg == null || sMsg.trim().length() < 1)
			{
				finishPushActivity();
				return;
			}

			JSONObject joPush = new JSONObject(sMsg);
			searchKey = AxisAnyTimeFunction.getJsonString(joPush, "searchKey");
			// PushData is itself a JSON string, so handlePushData parses it again; a missing
			// searchKey stays whatever getJsonString returns.
			String pushData = AxisAnyTimeFunction.getJsonString(joPush, "PushData");

			handlePushData(pushData, pContext);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			finishPushActivity();
		}
	}

    public void sendMessage(int what, Object obj)
	{
		// Message.obtain draws from the shared message pool instead of allocating a new object.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;

		onAnyTimeSend(msg);
	}

	public void refreshPushActivity()
	{
		// Only a PushActivity host re-registers for push, and the other hosts are ignored.
		if(m_pActivity != null && m_pActivity instanceof MainActivity){}
		else if(m_pActivity == null){}
		else if(m_pActivity != null && m_pActivity instanceof PushActivity)
		{
			((PushActivity)m_pActivity).registerPush();
		}
	}

	public String appendUserParams(Context context, String pushUrl)
	{
		// Strings without "http" are only trimmed. A "?" must follow at least one character and
		// have text after it, otherwise the URL is returned trimmed and unchanged.
		if(!pushUrl.contains("http"))
			return pushUrl.trim();

		int paramIndex = pushUrl.indexOf("?");
		if(paramIndex > 0)
		{
			paramIndex++;
			if(paramIndex < pushUrl.length())
			{
				String appUrl = pushUrl.substring(0, paramIndex);
				String params = pushUrl.substring(paramIndex);
				String[] paramKeys = params.split("&");

				if(paramKeys.length > 0)
				{
					for(int i = 0; i < paramKeys.length; ++i)
					{
						// Only an exactly empty placeholder such as "devk=" is filled; "devk=abc"
						// is copied as is. For example, "?a=1&devk=" becomes "?a=1&devk=" followed
						// by the device key.
						if(paramKeys[i].equals("devk="))
						{
							String devKey = getDeviceKey(context);

							if(i != 0)
								appUrl += "&";

							appUrl += (paramKeys[i] + devKey);
						}
						else if(paramKeys[i].equals("nick="))
						{
							String nickName = PrefDefaults.getValue(context, "LOGIN", "LOGIN_NAME");

							if(i != 0)
								appUrl += "&";

							appUrl += (paramKeys[i] + nickName);
						}
						else if(paramKeys[i].equals("phno="))
						{
							String phoneNumber = getPhoneNumber(context);

							if(i != 0)
								appUrl += "&";

							appUrl += (paramKeys[i] + phoneNumber);
						}
						else if(paramKeys[i].equals("ver="))
						{
							// The "ver=" placeholder is filled with the stored LOGIN_ID_NO value.
							String userId = PrefDefaults.getValue(context, "LOGIN", "LOGIN_ID_NO");

							if(i != 0)
								appUrl += "&";

							appUrl += (paramKeys[i] + userId);
						}
						else
						{
							if(i != 0)
								appUrl += "&";

							appUrl += paramKeys[i];
						}
					}
					return appUrl.trim();
				}
			}
		}
		return pushUrl.trim();
	}
}
