-- TM020200: index picker (controller JisuCodeSearchSet), opened from home's 지수: domestic,
-- foreign and exchange-rate indexes from the code tables. Tapping a row keeps its code as
-- JISU_CODE, adds it to the history and opens the AI chart (screen 310) on it.
form = {
	controller = 'axis.custom.JisuCodeSearchSet',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, data = '지수 선택', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axButton', name = 'btClose', rect = {440, 5, 90, 60}, data = '닫기', event = 'onClose' },
		{ class = 'axTab', name = 'tabGubn', rect = {0, 70, 540, 60}, data = '1:국내`2:해외`3:환율' },
		{ class = 'axGridEx', name = 'gxSearchedList', rect = {0, 130, 540, 793}, header = '코드`지수명', event = 'onRow' },
	},
}

function onClose(what, data)
	axis.closeForm()
end

function onRow(what, row)
	local code = gxSearchedList:lu_getGridData(tonumber(row), 1)
	axis.pushData('JISU_CODE', code)
	axis.pushData('CURRENT_CODE', code)
	codeObj:addHistory(code)
	axis.closeForm()
	axis.openScreen('310')
end
