-- Screen 1600 (알림설정): receiving alarms on or off (setting ALRAM/ALRAM_RECV), and per alarm kind a
-- button; controller SettingView opens the phone's notification settings of the kind's channel
-- (API 26 and above), below that the button's script steps ALRAM_SET_n (1 vibrate, 2 sound, 3 both).
form = {
	controller = 'axis.custom.SettingView',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '알림설정', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axCheck', name = 'ckRecv', rect = {30, 110, 480, 70}, data = '알림메시지 수신', event = 'onRecv' },
		{ class = 'axLabel', name = 'lbSet1', rect = {30, 210, 300, 70}, data = '종목 추출 알림', dataAlignment = 1 },
		{ class = 'axButton', name = 'BUTTON4', rect = {340, 210, 170, 70}, data = '설정', paintColor = 0xFFE8EEF5 },
		{ class = 'axLabel', name = 'lbSet2', rect = {30, 300, 300, 70}, data = '종목 수익 알림', dataAlignment = 1 },
		{ class = 'axButton', name = 'BUTTON5', rect = {340, 300, 170, 70}, data = '설정', paintColor = 0xFFE8EEF5 },
		{ class = 'axLabel', name = 'lbSet3', rect = {30, 390, 300, 70}, data = '종목 기타 알림', dataAlignment = 1 },
		{ class = 'axButton', name = 'BUTTON6', rect = {340, 390, 170, 70}, data = '설정', paintColor = 0xFFE8EEF5 },
		{ class = 'axLabel', name = 'lbSet4', rect = {30, 480, 300, 70}, data = '시세 알림', dataAlignment = 1 },
		{ class = 'axButton', name = 'BUTTON7', rect = {340, 480, 170, 70}, data = '설정', paintColor = 0xFFE8EEF5 },
	},
}

local names = {'종목 추출 알림', '종목 수익 알림', '종목 기타 알림', '시세 알림'}
local kinds = {['1'] = '진동', ['2'] = '소리', ['3'] = '소리+진동'}

local function showSet(n)
	local v = axis.getSetting('ALRAM', 'ALRAM_SET_' .. n)
	_G['lbSet' .. n]:lu_settext(names[n] .. (kinds[v or ''] and (' (' .. kinds[v] .. ')') or ''))
end

function onLoad()
	ckRecv:lu_setchecked(axis.getSetting('ALRAM', 'ALRAM_RECV') == 'Y')
end

function onRecv(what, data)
	axis.setSetting('ALRAM', 'ALRAM_RECV', ckRecv:lu_getchecked() and 'Y' or 'N')
end

-- Below API 26 (no channels): each button steps its kind through vibrate, sound, both.
local function step(n)
	local v = tonumber(axis.getSetting('ALRAM', 'ALRAM_SET_' .. n) or '0') or 0
	axis.setSetting('ALRAM', 'ALRAM_SET_' .. n, tostring(v % 3 + 1))
	showSet(n)
end

function alarmSetting1() step(1) end
function alarmSetting2() step(2) end
function alarmSetting3() step(3) end
function alarmSetting4() step(4) end
