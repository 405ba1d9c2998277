/*
 * Runs a numbered login sequence for a ConnectionManager, sending controller events and parsing
 * fixed-width byte replies as callbacks arrive. The constructor registers this object as the
 * bridge's listener, and onReceive then routes each token to handleStep, retry or a resume point.
 * handleStep switches on the shared LoginStep counter; each step either sends a request and waits
 * or consumes a reply and advances, often recursing with handleStep(0, null) to run the next step
 * at once. The attempt counter, exhausted flag and userId are shared across these paths, and
 * firstRun changes how several steps behave after the first full pass.
 */
package app.billing2;

import android.content.Context;
import android.os.Message;

import axis.core.define.piAxisWizard;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.bridge.DeviceIdStore;
import app.util.AppUtils;
import app.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.cyvero.victorystock.main.MainActivity;

public class LoginSession implements ConnectionManager.Listener {
	/**
	 * retry() gives up only once attempts exceeds this, so calls one to three restart the sequence
	 * and the fourth sends event 18.
	 */
	private static int MAX_ATTEMPTS = 3;
	
	/**
	 * Handed to the host's handleWizard in checkPurchase.
	 */
	private piAxisWizard wizard;

    private Context context = null;
	private ConnectionManager bridge = null;
	/**
	 * Current position in the sequence; handleStep switches on it, and its firstRun flag stays
	 * true until step 12 first completes.
	 */
	private LoginStep step;
	private int attempts = 0;
	/**
	 * While true, retry() returns at once; restart() and token 52 clear it.
	 */
	private boolean exhausted = false;
	/**
	 * Filled from the stored device key, from the login reply or from value 81; ensureLoggedIn
	 * falls back to it and sendDeviceInfo uses it as the packet header.
	 */
	private String userId = "";
	/**
	 * Set by sendStart and cleared by sendRetry.
	 */
	private boolean requested = false;

	public LoginSession(Context context, final piAxisWizard pWizard, ConnectionManager bridge) {
		wizard = pWizard;
        this.context = context;
		this.bridge = bridge;
        // init must run after bridge is assigned, since it registers this object as the bridge's
        // listener.
        init();
	}

	/* 각 단계 실행 */

    private void sendAuthRequest() {
        // Uses the text and number read for target 34, the same pair sendCancel passes to
        // cancelEvent 4.
        bridge.getController().sendEvent(3, getText(34), getNumber(34), null);
    }

    private void sendCancel() {
        bridge.getController().cancelEvent(4, getText(34), getNumber(34));
    }

    private void sendRetry() {
        requested = false;
        bridge.getController().cancelEvent(2, getText(33), getNumber(33));
    }

    /**
     * Unlike retry(), this neither counts an attempt nor advances the step; handleStep's step 0
     * advances afterwards.
     */
    private void restart() {
        exhausted = false;
        sendCancel();
        sendRetry();
        step.reset();
        sendStart();
    }

	/**
	 * Used before notifyVersion 99 and 100 and at step 12.
	 */
	private void completeStep() {
		step.reset();
	}

	/**
	 * Persisted so requestDeviceId can read the same key back on a later run.
	 */
	private void saveUserId(String id) {
		DeviceIdStore.saveDeviceKey(context, id);
	}

    /* Utility Method */

    private String stripChar(String str, char ch) {
        if (str != null)
        {
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < str.length(); i++)
            {
                if (str.charAt(i) != ch)
                {
                    buf.append(str.charAt(i));
                }
            }

            return buf.toString();
        }

