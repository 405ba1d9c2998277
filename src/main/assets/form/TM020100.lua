-- TM020100: stock search popup (controller StockSearchView), opened from home's 검색. Tabs: recent
-- (history), stocks, ETF, interest (a group's codes through PIDOHOME). Tapping a row adds the code
-- to the history and opens it on the screen the caller came from (codeChange).
form = {
	controller = 'axis.custom.StockSearchView',
	objects = {
		{ class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 70}, data = '종목검색', paintColor = 0xFF1F3A5F, textColor = 0xFFFFFFFF, fontSize = 14 },
		{ class = 'axButton', name = 'btClose', rect = {440, 5, 90, 60}, data = '닫기', event = 'onClose' },
		{ class = 'axTab', name = 'tabGubn', rect = {0, 70, 540, 60}, data = '2:주식`3:ETF`1:최근`4:관심' },
		{ class = 'axEdit', name = 'etSearchedText', rect = {10, 130, 420, 60} },
		{ class = 'axButton', name = 'btVoice', rect = {440, 130, 90, 60}, data = '음성' },
		{ class = 'axImageView', name = 'ivVoice', rect = {0, 0, 1, 1}, visible = false },
		{ class = 'axCombo', name = 'cbGroup', rect = {10, 130, 420, 60}, event = 'onGroup' },
		{ class = 'axImageView', name = 'ivArrow', rect = {440, 140, 40, 40} },
		{ class = 'axGridEx', name = 'gxSearchedList', rect = {0, 190, 540, 733}, header = '코드`종목명', event = 'onRow' },
	},
}

function onClose(what, data)
	axis.closeForm()
end

function onGroup(what, data)
	axis.runMethod('requestInterest', '')
end

function onRow(what, row)
	local code = gxSearchedList:lu_getGridData(tonumber(row), 1)
	if code == nil or code == '' then return end
	if codeObj then codeObj:addHistory(code) end
	axis.closeForm()
	axis.runMethod('codeChange', code)
end
