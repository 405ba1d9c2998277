-- Popup 가격 알림 설정 (from the alarm list's 추가, or from stock search on screen 800): adds or
-- replaces the price alarm of a code with PIBOPSET "I": "I"(1) user(12) code(12) option(2: 01 once,
-- 02 every time) upper price(9) lower price(9); reply result(1) "0" done.
form = {
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 80}, data = '가격 알림 설정', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axLabel', name = 'lbCode', rect = {30, 110, 200, 70}, data = '종목코드', dataAlignment = 1 },
		{ class = 'axEdit', name = 'etCode', rect = {240, 110, 270, 70} },
		{ class = 'axLabel', name = 'lbUpper', rect = {30, 200, 200, 70}, data = '이상 (원)', dataAlignment = 1 },
		{ class = 'axEdit', name = 'etUpper', rect = {240, 200, 270, 70} },
		{ class = 'axLabel', name = 'lbLower', rect = {30, 290, 200, 70}, data = '이하 (원)', dataAlignment = 1 },
		{ class = 'axEdit', name = 'etLower', rect = {240, 290, 270, 70} },
		{ class = 'axCheck', name = 'ckRepeat', rect = {30, 380, 480, 70}, data = '매번 알림' },
		{ class = 'axLabel', name = 'lbMsg', rect = {30, 460, 480, 60}, dataAlignment = 1 },
		{ class = 'axButton', name = 'btSave', rect = {30, 540, 230, 80}, data = '저장', event = 'onSave', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF },
		{ class = 'axButton', name = 'btCancel', rect = {280, 540, 230, 80}, data = '닫기', event = 'onCancel', paintColor = 0xFFE8EEF5 },
	},
}

function onLoad()
	etCode:lu_settext(axis.popData('ALARM_CODE') or '')
end

local function fit(s, n)
	s = s or ''
	if #s > n then return s:sub(1, n) end
	return s .. string.rep(' ', n - #s)
end

function onSave(what, data)
	local user = axis.getSetting('LOGIN', 'LOGIN_ID')
	local req = 'I' .. fit(user, 12) .. fit(etCode:lu_gettext(), 12) .. (ckRepeat:lu_getchecked() and '02' or '01')
		.. fit(etUpper:lu_gettext(), 9) .. fit(etLower:lu_gettext(), 9)
	axis.sendTR('PIBOPSET', req, 1, onSaved)
end

function onSaved(data, key)
	if data:sub(1, 1) ~= '0' then
		lbMsg:lu_settext('종목코드와 가격을 확인해 주세요.')
		return
	end
	axis.closeForm()
	axis.openScreen('800')
end

function onCancel(what, data)
	axis.closeForm()
end