        return "";
    }
    
    /**
     * length is an exclusive end index, not a count: (data, 36, 56) copies bytes 36 to 55, 20
     * bytes. MS949 is used when ms949 is set, otherwise the platform default charset.
     */
    private String decodeBytes(byte[] data, int start, int length, boolean ms949) throws UnsupportedEncodingException {
        byte[] buffer = new byte[length - start];

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = data[start + i];
        }

        if (ms949) {
            return new String(buffer, "MS949");
        } else {
            return new String(buffer);
        }
    }

	/**
	 * True only when setting 65 is non-null and non-blank after trimming.
	 */
	private boolean hasUserId() {
		String userId = bridge.getController().getSetting(65);
		
		if (userId != null) {
			userId = userId.trim();
		}
		
		if (userId == null || userId.length() <= 0) {
			return false;
		}
		
		return true;
	}

    /**
     * Appends each piece to pArray and returns the count; with no delimiter the whole string is
     * added and 1 returned. Each match skips exactly one character. Trace "01.02.07": adds "01",
     * then "02", then the remaining "07", returning 3; a trailing delimiter adds no empty last
     * piece.
     */
    private int splitInto(String pszString, ArrayList<String> pArray, String pszDemiliter) {
        int nOffset = 0;
        int nCount = 0;
        int nEnd = 0;

        nEnd = pszString.indexOf(pszDemiliter);

        if (nEnd < 0) {
            pArray.add(pszString);
            return 1;
        }

        for (nCount = 0; 0 <= nEnd; nCount++) {
            pArray.add(pszString.substring(0, nEnd));

            nOffset = nEnd;

            ++nOffset;

            pszString = pszString.substring(nOffset);

            nEnd = pszString.indexOf(pszDemiliter);

            if ((nEnd < 0) && (0 < pszString.length())) {
                pArray.add(pszString.substring(0, pszString.length()));
                ++nCount;
            }
        }

        return nCount;
    }

    /**
     * Empty input gives 0.0, a leading '.' gets a '0' prepended and a leading '+' is dropped;
     * "010206" parses as 10206.0. Non-numeric text throws NumberFormatException.
     */
    private double parseVersion(String pszVersion) {
        double dbVersion = 0.0;

        if (pszVersion.length() <= 0) {
            return 0.0;
        }

        char uNext = pszVersion.charAt(0);

        if ('.' == uNext) {
            pszVersion = "0" + pszVersion;
        }

        if ('+' == uNext) {
            dbVersion = Double.parseDouble(pszVersion.substring(1));
        } else {
            dbVersion = Double.parseDouble(pszVersion);
        }

        return dbVersion;
    }

	/**
	 * Only subtype 3 cancels and stops the wait; any other subtype returns true with no side
	 * effect.
	 */
	private boolean shouldContinue(int type) {
		boolean cont = true;
		
		if (type == 3) {
			sendCancel();
			
			cont = false;
		}
		
		return cont;
	}

    /**
     * A type of zero or less runs a step's request, and a positive type is a reply subtype. Cases
     * ending in break fall through to step.next() at the bottom; cases that return manage the step
     * themselves.
     */
    private void handleStep(int type, Message msg) {
        Logger.debug("dev", "connectProcess STEP[" + step.getStep() + "] SubType[" + type + "]");

        switch (step.getStep()) {
            // Step 0 restarts and then advances to 1; a reply of subtype 4 or 10 is handled
            // without advancing.
            case 0:
                if (type <= 0) {
                    restart();
                } else {
                    if (type == 4) {
                        handleServerInfo((byte[]) msg.obj);
                    } else if (type == 10) {
                        forwardData((byte[]) msg.obj);
                    }
                    return;
                }
                break;
            // The version reply decides on its own whether to advance.
            case 1:
                if (type <= 0) {
                    sendVersion();
                } else {
                    if (type == 1) {
                        handleVersionCheck((byte[]) msg.obj);
                    }
                }
                return;
            // Advances to 3 whatever the subtype.
            case 2:
                sendAuthRequest();
                break;
            // Waits until subtype 3 arrives, then moves to step 4 and runs it.
            case 3:
                if (!shouldContinue(type)) {
                    step.next();
                    handleStep(0, null);
                }
                return;
            // Subtype 2 carries the login reply, which advances the step only for codes that
            // continue.
            case 4:
                if (type <= 0) {
                    requestDeviceId();
                } else {
                    if (type == 2) {
                        handleLoginResponse((byte[]) msg.obj);
                    }
                }
                return;
            // Token 54 resumes the sequence here.
            case 5:
                sendDeviceInfo();
                break;
            // Steps 6 and 7 send an event and wait only on the first run; later runs skip straight
            // on.
            case 6:
                if (step.firstRun) {
                    bridge.getController().sendEvent(8, "", 0, null);
                } else {
                    step.next();
                    handleStep(0, null);
                }
                return;
            case 7:
                if (step.firstRun) {
                    bridge.getController().sendEvent(9, getText(37), getNumber(37), null);
                } else {
                    step.next();
                    handleStep(0, null);
                }
                return;
            case 8:
                refreshSession();
                step.next();
                handleStep(0, null);
                return;
            // checkPurchase moves the step itself and does nothing without a logged-in user.
            case 9:
                checkPurchase();
                return;
            // Forwards the message payload; only the first run moves on to step 11, while later
            // runs keep forwarding at step 10.
            case 10:
                if (step.firstRun) {
                    forwardData((byte[]) msg.obj);
                    step.next();
                    handleStep(0, null);
                } else {
                    forwardData((byte[]) msg.obj);
                }
                return;
            // Any reply other than subtype 6 sends another ping.
            case 11:
                if (type <= 0) {
                    sendPing();
                } else {
                    if (type == 6) {
                        handlePlanType((byte[]) msg.obj);
                    } else {
                        sendPing();
                    }
                }
                return;
            // Sends event 16 on the first run or 17 later, plus event 19 on the first run only;
            // clearing firstRun makes steps 6, 7 and 10 take their later-run branches from then
            // on.
            case 12:
                completeStep();

                    if (step.firstRun) {
				bridge.getController().sendEvent(16, "", 0, msg);
			} else {
				bridge.getController().sendEvent(17, "", 0, msg);
			}
			
			if (step.firstRun) {
				sendComplete();
			}
			
			step.firstRun = false;
			
			attempts = 0;
                return;
            default:
                break;
        }

        step.next();
    }

	/**
	 * Needs at least 57 bytes, else event 22. Layout: bytes 0-35 id, 36-55 email, 56 a
	 * one-character code, then optional trailing text. Ids and emails are kept under values 81 and
	 * 82.
	 */
	private void handleLoginResponse(byte[] pData) {
		
		if (pData == null || pData.length < 57) {
			bridge.getController().sendEvent(22, "", 0, null);
			
			return;
		}
		
		/* Parse */
		
		try {
			String szAll = decodeBytes(pData, 0, pData.length, true);
			String szId = decodeBytes(pData, 0, 36, true).trim();
			String szEmail = decodeBytes(pData, 36, 56, true).trim();
			String szPushday = decodeBytes(pData, 56, 57, true);
			
			String szDeviceId = "";

			if (pData.length > 57) {
				szDeviceId = decodeBytes(pData, 57, pData.length, true);
			}

			bridge.getController().accessValue(81, 129, szId);
			bridge.getController().accessValue(82, 129, szEmail);
			
			this.userId = szId;

            // Codes "1" and "3" wait on setOrientation(1) when setting 65 is blank and the controller
            // is ready, and otherwise continue. "3" and "0" also store the id. "B" stores it and
            // starts action 5. Unknown codes send event 21.
            if (szPushday.equals("1")) {
                if (!hasUserId() && bridge.getController().isReady()) {
                    bridge.getController().setOrientation(1);
                } else {
                    step.next();
                    handleStep(0, null);
                }
            } else if (szPushday.equals("3")) {
				saveUserId(szId);
				
				if (!hasUserId() && bridge.getController().isReady()) {
					bridge.getController().setOrientation(1);
				} else {
					step.next();
					handleStep(0, null);
				}
				
            } else if (szPushday.equals("e")) {
            	// Code "e" passes the trailing text with event 23 and leaves the step where it is.
            	bridge.getController().sendEvent(23, szDeviceId, 0, null);
            	
            } else if (szPushday.equals("0")) {
				saveUserId(szId);
						
				step.next();
				handleStep(0, null);
			} else if(szPushday.equals("B")) {		// 탈퇴일자를 전달 받는다.

				if ( pData.length > 57) {
					
					// MS949로 디코딩하지 않고 파싱
					
					String szDate = decodeBytes(pData, 57, pData.length, false);
					MainActivity.getActivityBridge().getHost().setWizardVar("WITHDRAWDATE", szDate);
				}
				
				saveUserId(szId);
				
				bridge.getController().setOrientation(5);
				
			} else {
				bridge.getController().sendEvent(21, "", 0, null);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replies shorter than 134 bytes are ignored. Layout: bytes 0-119 address, 120-127 port,
	 * 128-133 a third field, then an optional byte 134 and text from 135 up to byte 254. Event 20
	 * is sent only when the first three fields are non-empty; a 134-byte reply gives
	 * "address,port,field,,".
	 */
	private void handleServerInfo(byte[] pData) {
		if (pData == null || pData.length < 134) {
			return;
		}
		
		/* Parse */
		
		String szAddress = "";
		String szPort = "";
		String szAlpha = "";
		String szAll = "";
		String szPush = "";
		try {
			szAddress = decodeBytes(pData, 0, 120, true).trim();
			szPort = decodeBytes(pData, 120, 128, true).trim();
			szAlpha = decodeBytes(pData, 128, 134, true).trim();
			
			if (pData.length > 134) {
				szPush = decodeBytes(pData, 134, 135, true).trim();
				// Math.min caps the text at byte 254 however long the reply is.
				szAll = decodeBytes(pData, 135, Math.min(pData.length, 255), true).trim();
			} 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (!szAddress.equals("") && !szPort.equals("") && !szAlpha.equals("")) {
			bridge.getController().sendEvent(20, szAddress + "," + szPort + "," + szAlpha + "," + szPush + "," + szAll, 0, null);
		}
	}

	/**
	 * Replies shorter than 40 bytes skip grading and move on. A name in bytes 0-19 containing the
	 * first keyword gets grade 0, one containing the second gets 2, and any other 1. If decoding
	 * fails the step does not advance.
	 */
	private void handlePlanType(byte[] pData) {
		if (pData == null || pData.length < 40) {
			step.next();
			handleStep(0, null);
			
			return;
		}
		
		try {
			String szName = decodeBytes(pData, 0, 20, true).trim();

			if (szName.contains("무료")) {
				bridge.getController().setServiceGrade(0);
			} else {
                if (szName.contains("플러스")) {
                    bridge.getController().setServiceGrade(2);
                } else {
                    bridge.getController().setServiceGrade(1);
                }
            }
			
			step.next();
			handleStep(0, null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

    /**
     * The reply must be exactly 273 bytes, else event 22. Value 83 first gets a fixed default and
     * is replaced by bytes 17-144 only when the flag is "1".
     */
    private void handleVersionCheck(byte[] pData) {
        String szA = "";

        try {
            String szB = "";

            if ((pData == null) || (pData.length != 273)) {
                bridge.getController().sendEvent(22, "", 0, null);
                return;
            }

            String szCurrent = "010206";

            double dbVersion = 0.0;

            // Layout, in bytes: 0 update flag, 1-16 server version, 17-144 a value stored under 83,
            // 145-272 a description.
            String szAppUpdate = decodeBytes(pData, 0, 1, true).trim();

            bridge.getController().accessValue(83, 129, "market://details?id=com.example.app");

            if (szAppUpdate.equals("1")) {
                String szServerVersion = decodeBytes(pData, 1, 17, true).trim();

                String szServiceVersion = stripChar(szServerVersion, '.');

                String szURL = decodeBytes(pData, 17, 145, true).trim();
                bridge.getController().accessValue(83, 129, szURL);

                String szDescription = decodeBytes(pData, 145, 273, true).trim();

                MainActivity.getActivityBridge().getHost().setRecvVersion(szServerVersion);

                dbVersion = parseVersion(szCurrent);

                // The compiled-in 10206 is compared with the dot-stripped server version;
                // "01.02.07" becomes 10207, so the update path is taken.
                if (dbVersion >= parseVersion(szServiceVersion)) {
                    step.next();
                    handleStep(0, null);
                    return;
                }

                ArrayList<String> pArray = new ArrayList<String>();

                // A version without dots gives one piece, leaving szA and szB empty, so it reaches
                // notifyVersion 99.
                int nSize = splitInto(szServerVersion, pArray, ".");

                if (nSize > 1) {
                    szA = pArray.get(0);
                    szB = pArray.get(1);
                }

                // Same first two parts, as in "01.02.07", notify 98 without resetting the step;
                // "02.00.00" resets and notifies 99.
                if (szA.equals("01") && szB.equals("02")) {
                    bridge.getController().notifyVersion(98);
                } else {
                    completeStep();

                    bridge.getController().notifyVersion(99);
                }
                return;
            }

            completeStep();

            bridge.getController().notifyVersion(100);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /* 공통 */

    private String getText(int nTarget) {
        return bridge.getController().getIpAddress(nTarget);
    }

	private int getNumber(int nTarget) {
		return bridge.getController().getInt(nTarget);
	}

	/* Delegate */

    private void init() {
        // Token 49 also lands here, replacing the step so the sequence begins again with firstRun
        // true.
        bridge.setListener(this);
        step = new LoginStep();
        step.firstRun = true;
    }

    /**
     * On the first run data goes to the host only when a login user is set; afterwards only when
     * the host has a non-blank phone number; otherwise it is dropped.
     */
    private void forwardData(byte[] rawData) {
        if (step.firstRun) {
            if ((axLogin.sharedService().m_user != null) && (0 < axLogin.sharedService().m_user.trim().length())) {
                MainActivity.getActivityBridge().getHost().sendRawData(rawData);
            }
        } else {
            if ((MainActivity.getActivityBridge().getHost().getPhoneNumber() != null) && (0 < MainActivity.getActivityBridge().getHost().getPhoneNumber().trim().length())) {
                MainActivity.getActivityBridge().getHost().sendRawData(rawData);
            }
        }
    }

    private void checkPurchase() {
    	if (axLogin.sharedService().m_user != null && 0 < axLogin.sharedService().m_user.trim().length()) {
			// When the host does not handle the wizard, the step advances, skips step 10 if it
			// lands there and runs at once; when it does, the step advances and waits for the next
			// callback.
			if(!MainActivity.getActivityBridge().getHost().handleWizard(wizard)) {
				step.next();
				
				if (step.getStep() == 10) {
					step.next();
				}
				
				handleStep(0, null);
					Logger.debug("connect", "!MainActivity.getMainInterface().getListener().requestPurchaseDataList(m_pWizard) false");
			} else {
				step.next();
					Logger.debug("connect", "!MainActivity.getMainInterface().getListener().requestPurchaseDataList(m_pWizard) true");
			}
		}
    }

    private void refreshSession() {
        ensureLoggedIn();
    }

    /**
     * Trace: attempts reaches 1, 2 and 3 with a fresh start each time; the fourth call exceeds
     * MAX_ATTEMPTS, sets exhausted, resets the count and sends event 18.
     */
    private void retry() {
        if (exhausted) return;

        sendCancel();
        sendRetry();
        step.reset();

        attempts++;

        if (attempts > MAX_ATTEMPTS) {
            exhausted = true;
            attempts = 0;

            bridge.getController().sendEvent(18, "", 0, null);
        } else {
            sendStart();
            step.next();
        }
    }

    /**
     * Sends "vsa" sized to 3 characters and the version "010206" sized to 16, the same version
     * handleVersionCheck compares against.
     */
    public void sendVersion() {
        StringBuffer pBuffer = new StringBuffer();
        pBuffer.append(ObjectUtils.convertStringToNString("vsa", 3, true));
        pBuffer.append(ObjectUtils.convertStringToNString("010206", 16, true));
        bridge.getController().sendEvent(5, pBuffer.toString(), pBuffer.length(), null);
    }

    public void sendStart() {
        requested = true;
        bridge.getController().sendEvent(1, getText(33), getNumber(33), null);
    }

	/* Listener */

	@Override
	public void onReceive(int token, int type, Message msg) {
        Logger.debug("dev", "OnRecv nType[" + token + "nSubType[" + type + "] msg[" + msg + "]");

        // Token 52 clears exhaustion first, so it retries even after retry() has given up.
        switch (token) {
            case 49:
                init();
                break;
            case 50:
                handleStep(type, msg);
                break;
            case 51:
                retry();
                break;
            case 52:
                exhausted = false;
                retry();
                break;
            case 53:
                sendRetry();
                sendCancel();
                break;
            case 54:
                bridge.getController().setWaiting(false);
                bridge.getController().refresh();

                // Reads back the id handleLoginResponse stored under value 81.
                userId = bridge.getController().accessValue(81, 130, "");

                // 로그인 데이터 수신 단계부터 다시 진행한다.
                step.setStep(5);
                handleStep(0, null);
                break;
            default:
                break;
        }
	}
	
	@Override
	public void advance() {
        step.next();
    }
	
	@Override
	public void resetAttempts() {
        attempts = 0;
    }
	
	@Override
	public void sendComplete() {
        // Sends a single space with length 1.
        bridge.getController().sendEvent(19, " ", 1, null);
    }
	
	// 로그인 사용자가 없으면 저장된 아이디로 채운 뒤 세션을 시작한다.
	public void ensureLoggedIn() {
		if (axLogin.sharedService().m_user == null || axLogin.sharedService().m_user.trim().length() < 1 ) {
			
			axLogin.sharedService().m_user = userId;
		}

		// If both the login user and userId are blank, host data is left untouched.
		if (axLogin.sharedService().m_user != null && (0 < axLogin.sharedService().m_user.trim().length())) {
			MainActivity.getActivityBridge().getHost().clearData();
		}
	}

    /**
     * The stored key must be exactly 36 characters after trimming, the width of the id field in
     * the login reply; otherwise setOrientation(1) is called. A valid key goes into a request
     * padded to widths 8, 36 and 12.
     */
    public void requestDeviceId() {
        userId = "";

        String deviceId = DeviceIdStore.getDeviceKey(context);
        if (deviceId != null && deviceId.trim().length() > 0) {
            userId = deviceId.trim();
        }

        if (userId.length() != 36) {
            bridge.getController().setOrientation(1);
        } else {
            StringBuffer buf = new StringBuffer();

            buf.append(AppUtils.padString("vsa", 8));
            buf.append(AppUtils.padString(userId, 36));
            buf.append(AppUtils.padString(bridge.getController().getSetting(65), 12));

            bridge.getController().sendEvent(6, buf.toString(), buf.length(), null);
        }
    }

    /**
     * Fills the packet from userId, settings 65 to 68 and the controller's extra data, sending the
     * byte length with event 7.
     */
    public void sendDeviceInfo() {
        PacketFormatter pFormatter = new PacketFormatter();

        pFormatter.setHeader(userId);
        pFormatter.setCode("");

        pFormatter.setCount("G11");

        pFormatter.setType("vsa");
        pFormatter.setDate(bridge.getController().getSetting(65));
        pFormatter.setProductId(bridge.getController().getSetting(66));
        pFormatter.setOrderId(bridge.getController().getSetting(67));
        pFormatter.setOrderNumber("010206");
        pFormatter.setState(bridge.getController().getSetting(68));

        pFormatter.setData(bridge.getController().getExtraData());

        byte[] pOutput = pFormatter.toBytes();

        bridge.getController().sendEvent(7, new String(pOutput), pOutput.length, null);
    }

    /**
     * Sends a single padded space with event 25.
     */
    public void sendPing() {
        StringBuffer buf = new StringBuffer();
        buf.append(AppUtils.padString(" ", 1));

        bridge.getController().sendEvent(25, buf.toString(), buf.length(), null);
    }
}
