-- Screen 800 (가격 알림 종목): controller AlarmCodeView lists the user's price alarms (PIBOPQRY) in
-- TM080110 rows; 추가 opens the settings popup TM080300 for the code typed, or, while receiving is
-- off, the alarm-receive prompt.
form = {
	controller = 'axis.custom.AlarmCodeView',
	objects = {
		{ class = 'axLabel', name = 'LABEL0', rect = {0, 0, 540, 80}, data = '가격 알림 종목', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axEdit', name = 'etCode', rect = {15, 95, 290, 70} },
		{ class = 'axButton', name = 'btAdd', rect = {315, 95, 100, 70}, data = '추가', event = 'onAdd', paintColor = 0xFFE8EEF5 },
		{ class = 'axButton', name = 'btRefresh', rect = {425, 95, 100, 70}, data = '새로고침', event = 'onRefresh', paintColor = 0xFFE8EEF5 },
		{ class = 'AxListView', name = 'ctList', rect = {15, 180, 510, 743} },
	},
}

function onLoad()
	axis.runMethod('refresh')
end

function onAdd(what, data)
	axis.runMethod('showAddView', etCode:lu_gettext())
end

function onRefresh(what, data)
	axis.runMethod('refresh')
end

-- Called by AlarmCodeView when receiving is on: the settings popup for the code.
function showSettingView(code)
	axis.pushData('ALARM_CODE', code or '')
	axis.openPopup('TM080300')
end
