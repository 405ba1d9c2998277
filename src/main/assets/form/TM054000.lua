-- Screen 540: the app's helpers (AxScriptUtil `util`): my details, the web guide with the user's
-- fields filled in, the terms PDF, the help desk dialer, the order hand-off to a brokerage app
-- (PIVORDER), battery optimisation, the notification sounds, the stock radio, new-content keys,
-- the video screen and exit.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '도우미', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'AxScriptUtil', name = 'util' },
		{ class = 'axLabel', name = 'lbInfo', rect = {20, 90, 500, 120}, data = '', dataAlignment = 1 },
		{ class = 'axButton', name = 'btUser', rect = {20, 220, 245, 70}, data = '내 정보', event = 'onUser', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btWeb', rect = {275, 220, 245, 70}, data = '웹 안내', event = 'onWeb', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btTerms', rect = {20, 300, 245, 70}, data = '약관 보기', event = 'onTerms', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btDial', rect = {275, 300, 245, 70}, data = '상담 전화', event = 'onDial', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btOrder', rect = {20, 380, 245, 70}, data = '주문 연결', event = 'onOrder', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btBattery', rect = {275, 380, 245, 70}, data = '배터리 최적화', event = 'onBattery', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btSound', rect = {20, 460, 245, 70}, data = '알림음 듣기', event = 'onSound', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btNewKey', rect = {275, 460, 245, 70}, data = '새 소식', event = 'onNewKey', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btRadioPlay', rect = {20, 540, 245, 70}, data = '라디오 듣기', event = 'onRadioPlay', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btRadioStop', rect = {275, 540, 245, 70}, data = '라디오 끄기', event = 'onRadioStop', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btVideo', rect = {20, 620, 500, 70}, data = '영상 보기', event = 'onVideo', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btExit', rect = {20, 700, 500, 70}, data = '앱 종료', event = 'onExit', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
	},
}

function onUser(what, data)
	lbInfo:lu_settext('전화 ' .. util:lu_getPhoneNumber() .. ' / 이름 ' .. util:lu_getUserTempName() .. '\n기기 ' .. util:lu_getUUID() .. ' / ' .. util:lu_getVersion())
end

function onWeb(what, data)
	util:lu_loadUrl('http://127.0.0.1/guide?devk=&nick=&phno=&ver=')
end

function onTerms(what, data)
	util:lu_showPdfView('AccessTerms2.pdf')
end

function onDial(what, data)
	util:lu_showDial('15880000')
end

-- The stock last looked at (005930 when none) goes to the brokerage app.
function onOrder(what, data)
	local code = axis.popData('ORDER_CODE')
	if code == nil or code == '' then axis.pushData('ORDER_CODE', '005930') end
	util:lu_onPackageRun('com.miraeasset.trade', '증권사 앱에서 주문 화면을 엽니다.', false)
end

function onBattery(what, data)
	if util:lu_isBatteryOptimization() then
		util:lu_setIgnorePowerOptimization()
	else
		lbInfo:lu_settext('배터리 최적화에서 제외되어 있습니다.')
	end
end

function onSound(what, data)
	lbInfo:lu_settext('알림음: ' .. util:lu_getAudioList())
	util:lu_onAudioPlay(1)
end

-- The notice board's key (now): new until it has been seen once.
function onNewKey(what, data)
	local key = util:lu_getDate()
	if util:lu_isCodeNewKey('NOTICE', key) then
		lbInfo:lu_settext('새 소식이 있습니다 (' .. key .. ')')
		util:lu_setCodeNewKey('NOTICE', key)
	else
		lbInfo:lu_settext('새 소식이 없습니다')
	end
end

function onRadioPlay(what, data)
	util:lu_onRadioPlay('http://127.0.0.1:15801/radio.mp3')
end

function onRadioStop(what, data)
	util:lu_onRadioStop()
end

-- The host tells the screen when the radio starts ('1') or stops ('0').
function onRadioState(state)
	if state == '1' then lbInfo:lu_settext('라디오 재생 중') else lbInfo:lu_settext('라디오 꺼짐') end
end

-- The stock lecture VOD (video, poster, not live) in the video screen.
function onVideo(what, data)
	util:lu_showLandVideoView('http://127.0.0.1:15801/vod/lecture.mp4', 'http://127.0.0.1:15801/vod/lecture.jpg', false)
end

function onExit(what, data)
	util:lu_exitActivity()
end
